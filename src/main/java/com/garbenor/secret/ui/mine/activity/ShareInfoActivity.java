/*
 * Shows promotion statistics for the current user: four totals and a list of registered users for
 * a chosen period. The period comes from the today, week or month tabs or from a two-step custom
 * date pick. Each choice sets rangeType, and for a custom pick also dateRange, then calls
 * loadStatistics. That method posts both values with userId and fills the totals and the
 * PeopleAdapter list from the response. The adapter is built lazily through PeopleAdapterFactory,
 * and views are found through the id cache in findCachedView.
 */
package com.garbenor.secret.ui.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.ShareInfoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;

import app.init.UriPathKt;

import app.base.BaseActivity3;
import com.garbenor.secret.ui.mine.adapter.PeopleAdapter;
import com.garbenor.secret.utils.DateUtil;
import app.util.picker.builder.TimePickerBuilder;
import app.util.picker.listener.OnDateSelectListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class ShareInfoActivity extends BaseActivity3 {

    /**
     * Maps an Integer view id to its View; it is filled by findCachedView.
     */
    public HashMap viewCache;

    public ShareInfoActivity() {
    }

    /**
     * Overwritten in initView with today's date in DateUtil.TYPE1 format before first use; a
     * custom pick later sets it to "start - end".
     */
    public String dateRange = "2020-02-02 - 2020-07-07";

    /**
     * 1今天，2本周，3本月，4自选
     */
    public int rangeType = 1;
    /**
     * Holds nothing until the first getAdapter call, when PeopleAdapterFactory.invoke builds the
     * adapter; every later call returns that same instance.
     */
    public final Lazy adapter$delegate = LazyKt.lazy(PeopleAdapterFactory.instance);

    public final void setRangeType(int i) {
        this.rangeType = i;
    }

    public final void setDateRange(String str) {
        this.dateRange = str;
    }

    @Override
    public void initView() {
        // The first load uses type 1 and today's date; no tab is highlighted here, so the tabs
        // keep their layout styling until one is clicked.
        dateRange = DateUtil.getTime(DateUtil.TYPE1, new Date().getTime());
        setTitleText("我的推广");
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.recycler_view);
        recyclerView2.setAdapter(getAdapter());
        loadStatistics(rangeType, dateRange);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_share_info);
    }

    @Override
    public void initListener() {

        TextView tv_today = (TextView) findCachedView(R.id.tv_today);

        // Each tab click highlights its tab, sets rangeType and reloads. dateRange is sent
        // unchanged, so it carries today's date or, after a custom pick, the last custom range.
        final class TodayClick extends Lambda<Unit> implements Function0<Unit> {
            TodayClick() {
                super(0);
            }

            @Override
            public Unit invoke() {
                TextView it = (TextView) findCachedView(R.id.tv_today);
                selectTab(it);
                rangeType = 1;
                loadStatistics(rangeType, dateRange);
                return Unit.INSTANCE;
            }
        }

        UriPathKt.setOnClickDelay(tv_today, (Function0) (new TodayClick()));
        TextView tv_week = (TextView) findCachedView(R.id.tv_week);

        final class WeekClick extends Lambda<Unit> implements Function0<Unit> {
            WeekClick() {
                super(0);
            }

            @Override
            public Unit invoke() {
                TextView it = (TextView) findCachedView(R.id.tv_week);
                selectTab(it);
                rangeType = 2;
                loadStatistics(rangeType, dateRange);
                return Unit.INSTANCE;

            }
        }

        UriPathKt.setOnClickDelay(tv_week, (Function0) (new WeekClick()));
        TextView tv_month = (TextView) findCachedView(R.id.tv_month);
        final class MonthClick extends Lambda<Unit> implements Function0<Unit> {
            MonthClick() {
                super(0);
            }

            @Override
            public Unit invoke() {
                TextView it = (TextView) findCachedView(R.id.tv_month);
                selectTab(it);
                rangeType = 3;
                loadStatistics(rangeType, dateRange);
                return Unit.INSTANCE;
            }
        }

        UriPathKt.setOnClickDelay(tv_month, (Function0) (new MonthClick()));
        ImageView tv_time_select = (ImageView) findCachedView(R.id.tv_time_select);

        final class TimeSelectClick extends Lambda<Unit> implements Function0<Unit> {
            TimeSelectClick() {
                super(0);
            }

            @Override
            public Unit invoke() {
                // Calendar months are zero-based, so month 1 is February and the earliest start
                // offered is 1 February 2000; the empty startTime marks this as the first of two
                // picks.
                Calendar startDate = Calendar.getInstance();
                startDate.set(2000, 1, 1);
                ShareInfoActivity.this.showDatePicker("选择开始时间", startDate, "");
                return Unit.INSTANCE;
            }
        }

        UriPathKt.setOnClickDelay(tv_time_select, (Function0) (new TimeSelectClick()));
    }

    /**
     * Returns all three tabs to normal text color with no background. It runs before a tab is
     * highlighted and when a custom range is chosen, so no tab stays highlighted for range type 4.
     */
    public final void resetTabColors() {
        TextView tv_today = (TextView) findCachedView(R.id.tv_today);
        tv_today.setTextColor(ContextCompat.getColor(this, R.color.color_text_normal));
        TextView tv_week = (TextView) findCachedView(R.id.tv_week);
        tv_week.setTextColor(ContextCompat.getColor(this, R.color.color_text_normal));
        TextView tv_month = (TextView) findCachedView(R.id.tv_month);
        tv_month.setTextColor(ContextCompat.getColor(this, R.color.color_text_normal));
        TextView tv_today2 = (TextView) findCachedView(R.id.tv_today);
        tv_today2.setBackgroundResource(0);
        TextView tv_week2 = (TextView) findCachedView(R.id.tv_week);
        tv_week2.setBackgroundResource(0);
        TextView tv_month2 = (TextView) findCachedView(R.id.tv_month);
        tv_month2.setBackgroundResource(0);
    }

    public final String getDateRange() {
        return this.dateRange;
    }

    public final int getRangeType() {
        return this.rangeType;
    }

    /**
     * Posts type and timeStr with the user id, the inherited initialState as current and a size of
     * 1000, and requests no further pages. The totals go to showStatistics. When data is present,
     * the adapter list is cleared and refilled from registerUserList, so each load replaces the
     * list rather than appending. hideLoading runs in every success case.
     */
    public final void loadStatistics(int type, String timeStr) {
        showLoading();
        Map<String, Object> map = new HashMap();
        map.put("userId", this.userId);
        map.put("type", type);
        map.put("timeStr", timeStr);
        map.put("current", initialState);
        map.put("size", 1000);
        HttpManager.getInstance().post(Api.promoteStatistical, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {

                ShareInfoBean bean = (ShareInfoBean) ShareInfoActivity.this.gson.fromJson(responseStr, ShareInfoBean.class);
                ShareInfoActivity shareInfoActivity = ShareInfoActivity.this;
                shareInfoActivity.showStatistics(bean.getData());
                if (bean.getData() != null) {
                    getAdapter().getData().clear();
                    getAdapter().getData().addAll(bean.getData().getRegisterUserList());
                    getAdapter().notifyDataSetChanged();
                }
                ShareInfoActivity.this.hideLoading();
            }
        });

    }

    /**
     * A null data block leaves the totals as they were. The user list update in loadStatistics
     * also leaves the list as it was in that case.
     */
    public final void showStatistics(ShareInfoBean.DataBean bean) {
        if (bean != null) {
            TextView tv_all_people_num = (TextView) findCachedView(R.id.tv_all_people_num);
            tv_all_people_num.setText(String.valueOf(bean.getPromoteAllNum()));
            TextView tv_all_money_num = (TextView) findCachedView(R.id.tv_all_money_num);
            tv_all_money_num.setText(String.valueOf(bean.getRechargeAllSum()));
            TextView tv_people_n = (TextView) findCachedView(R.id.tv_people_n);
            tv_people_n.setText(String.valueOf(bean.getPromoteNum()));
            TextView tv_money_num_show = (TextView) findCachedView(R.id.tv_money_num_show);
            tv_money_num_show.setText(String.valueOf(bean.getRechargeSum()));
        }
    }

    /**
     * Resetting all three tabs first leaves only the passed tab in the highlight color and
     * background.
     */
    public final void selectTab(TextView tv) {
        resetTabColors();
        tv.setTextColor(ContextCompat.getColor(this, R.color.color_share_white));
        tv.setBackgroundResource(R.drawable.bg_button_qian_main_color);
    }

    /**
     * Opens a picker limited to the range from startCalendar to now, preset to now. An empty
     * startTime means this is the start pick: the chosen date then becomes both the lower bound
     * and the formatted startTime of a second, end-date picker. The second pick sets rangeType 4
     * and dateRange to the start text, " - ", then the end text, and reloads.
     */
    public final void showDatePicker(String title, Calendar startCalendar, final String startTime) {
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(new Date());
        TimePickerBuilder builder = new TimePickerBuilder(this, new OnDateSelectListener() {
            @Override
            public final void onDateSelect(Date date, View v) {
                if (startTime.length() == 0) {
                    // First pick sets the start date; open the picker again for the end date
                    Calendar calendas = Calendar.getInstance();
                    calendas.setTime(date);
                    ShareInfoActivity shareInfoActivity = ShareInfoActivity.this;
                    String formatTime = DateUtil.getTime(DateUtil.TYPE1, date.getTime());
                    shareInfoActivity.showDatePicker("选择结束时间", calendas, formatTime);
                } else {
                    ShareInfoActivity.this.resetTabColors();
                    ShareInfoActivity.this.setRangeType(4);
                    ShareInfoActivity shareInfoActivity = ShareInfoActivity.this;
                    StringBuilder sb = new StringBuilder();
                    sb.append(startTime);
                    sb.append(" - ");
                    sb.append(DateUtil.getTime(DateUtil.TYPE1, date.getTime()));
                    shareInfoActivity.setDateRange(sb.toString());
                    ShareInfoActivity shareInfoActivity2 = ShareInfoActivity.this;
                    shareInfoActivity2.loadStatistics(shareInfoActivity2.getRangeType(), ShareInfoActivity.this.getDateRange());
                }

            }
        });
        builder.setTitleText(title);
        builder.setSubmitColor(ContextCompat.getColor(this, R.color.color_white_text));
        builder.setCancelColor(ContextCompat.getColor(this, R.color.color_text_normal));
        builder.setTitleColor(ContextCompat.getColor(this, R.color.color_content_gray));
        // For the end picker the lower bound is the chosen start, so the end cannot come before
        // it; both pickers stop at the current time.
        builder.setRangeDate(startCalendar, endCalendar);
        builder.setDate(endCalendar);
        builder.setLineSpacing(2.00f);
        builder.build().show();
    }

    /**
     * Same id cache as in the other screens: each id is looked up once, and a stored null is
     * looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View viewCached = (View) this.viewCache.get(Integer.valueOf(id));
        if (viewCached == null) {
            viewCached = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), viewCached);
        }

        return viewCached;
    }

    /**
     * The first call makes the lazy delegate run PeopleAdapterFactory; the cast is needed because
     * the Lazy field is raw.
     */
    public final PeopleAdapter getAdapter() {
        Lazy delegate = this.adapter$delegate;
        return (PeopleAdapter) delegate.getValue();
    }
}

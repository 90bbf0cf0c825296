/*
 * Tag picker that loads tags for the type given by the launching intent and shows them in a
 * three-column grid. The user toggles tags within a minimum and maximum count, and the selection
 * is returned to the caller. The type and both limits are lazily derived, and loadTags fills the
 * adapter. Item clicks flip each bean's isCheck. The right "完成" text checks the count and sets a
 * RESULT_OK intent holding the ids joined by "," and the titles joined by "、".
 */
package com.garbenor.secret.ui.pub;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.CareerBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;

import app.base.BaseActivity3;
import app.ui.adapter3.CareerCheckAdapter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TagActivity extends BaseActivity3 {
    public HashMap<Integer, View> viewCache;
    public final CareerCheckAdapter adapter = new CareerCheckAdapter();
    public final Lazy<Integer> typeDelegate;
    public final Lazy<Integer> maxDelegate;
    public final Lazy<Integer> minDelegate;

    public TagActivity() {
        // These are lazy, so the intent is read on first access rather than during construction; a
        // missing "type" extra means type 2. Types 1 and 2 allow 3 to 5 tags and any other type
        // allows 0 to 3, so type 4 gives min 0 and max 3.
        typeDelegate = LazyKt.lazy(() -> getIntent().getIntExtra("type", 2));
        maxDelegate = LazyKt.lazy(() -> getType() != 2 && getType() != 1 ? 3 : 5);
        minDelegate = LazyKt.lazy(() -> getType() != 2 && getType() != 1 ? 0 : 3);
    }

    @Override
    public void initView() {
        setTitleText("个性标签");
        setRightText("完成");
        // Types 3 and 4 hide the tv_1 text.
        if (getType() == 4 || getType() == 3) {
            TextView titleView = (TextView) findCachedView(R.id.tv_1);
            titleView.setVisibility(View.GONE);
        }
        RecyclerView tagView = (RecyclerView) findCachedView(R.id.rv_tag);
        tagView.setLayoutManager(new GridLayoutManager(this, 3));
        RecyclerView tagView1 = (RecyclerView) findCachedView(R.id.rv_tag);
        tagView1.setAdapter(adapter);
        loadTags(it -> {
            // Loaded tags are appended to whatever the adapter already holds.
            adapter.getData().addAll(it);
            adapter.notifyDataSetChanged();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_tag);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((view, pos) -> {
            // Only checking an unchecked item is limited; unchecking always goes through. With max
            // 5 and five items already checked, 5 > 4, so the toast shows and the item stays
            // unchecked.
            if (!adapter.getData().get(pos).isCheck) {
                List<CareerBean.DataBean> checks = new ArrayList<>();
                for (CareerBean.DataBean bean : adapter.getData()) {
                    if (bean.isCheck) {
                        checks.add(bean);
                    }
                }
                if (checks.size() > getMax() - 1) {
                    Toast toast = Toast.makeText(this, "最多选择" + getMax() + "个标签", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            }
            CareerBean.DataBean item = adapter.getData().get(pos);
            item.isCheck = !item.isCheck;
            adapter.notifyDataSetChanged();
        });

        rightTextView.setOnClickListener(view -> {
            //选中的
            List<CareerBean.DataBean> checks = new ArrayList<>();
            for (CareerBean.DataBean bean : adapter.getData()) {
                if (bean.isCheck) {
                    checks.add(bean);
                }
            }
            //小于最小数量
            if (checks.size() < getMin()) {
                Toast toast = Toast.makeText(this, "至少选择" + getMin() + "个标签", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                //拼接成需要的样式 1,2 1、2
                String id = CollectionsKt.joinToString(checks, ",", "", "", -1, "...", IdMapper.instance);
                // A limit of -1 means nothing is truncated. For example, checked ids 3 and 7
                // titled A and B return id "3,7" and name "A、B".
                String name = CollectionsKt.joinToString(checks, "、", "", "", -1, "...", TitleMapper.instance);
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.putExtra("name", name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    //获取tag
    public final void loadTags(final Function1<? super List<? extends CareerBean.DataBean>, Unit> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", getType());
        HttpManager.getInstance().post(Api.getTagList, map, new MyObserver(this) {
            @Override
            public void success(String response) {
                // hideLoading runs on every successful response. A null or empty data list skips
                // the callback, so the grid keeps its current contents.
                CareerBean bean = new Gson().fromJson(response, CareerBean.class);
                TagActivity.this.hideLoading();
                List<CareerBean.DataBean> data = bean.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                callback.invoke(data);
            }
        });
    }

    /**
     * Same per-id view cache as in StartActivity, including the repeated lookup when a stored view
     * is null.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public final int getMax() {
        return maxDelegate.getValue().intValue();
    }

    public final int getMin() {
        return minDelegate.getValue().intValue();
    }

    public final int getType() {
        return typeDelegate.getValue().intValue();
    }
}

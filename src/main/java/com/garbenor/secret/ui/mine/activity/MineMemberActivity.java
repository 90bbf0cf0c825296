/*
 * Runs the membership purchase screen: it shows the stored user's member status, loads the plans
 * on offer into a three-column grid and fills three benefit texts from a settings request. The
 * chosen plan is kept in selectedId and selectedPrice. These are set first to the first plan and
 * then to whichever cell is tapped, and the send button passes them to the inherited pay dialog.
 * Both payment callbacks fetch the user again, save it, refresh the header and close the screen.
 * Every view is reached through findCachedView, which remembers lookups by view id.
 */
package com.garbenor.secret.ui.mine.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.emanagercar.ui.base.BaseWebActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.HtmlBean;
import com.garbenor.secret.bean.MemberSetMealBean;
import com.garbenor.secret.bean.UserBean;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.bean.VipSettingBean;
import com.garbenor.secret.bean.VipSettingData;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;

import app.base.BaseItemAdapter;
import app.ui.adapter3.MemberSetMealAdapter;
import com.garbenor.secret.utils.DateUtil;
import app.store.UserStore;
import app.recharge.PayBaseActivity;

import kotlin.jvm.internal.Ref;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MineMemberActivity extends PayBaseActivity {

    /**
     * Maps an Integer view id to the View found for it; it is created on the first findCachedView
     * call and kept for the activity's lifetime.
     */
    public HashMap viewCache;

    public MineMemberActivity() {
        super();
    }

    /**
     * Fills the header from the user held in UserStore, not from the network, so it shows whatever
     * was saved last. The avatar is set in both branches. Members get the renew label, their
     * nickname and an expiry line with getVipTime formatted as yyyy/MM/dd; other users get fixed
     * texts in the same three views.
     */
    public final void refreshVipInfo() {
        UserInfoBean userInfo = UserStore.instance.getUserInfo();
        SimpleDraweeView iv_head = (SimpleDraweeView) this.findCachedView(R.id.iv_head);
        iv_head.setImageURI(userInfo.getAvatar());
        if (userInfo.getIsMineVip()) {
            TextView tv_send = (TextView) this.findCachedView(R.id.tv_send);
            tv_send.setText("立即续费");
            TextView tv_name = (TextView) this.findCachedView(R.id.tv_name);
            tv_name.setText(userInfo.getNickname());
            TextView tv_hint = (TextView) this.findCachedView(R.id.tv_hint);
            StringBuilder hintBuilder = new StringBuilder();
            hintBuilder.append("您的VIP会员将于：");
            String formatTime = DateUtil.getTime("yyyy/MM/dd", userInfo.getVipTime());
            hintBuilder.append(formatTime);
            hintBuilder.append("到期");
            tv_hint.setText(hintBuilder.toString());
        } else {
            TextView tv_send2 = (TextView) this.findCachedView(R.id.tv_send);
            tv_send2.setText("立即开通");
            TextView tv_name2 = (TextView) this.findCachedView(R.id.tv_name);
            tv_name2.setText("未开通尊享会员");
            TextView tv_hint2 = (TextView) this.findCachedView(R.id.tv_hint);
            tv_hint2.setText("尊享会员可获得超多会员权益");
        }
    }

    /**
     * Both start at -1 and change only when loadVipList gets a non-empty plan list; until then the
     * send button passes id "-1" and price -1 to the pay dialog.
     */
    public int selectedPrice = -1;
    public int selectedId = -1;

    public final void setSelectedId(int i) {
        this.selectedId = i;
    }

    public final void setSelectedPrice(int i) {
        this.selectedPrice = i;
    }

    @Override
    public void initView() {
        // Both network loads are asynchronous, so refreshVipInfo shows stored data first, while
        // plans and benefit texts appear when their responses arrive; only loadVipList shows the
        // loading indicator.
        this.setTitleBarVisible(false);
        setBottomBarVisible(false);
        loadVipList();
        refreshVipInfo();
        loadVipSettings();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_mine_member);
    }

    @Override
    public void initListener() {
        TextView tv_send = (TextView) this.findCachedView(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MineMemberActivity mineMemberActivity = MineMemberActivity.this;
                // Pay type 4 goes to the base class dialog together with the current selection;
                // the id is sent as a string and the price as an int.
                mineMemberActivity.showPayTypeDialog(4,
                    String.valueOf(mineMemberActivity.getSelectedId()),
                    MineMemberActivity.this.getSelectedPrice());
            }
        });
        TextView tv_file = (TextView) this.findCachedView(R.id.tv_file);
        tv_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MineMemberActivity.this.showMemberAgreement();
            }
        });
        ImageView iv_back_member = (ImageView) this.findCachedView(R.id.iv_back_member);
        iv_back_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MineMemberActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onPaySuccess() {
        // userId is inherited from the base activity; onPayFinished below does exactly the same
        // reload.
        String str = this.userId;
        loadUserBasics(str);
    }

    @Override
    public void onPayFinished() {
        String str = this.userId;
        loadUserBasics(str);
    }

    /**
     * Posts empty params and parses the reply with Gson. With at least one plan, the first becomes
     * the default: if its buyPrice is 30 and its id is 7, tv_num shows "¥30", selectedPrice
     * becomes 30 and selectedId becomes 7. A null or empty list leaves the grid unset and the
     * selection unchanged; hideLoading runs in both cases.
     */
    public final void loadVipList() {
        showLoading();
        Map<String, Object> param = new HashMap();
        HttpManager.getInstance().post(Api.getVipList, param, new MyObserver(this) {
            @Override
            public void success(String response) {
                // Ref.ObjectRef holders let the item click listener below read the same parsed
                // bean and adapter that this response set up.
                Ref.ObjectRef memberBean = new Ref.ObjectRef();
                memberBean.element = (MemberSetMealBean) new Gson().fromJson(response,
                    MemberSetMealBean.class);
                Collection list = ((MemberSetMealBean) memberBean.element).getData();
                boolean empty = list == null || list.isEmpty();
                if (!empty) {
                    TextView tv_num = (TextView) MineMemberActivity.this.findCachedView(R.id.tv_num);
                    StringBuilder numBuilder = new StringBuilder();
                    numBuilder.append("¥");
                    numBuilder.append(((MemberSetMealBean.DataBean) ((MemberSetMealBean) memberBean.element).getData().get(0)).getBuyPrice());
                    tv_num.setText(numBuilder.toString());
                    MineMemberActivity.this.setSelectedPrice(((MemberSetMealBean.DataBean) ((MemberSetMealBean) memberBean.element).getData().get(0)).getBuyPrice());
                    MineMemberActivity.this.setSelectedId(((MemberSetMealBean.DataBean) ((MemberSetMealBean) memberBean.element).getData().get(0)).getId());
                    RecyclerView recycler_view = (RecyclerView) MineMemberActivity.this.findCachedView(R.id.recycler_view);
                    recycler_view.setLayoutManager(new GridLayoutManager(MineMemberActivity.this.mContext, 3));
                    Ref.ObjectRef adapter = new Ref.ObjectRef();
                    adapter.element = (new MemberSetMealAdapter());
                    // Plans are copied into the adapter's own list before it is attached, in the
                    // same order as getData(), so a click position indexes straight back into the
                    // bean list.
                    List data = ((MemberSetMealAdapter) adapter.element).getData();
                    data.addAll(((MemberSetMealBean) memberBean.element).getData());
                    RecyclerView recycler_view2 = (RecyclerView) MineMemberActivity
                        .this.findCachedView(R.id.recycler_view);
                    recycler_view2.setAdapter((MemberSetMealAdapter) adapter.element);
                    ((MemberSetMealAdapter) adapter.element)
                        .setOnItemClickListener(new BaseItemAdapter.OnItemClickListener() {
                            // A tap marks that cell selected, shows its price in tv_num and
                            // replaces the stored price and id with that plan's values;
                            // notifyDataSetChanged redraws every cell so the highlight moves.
                            @Override
                            public final void onItemClick(View it, int position) {
                                ((MemberSetMealAdapter) adapter.element).setSelectedPosition(position);
                                TextView tv_num = (TextView) MineMemberActivity.this.findCachedView(R.id.tv_num);
                                StringBuilder numBuilder = new StringBuilder();
                                numBuilder.append("¥");
                                MemberSetMealBean mealBean = (MemberSetMealBean) memberBean.element;
                                MemberSetMealBean.DataBean dataBean = (MemberSetMealBean.DataBean) mealBean.getData().get(position);
                                numBuilder.append(dataBean.getBuyPrice());
                                tv_num.setText(numBuilder.toString());
                                MineMemberActivity.this.setSelectedPrice(((MemberSetMealBean.DataBean) ((MemberSetMealBean) memberBean.element).getData().get(position)).getBuyPrice());
                                MineMemberActivity.this.setSelectedId(((MemberSetMealBean.DataBean) ((MemberSetMealBean) memberBean.element).getData().get(position)).getId());
                                ((MemberSetMealAdapter) adapter.element).notifyDataSetChanged();
                            }
                        });
                }

                MineMemberActivity.this.hideLoading();
            }
        });
    }

    /**
     * Fills the three benefit texts from the settings response: the daily free count, the daily
     * post count and the read time before and after membership in seconds. For example,
     * notVipReadTime 3 and vipReadTime 10 put "3s" and then "10s" in the last text. The \n breaks
     * in the literals split each text across lines. No loading indicator is shown for this
     * request.
     */
    public final void loadVipSettings() {
        Map<String, Object> param = new HashMap();
        HttpManager.getInstance().post(Api.getVipSet, param, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                VipSettingBean vipSettingBean = (VipSettingBean) new Gson().fromJson(responseStr,
                    VipSettingBean.class);
                VipSettingData vipSettingData = vipSettingBean.getData();
                TextView tv_wx_count = (TextView) MineMemberActivity.this.findCachedView(R.id.tv_wx_count);
                StringBuilder wxBuilder = new StringBuilder();
                wxBuilder.append("每天");
                wxBuilder.append(vipSettingData.getVipWxNum());
                wxBuilder.append("次免费查\n看女生微信或解\n锁私聊");
                tv_wx_count.setText(wxBuilder.toString());
                TextView tv_act_count = (TextView) MineMemberActivity.this.findCachedView(R.id.tv_act_count);
                StringBuilder actBuilder = new StringBuilder();
                actBuilder.append("每天可免费发布\n");
                actBuilder.append(vipSettingData.getVipDynamicNum());
                actBuilder.append("次动态");
                tv_act_count.setText(actBuilder.toString());
                TextView tv_photo_count = (TextView) MineMemberActivity .this.findCachedView(R.id.tv_photo_count);
                StringBuilder photoBuilder = new StringBuilder();
                photoBuilder.append("阅后即焚时长由\n");
                photoBuilder.append(vipSettingData.getNotVipReadTime());
                photoBuilder.append("s提高到");
                photoBuilder.append(vipSettingData.getVipReadTime());
                photoBuilder.append('s');
                tv_photo_count.setText(photoBuilder.toString());
            }
        });
    }

    /**
     * Requests HTML content with type 8 and opens it in BaseWebActivity under the agreement title;
     * the loading indicator is hidden before the web screen starts.
     */
    public final void showMemberAgreement() {
        showLoading();
        Map<String, Object> map = new HashMap();
        map.put("type", 8);
        HttpManager.getInstance().post(Api.getHtmlInfo, map, new MyObserver(this) {
            @Override
            public void success(String response) {
                HtmlBean bean = new Gson().fromJson(response, HtmlBean.class);
                MineMemberActivity.this.hideLoading();
                BaseWebActivity.Launcher launcher = BaseWebActivity.LAUNCHER;
                Context mContext = MineMemberActivity.this.mContext;
                String content = bean.getData().getContent();
                launcher.start(mContext, content, "会员服务协议");
            }
        });
    }

    public final int getSelectedId() {
        return this.selectedId;
    }

    public final int getSelectedPrice() {
        return this.selectedPrice;
    }

    /**
     * After payment, this refetches the user, marks them registered and saves them to UserStore.
     * It then shows a success toast, refreshes the header and closes the screen. It runs after a
     * successful Alipay payment (onPaySuccess) or a finished WeChat payment (onPayFinished).
     */
    public final void loadUserBasics(String userId) {
        Map<String, Object> map = new HashMap();
        map.put("userId", userId);
        HttpManager.getInstance().post(Api.getUserBasics, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                MineMemberActivity.this.hideLoading();
                UserBean bean = (UserBean) MineMemberActivity.this.gson.fromJson(responseStr, UserBean.class);
                UserInfoBean infoBean = bean.getData();
                // The registered flag is set on the fetched object before it is saved, so the
                // stored copy carries it.
                infoBean.setRegister(true);
                UserStore.instance.saveUserInfo(bean.getData());
                Toast.makeText(MineMemberActivity.this, "开通成功", 0).show();
                MineMemberActivity.this.hideLoading();
                // refreshVipInfo reads the user just saved, so the header reflects the new status
                // before finish closes the screen.
                MineMemberActivity.this.refreshVipInfo();
                MineMemberActivity.this.finish();
            }
        });
    }

    /**
     * Looks each id up once and returns the cached View afterwards. A null from findViewById is
     * stored as well, but since get then returns null the lookup is simply retried on the next
     * call. Callers cast the result to the type they expect.
     */
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View viewCached = (View) this.viewCache.get(Integer.valueOf(id));
        if(viewCached == null) {
            viewCached = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), viewCached);
        }

        return viewCached;
    }
}

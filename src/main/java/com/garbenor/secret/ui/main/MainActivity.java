/*
 * Hosts the four-tab home screen and the flows around it: location, version check, unread badge,
 * sharing, youth-mode prompt and paid private-chat unlocking. Tabs swap lazily built fragments
 * into content_fl, and views come from a per-activity cache that needs initData's setContentView
 * first. Location uses an AMap client built on first use, guarded by RxPermissions and a stored
 * refusal flag, and fixes land in MyApplication statics that uploadLocation resends every five
 * seconds. pendingUnlockId and pendingUnlockName carry a paid chat target from createUnlockOrder
 * to onPaySuccess or onRechargeComplete.
 */
package com.garbenor.secret.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.base.local.BasePhotoPayActivity;
import com.garbenor.secret.bean.AlipayBean;
import com.garbenor.secret.bean.MsgHomeData;
import com.garbenor.secret.bean.OrderPayBean;
import com.garbenor.secret.bean.PayConfigBean;
import com.garbenor.secret.bean.UserBean;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.bean.VersionBean;
import com.garbenor.secret.common.Const;
import app.base.EventMessage;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.BaseBean;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.garbenor.secret.netUtls.ParameterizedObserver;
import app.dialog.DialogHelper;
import com.garbenor.secret.ui.act.ActFragment;
import com.garbenor.secret.ui.main.fragment.MainFragment;
import app.mine.fragment.MineFragment;
import com.garbenor.secret.ui.msg.MsgFragment;
import com.garbenor.secret.ui.pub.CertifacationCenterActivity;
import app.store.UserStore;
import com.garbenor.secret.utils.update.ShareHelper;
import com.garbenor.secret.wxapi.WXPayEntryActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import app.init.UriPathKt;
import lib.common.ui.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

public final class MainActivity extends BasePhotoPayActivity implements AMapLocationListener {
    /**
     * Id-to-view map for _$_findCachedViewById, created on the first lookup.
     */
    public HashMap viewCache;
    /**
     * Each tab fragment is built on its first getter call and then reused, so switching tabs shows
     * the same instance with its state.
     */
    public final Lazy mainFragment$delegate = LazyKt.lazy(MainActivity$MainFragmentFactory.INSTANCE);
    public final Lazy actFragment$delegate = LazyKt.lazy(MainActivity$ActFragmentFactory.INSTANCE);
    public final Lazy msgFragment$delegate = LazyKt.lazy(MainActivity$MsgFragmentFactory.INSTANCE);
    public final Lazy mineFragment$delegate = LazyKt.lazy(MainActivity$MineFragmentFactory.INSTANCE);
    /**
     * AMap client built on the first getMlocationClient call; onDestroy checks isInitialized so it
     * does not build a client only to tear it down.
     */
    public final Lazy mlocationClient$delegate;

    /**
     * Time in ms of the back press that last showed the exit toast; 0 until the first press.
     */
    public long lastBackPressTime;
    /**
     * Set by the version check: true only when a newer version is found and isUpdate is not 1.
     */
    public boolean forceUpdate;
    /**
     * Tab index set by the tab listeners: 0 main, 1 act, 2 msg, 3 mine; onRestart reloads messages
     * when it is 2.
     */
    public int currentTab;
    /**
     * Version-update dialog; while it is showing, onBackPressed ignores back.
     */
    public Dialog dialog3;
    /**
     * Turns true on the first good location fix and gates the one-time city handling in
     * onLocationChanged; this class only ever sets it to true.
     */
    public boolean locationLoaded;
    /**
     * Server-side and RongIM unread counts; updateChatBadge shows the red dot when their sum is
     * above 0.
     */
    public int systemUnreadCount;
    public int chatUnreadCount;
    /**
     * Target of a paid unlock: set when the order is created, reset to empty after a pay result
     * opens the chat; an empty string means no unlock is pending.
     */
    public String pendingUnlockId;
    /**
     * Nickname used for the paid chat, set by checkPrivateChatAccess.
     */
    public String pendingUnlockName;

    public final MainFragment getMainFragment() {
        Lazy delegate = this.mainFragment$delegate;
        return (MainFragment)delegate.getValue();
    }

    public final ActFragment getActFragment() {
        Lazy delegate = this.actFragment$delegate;
        return (ActFragment)delegate.getValue();
    }

    public final MsgFragment getMsgFragment() {
        Lazy delegate = this.msgFragment$delegate;
        return (MsgFragment)delegate.getValue();
    }

    public final MineFragment getMineFragment() {
        Lazy delegate = this.mineFragment$delegate;
        return (MineFragment)delegate.getValue();
    }

    public final int getSystemUnreadCount() {
        return this.systemUnreadCount;
    }

    public final void setSystemUnreadCount(int count) {
        this.systemUnreadCount = count;
    }

    public final int getChatUnreadCount() {
        return this.chatUnreadCount;
    }

    public final void setChatUnreadCount(int count) {
        this.chatUnreadCount = count;
    }

    public final void setCurrentTab(int tab) {
        this.currentTab = tab;
    }

    /**
     * Startup order: highlight the main tab, handle location permission, check the version,
     * connect RongIM, start the upload loop, load badge counts, show the main fragment and maybe
     * the youth-mode prompt.
     */
    @Override
    public void initView() {
        this.showTitleBar(false);
        this.showBackButton(false);
        this.selectMainTab();
        // true lets a rationale dialog appear instead of a missing-permission toast.
        this.requestLocationPermission(true);
        this.checkVersion();
        MyApplication.getInstance().connectRongIM();
        // Starts the self-rescheduling upload, so the first upload sends whatever coordinates
        // MyApplication holds before any fix.
        this.uploadLocation();
        this.refreshUnreadBadge();
        this.showFragment(this.getMainFragment(), R.id.content_fl);
        // Skipped once isYouth has been stored as 1.
        this.showYouthModeDialog();
    }

    /**
     * The layout is set here; every cached view lookup in this class depends on this having run
     * first.
     */
    @Override
    public void initData() {
        this.setContentView(R.layout.activity_main);
    }

    /**
     * Each bottom tab highlights itself, records its index in currentTab and swaps its fragment
     * into content_fl.
     */
    @Override
    public void initListener() {
        ((TextView)this._$_findCachedViewById(R.id.tv_main)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MainActivity.this.selectMainTab();
                MainActivity.this.setCurrentTab(0);
                MainActivity.this.showFragment(MainActivity.this.getMainFragment(), R.id.content_fl);
            }
        });
        ((TextView)this._$_findCachedViewById(R.id.tv_act)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MainActivity.this.selectActTab();
                MainActivity.this.setCurrentTab(1);
                MainActivity.this.showFragment(MainActivity.this.getActFragment(), R.id.content_fl);
            }
        });
        ((TextView)this._$_findCachedViewById(R.id.tv_msg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MainActivity.this.selectMsgTab();
                MainActivity.this.setCurrentTab(2);
                MainActivity.this.showFragment(MainActivity.this.getMsgFragment(), R.id.content_fl);
                // The message tab also reloads its index on every tap.
                MsgFragment msgFragment = MainActivity.this.getMsgFragment();
                if (msgFragment != null) {
                    msgFragment.loadMessageIndex();
                }

            }
        });
        ((TextView)this._$_findCachedViewById(R.id.tv_mine)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MainActivity.this.selectMineTab();
                MainActivity.this.setCurrentTab(3);
                MainActivity.this.showFragment(MainActivity.this.getMineFragment(), R.id.content_fl);
            }
        });
        ((ImageView)this._$_findCachedViewById(R.id.iv_invite)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The invite icon opens InviteActivity with no extras.
                AnkoInternals.internalStartActivity(MainActivity.this, InviteActivity.class, new Pair[0]);
            }
        });
    }

    /**
     * Releases the AMap client only if it was created, unregistering this listener before stopping
     * and destroying it.
     */
    @Override
    public void onDestroy() {
        if (this.mlocationClient$delegate.isInitialized()) {
            this.getMlocationClient().unRegisterLocationListener(this);
            this.getMlocationClient().stopLocation();
            this.getMlocationClient().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to Umeng so the share flow started by shareToPlatform can
        // receive them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is ignored while dialog3 is showing, which with setCancelable(false) keeps a
     * forced-update dialog on screen. Otherwise a first press shows a toast and opens a 2000 ms
     * window, and a second press inside it posts event 10000 rather than finishing here.
     */
    @Override
    public void onBackPressed() {
        Dialog dialog = this.dialog3;
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        long lastTime = this.lastBackPressTime;
        // Example: a press at t=0 shows the toast; a press at t=1500 gives 1500, not above 2000,
        // and posts the event; a press at t=2600 would show the toast again and restart the
        // window.
        if (System.currentTimeMillis() - lastTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", 0).show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            EventBus.getDefault().post(new EventMessage(10000));
        }

    }

    /**
     * Only codes 10018 and 10023 are handled here; every event reaches the base class first.
     */
    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
        switch(eventMessage.getCode()) {
            case 10018:
                // Type picks the share target: 1 WEIXIN, 2 WEIXIN_CIRCLE, 3 QQ; any other type
                // shares nothing.
                int platform = eventMessage.getType();
                if (platform != 1) {
                    if (platform != 2) {
                        if (platform == 3) {
                            // The shared link is Const.URL with the current user's id appended,
                            // and the logo is the thumbnail.
                            this.shareToPlatform(this, Const.TITLE, Const.CONTENT, Const.URL + UserStore.INSTANCE.getUserInfo().getId(), new UMImage(this, R.drawable.logo), SHARE_MEDIA.QQ);
                        }
                    } else {
                        this.shareToPlatform(this, Const.TITLE, Const.CONTENT, Const.URL + UserStore.INSTANCE.getUserInfo().getId(), new UMImage(this, R.drawable.logo), SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                } else {
                    this.shareToPlatform(this, Const.TITLE, Const.CONTENT, Const.URL + UserStore.INSTANCE.getUserInfo().getId(), new UMImage(this, R.drawable.logo), SHARE_MEDIA.WEIXIN);
                }
                break;
            case 10023:
                // Code 10023 reloads the badge counts and the message tab's index.
                this.refreshUnreadBadge();
                MsgFragment msgFragment = this.getMsgFragment();
                if (msgFragment != null) {
                    msgFragment.loadMessageIndex();
                }
        }

    }

    /**
     * Asks the server for the newest version, with a loading dialog until the reply, and when it
     * is newer than the installed one shows an update dialog stored in dialog3.
     */
    public final void checkVersion() {
        this.showDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", this.userId);
        map.put("type", 1);
        HttpManager.getInstance().post(Api.getNewVersion, map, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                MainActivity.this.dismissDialog();
                VersionBean bean = MainActivity.this.gson.fromJson(responseString, VersionBean.class);
                if (bean.getData() != null) {
                    // Reset first, so a reply whose version is not newer leaves forceUpdate false.
                    MainActivity.this.setForceUpdate(false);
                    String versions = bean.getData().getVersions();
                    String appVersion = Utils.getAppVersion(MainActivity.access$getMContext$p(MainActivity.this));
                    // The comparison is numeric per dot-separated part, so "1.10" counts as newer than "1.9".
                    if (Utils.compareVersions(versions, appVersion) > 0) {
                        // Boxed so the click handlers created below can read the download link.
                        ObjectRef linkRef = new ObjectRef();
                        linkRef.element = bean.getData().getLinkUrl();
                        // isUpdate 1 marks an optional update and any other value forces it; for
                        // example isUpdate 0 gives forceUpdate true.
                        MainActivity.this.setForceUpdate(bean.getData().getIsUpdate() != 1);
                        String message = MainActivity.this.isForceUpdate() ? "APP有新版本了，旧版本已无法使用！" : "APP有新版本了！";
                        Context context = MainActivity.access$getMContext$p(MainActivity.this);
                        MainActivity.this.setDialog(DialogHelper.INSTANCE.showSingleOkDialog(context, message, "立即下载更新", new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // The OK handler closes dialog3, then starts downloading the link
                                // through ShareHelper.
                                Dialog dialog = MainActivity.this.getDialog3();
                                dialog.dismiss();
                                new ShareHelper(MainActivity.access$getMContext$p(MainActivity.this)).startDownload((String)linkRef.element, "密觅");
                            }
                        }));
                        // Forced updates: the dialog cannot be cancelled, the close icon posts
                        // event 10000, and tv_ok_sex gets a delayed-click download action.
                        if (MainActivity.this.isForceUpdate()) {
                            Dialog dialog = MainActivity.this.getDialog3();
                            dialog.setCancelable(false);
                            View view = DialogHelper.INSTANCE.getDecorView(MainActivity.this.getDialog3());
                            ImageView closeView = (ImageView)view.findViewById(R.id.iv_close_sex);
                            UriPathKt.setOnClickDelay(closeView, MainActivity$PostRefreshEventAction.INSTANCE);
                            TextView okView = (TextView)view.findViewById(R.id.tv_ok_sex);

                            final class DownloadAction extends Lambda<Unit> implements Function0<Unit> {
                                DownloadAction() {
                                    super(0);
                                }

                                @Override
                                public Unit invoke() {
                                    this.runDownloadAction();
                                    return Unit.INSTANCE;
                                }

                                /**
                                 * This action starts the download and shows a background-download
                                 * toast, but does not itself dismiss dialog3.
                                 */
                                public final void runDownloadAction() {
                                    new ShareHelper(MainActivity.access$getMContext$p(MainActivity.this)).startDownload((String)linkRef.element, "密觅");
                                    Toast toast = Toast.makeText(MainActivity.this, "已在后台下载，请稍后...", 0);
                                    toast.show();
                                }
                            }

                            UriPathKt.setOnClickDelay(okView, new DownloadAction());
                        }
                    }

                }
            }
        });
    }

    /**
     * Configures and starts the AMap client with this activity as listener; the loading dialog
     * stays up until onLocationChanged sees a first fix or a failure.
     */
    public final void startLocation2() {
        this.showDialog();
        AMapLocationClientOption mlocationClientOption = new AMapLocationClientOption();
        this.getMlocationClient().setLocationListener(this);
        // Address data is needed because onLocationChanged reads the city and province.
        mlocationClientOption.setNeedAddress(true);
        // Battery-saving mode, with a fix requested every 10000 ms and a 20000 ms network timeout.
        mlocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mlocationClientOption.setInterval(Long.parseLong("10000"));
        mlocationClientOption.setHttpTimeOut(Long.parseLong("20000"));
        this.getMlocationClient().setLocationOption(mlocationClientOption);
        this.getMlocationClient().startLocation();
    }

    /**
     * Every good fix updates MyApplication's coordinates; only the first also closes the loading
     * dialog, stores city and province, and shows the main fragment.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 is the only value treated as a usable fix.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            if (!this.locationLoaded) {
                this.locationLoaded = true;
                this.dismissDialog();
                // resetCity runs only when the stored city is neither the fixed text it is
                // compared with nor empty, and differs from the new city. Example: stored city A,
                // fix reports city B, so the main fragment resets.
                if (!Intrinsics.areEqual(MyApplication.cityName, "定位中...") && MyApplication.cityName.length() > 0 && !Intrinsics.areEqual(MyApplication.cityName, amapLocation.getCity())) {
                    this.refreshMainFragment();
                }

                MyApplication.cityName = amapLocation.getCity();
                MyApplication.locationStatus = amapLocation.getCity();
                MyApplication.locationAddress = amapLocation.getProvince();
                this.showFragment(this.getMainFragment(), R.id.content_fl);
            }

            MyApplication.latitude = amapLocation.getLatitude();
            MyApplication.longitude = amapLocation.getLongitude();
        } else if (!this.locationLoaded) {
            this.dismissDialog();
        }

    }

    /**
     * A new intent returns to the main tab, reloads user basics and refreshes the main fragment's
     * current tab, ignoring any exception from that refresh; currentTab keeps the last tab tapped.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.selectMainTab();
        this.loadUserBasics(this.userId);
        this.showFragment(this.getMainFragment(), R.id.content_fl);

        try {
            this.getMainFragment().refreshCurrentTab();
        } catch (Exception e) {
        }

    }

    /**
     * Back from the background the badge is reloaded, and the message index too when currentTab is
     * 2.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        this.refreshUnreadBadge();
        if (this.currentTab == 2) {
            MsgFragment msgFragment = this.getMsgFragment();
            if (msgFragment != null) {
                msgFragment.loadMessageIndex();
            }
        }

    }

    /**
     * Entry point used by initView, onRestart and event 10023; it starts both unread-count
     * requests.
     */
    public final void refreshUnreadBadge() {
        this.fetchUnreadCounts();
    }

    /**
     * Stores both counts and shows the red dot when their sum is above 0, with 0 being VISIBLE and
     * 8 GONE. Example: chat 0 and system 3 sum to 3, so the dot shows.
     */
    public final void updateChatBadge(int chatCount, int systemCount) {
        this.chatUnreadCount = chatCount;
        this.systemUnreadCount = systemCount;
        View redView = this._$_findCachedViewById(R.id.view_red_chat);
        byte visibility;
        if (chatCount + systemCount > 0) {
            visibility = 0;
        } else {
            visibility = 8;
        }

        redView.setVisibility(visibility);
    }

    /**
     * Called when the first location fix reports a city different from the one stored.
     */
    public final void refreshMainFragment() {
        this.getMainFragment().resetCity();
    }

    /**
     * Pay-result hook: with a pending unlock it toasts, opens the chat with the stored nickname
     * and clears the id; otherwise it refreshes the stored user info.
     */
    @Override
    public void onPaySuccess() {
        super.onPaySuccess();
        if (this.pendingUnlockId.length() > 0) {
            Toast toast = Toast.makeText(this, "解锁成功", 0);
            toast.show();
            this.openRongConversation(this.pendingUnlockId, this.pendingUnlockName);
            this.pendingUnlockId = "";
        } else {
            this.loadUserInfo(this.userId);
        }

    }

    /**
     * Handles the recharge-complete hook exactly as onPaySuccess handles a pay result.
     */
    @Override
    public void onRechargeComplete() {
        super.onRechargeComplete();
        if (this.pendingUnlockId.length() > 0) {
            Toast toast = Toast.makeText(this, "解锁成功", 0);
            toast.show();
            this.openRongConversation(this.pendingUnlockId, this.pendingUnlockName);
            this.pendingUnlockId = "";
        } else {
            this.loadUserInfo(this.userId);
        }

    }

    /**
     * Builds the 9.9 payment dialog for one target user. The dialog, its decor view and the pay
     * type sit in Kotlin Ref boxes so the listener objects share them; pay type starts at 1.
     */
    public final void showPaymentDialog(String beUserId) {
        ObjectRef dialogRef = new ObjectRef();
        dialogRef.element = DialogHelper.INSTANCE.createDialog(this.mContext, R.layout.dialog_vip_payment);
        ObjectRef view = new ObjectRef();
        View decorView = DialogHelper.INSTANCE.getDecorView((Dialog)dialogRef.element);
        view.element = decorView;
        TextView moneyView = (TextView)decorView.findViewById(R.id.tv_money_num);
        moneyView.setText("¥ 9.9");
        IntRef payType = new IntRef();
        payType.element = 1;
        View alipayView = ((View)view.element).findViewById(R.id.view_select_alipay);
        // The first row is selected to match payType 1, so the screen agrees with what confirm
        // would send.
        alipayView.setSelected(true);
        ((View)view.element).findViewById(R.id.view_select_alipay).setOnClickListener(new MainActivity$AlipaySelectListener(payType, view));
        ((View)view.element).findViewById(R.id.view_select_vx).setOnClickListener(new MainActivity$WechatSelectListener(payType, view));
        ((View)view.element).findViewById(R.id.view_close).setOnClickListener(new MainActivity$CloseViewListener(dialogRef));
        ((ImageView)((View)view.element).findViewById(R.id.iv_close_right_money)).setOnClickListener(new MainActivity$CloseRightMoneyListener(dialogRef));
        ((TextView)((View)view.element).findViewById(R.id.tv_ok_sex)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // payType is read at tap time, so the row tapped last decides the payment channel;
                // the dialog closes after the order request starts.
                MainActivity.payForUnlock(MainActivity.this, beUserId, payType.element);
                ((Dialog)dialogRef.element).dismiss();
            }
        });
    }

    /**
     * Static bridge used by the confirm listener; it only calls createUnlockOrder.
     */
    public static final void payForUnlock(MainActivity $this, String beUserId, int payType) {
        $this.createUnlockOrder(beUserId, payType);
    }

    /**
     * Opens a RongIM private conversation with the given user id and title name.
     */
    public final void openRongConversation(String id, String nickName) {
        RongIM.getInstance().startConversation(this.mContext, Conversation.ConversationType.PRIVATE, id, nickName);
    }

    /**
     * Returns all four tabs to the normal colour and unselected icon; each select method calls
     * this before highlighting its own tab.
     */
    public final void resetTabIcons() {
        ((TextView)this._$_findCachedViewById(R.id.tv_mine)).setTextColor(ContextCompat.getColor(this, R.color.color_tab_normal));
        ((TextView)this._$_findCachedViewById(R.id.tv_msg)).setTextColor(ContextCompat.getColor(this, R.color.color_tab_normal));
        ((TextView)this._$_findCachedViewById(R.id.tv_act)).setTextColor(ContextCompat.getColor(this, R.color.color_tab_normal));
        ((TextView)this._$_findCachedViewById(R.id.tv_main)).setTextColor(ContextCompat.getColor(this, R.color.color_tab_normal));
        Drawable drawable1 = this.getResources().getDrawable(R.mipmap.icon_tab_user);
        Drawable drawable2 = this.getResources().getDrawable(R.mipmap.icon_tab_news);
        Drawable drawable3 = this.getResources().getDrawable(R.mipmap.icon_tab_act);
        Drawable drawable0 = this.getResources().getDrawable(R.mipmap.icon_tab_home);
        ((TextView)this._$_findCachedViewById(R.id.tv_mine)).setCompoundDrawablesWithIntrinsicBounds(null, drawable1, null, null);
        ((TextView)this._$_findCachedViewById(R.id.tv_msg)).setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
        ((TextView)this._$_findCachedViewById(R.id.tv_act)).setCompoundDrawablesWithIntrinsicBounds(null, drawable3, null, null);
        ((TextView)this._$_findCachedViewById(R.id.tv_main)).setCompoundDrawablesWithIntrinsicBounds(null, drawable0, null, null);
    }

    /**
     * Starts two independent requests, one to the server and one to RongIM. Each callback stores
     * its own count and redraws the badge with the other's last value, so they may finish in
     * either order.
     */
    public final void fetchUnreadCounts() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserStore.INSTANCE.getUserInfo().getId());
        HttpManager.getInstance().post(Api.getMessageIndexInfo, map, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                MsgHomeData bean = new Gson().fromJson(responseString, MsgHomeData.class);
                // The system count sums the visitor, notice and interact red points, e.g. 2 + 1 +
                // 0 = 3.
                MainActivity.this.setSystemUnreadCount(bean.getData().getRedPoint().getVisitor() + bean.getData().getRedPoint().getNotice()
                        + bean.getData().getRedPoint().getInteract());
                MainActivity activity = MainActivity.this;
                activity.updateChatBadge(activity.getChatUnreadCount(), MainActivity.this.getSystemUnreadCount());
            }
        });
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // A null total counts as 0; on error the previous chat count stays.
                MainActivity.this.setChatUnreadCount(integer != null ? integer : 0);
                MainActivity activity = MainActivity.this;
                activity.updateChatBadge(activity.getChatUnreadCount(), MainActivity.this.getSystemUnreadCount());
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    /**
     * Shows the youth-mode prompt unless isYouth is stored as 1.
     */
    public final void showYouthModeDialog() {
        if (!Intrinsics.areEqual(UserStore.INSTANCE.getString("isYouth"), "1")) {
            ObjectRef dialogRef = new ObjectRef();
            // The box is filled only after showOkCancelDialog returns, which is why both listeners
            // null-check it.
            dialogRef.element = null;
            // mask 64 leaves the last flag of the dialog at its default value
            dialogRef.element = DialogHelper.INSTANCE.showOkCancelDialog(this, "是否需要开启青少年模式？开启后我们只会为你推荐相应的内容。", "开启", "不需要", new MainActivity$YouthModeOpenListener(dialogRef), new MainActivity$YouthModeCancelListener(dialogRef), false);
        }
    }

    /**
     * Chooses how to get location. A stored refusal with fine location still denied stops here,
     * toasting only when showRationale is false. With fine and coarse both granted, location
     * starts. Otherwise showRationale true first shows an explaining dialog, while false asks the
     * system directly.
     */
    public final void requestLocationPermission(boolean showRationale) {
        RxPermissions rxPermissions = new RxPermissions(this);
        CharSequence refused = UserStore.INSTANCE.getString(Const.LOCATION_REFUSE);
        boolean refusedEmpty;
        // A null or empty stored value counts as no recorded refusal.
        if (refused != null && refused.length() != 0) {
            refusedEmpty = false;
        } else {
            refusedEmpty = true;
        }

        if (!refusedEmpty && !rxPermissions.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
            if (!showRationale) {
                this.showToast("缺少定位权限");
            }

            return;
        }

        // Both permissions must be held to start here, while the requests below ask only for fine
        // location.
        if (this.hasPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})) {
            this.startLocation2();
        } else if (showRationale) {
            ObjectRef rationaleDialog = new ObjectRef();
            rationaleDialog.element = null;
            rationaleDialog.element = DialogHelper.INSTANCE.showOkCancelDialog(this, "为了给你展示附近的用户，我们需要获取你的设备位置信息。", "去授权", "不需要", new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The rationale closes before the system prompt appears.
                    Dialog dialog = (Dialog)rationaleDialog.element;
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    new RxPermissions(MainActivity.this).request("android.permission.ACCESS_FINE_LOCATION").subscribe(new Consumer<Boolean>() {
                        @Override
                        public final void accept(Boolean it) {
                            // A grant starts location; a denial from this prompt is stored so
                            // later calls stop asking.
                            if (it) {
                                MainActivity.this.startLocation2();
                            } else {
                                UserStore.INSTANCE.putString(Const.LOCATION_REFUSE, "1");
                            }

                        }
                    });
                }
            }, new MainActivity$LocationRefuseCancelListener(rationaleDialog), false);
        } else {
            // Direct request path: a grant starts location, and a denial is not recorded.
            new RxPermissions(this).request("android.permission.ACCESS_FINE_LOCATION").subscribe(new Consumer<Boolean>() {
                @Override
                public final void accept(Boolean it) {
                    if (it) {
                        MainActivity.this.startLocation2();
                    }

                }
            });
        }
    }

    /**
     * Starts location 1 ms later on the main looper rather than inside the permission callback.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        new Handler(this.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                MainActivity.this.startLocation2();
            }
        }, 1L);
    }

    /**
     * Refetches the user basics under a loading dialog, marks the user registered before saving,
     * reconnects RongIM and refreshes the message fragment's talk page.
     */
    public void loadUserBasics(String userId) {
        this.showDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        HttpManager.getInstance().post(Api.getUserBasics, map, new MyObserver(this.mContext) {
            @Override
            public void success(String responseString) {
                MainActivity.this.dismissDialog();
                UserBean bean = MainActivity.this.gson.fromJson(responseString, UserBean.class);
                UserInfoBean data = bean.getData();
                data.setRegister(true);
                UserStore.INSTANCE.saveUserInfo(bean.getData());
                MyApplication.getInstance().connectRongIM();
                // getMsgFragment builds the fragment at this point if no tab has needed it yet.
                MainActivity.this.getMsgFragment().refreshTalkPage();
                MainActivity.this.dismissDialog();
            }
        });
    }

    /**
     * Same request and save as loadUserBasics, without the dialog, RongIM reconnect or fragment
     * refresh; used after a payment with no pending unlock.
     */
    public final void loadUserInfo(String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        HttpManager.getInstance().post(Api.getUserBasics, map, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                UserBean bean = MainActivity.this.gson.fromJson(responseString, UserBean.class);
                UserInfoBean data = bean.getData();
                data.setRegister(true);
                UserStore.INSTANCE.saveUserInfo(bean.getData());
            }
        });
    }

    /**
     * Builds a UMWeb from the url, the two texts and the image and shares it to one platform,
     * reporting through ShareListener.
     */
    public void shareToPlatform(Activity context, String title, String content, String url, UMImage image, SHARE_MEDIA type) {
        UMWeb web = new UMWeb(url, content, title, image);
        ShareContent shareContent = new ShareContent();
        shareContent.mMedia = web;
        new ShareAction(context).setPlatform(type).setShareContent(shareContent).setCallback(new MainActivity$ShareListener()).share();
    }

    /**
     * Creates the unlock order with type 3, money 9.9 and the chosen payType. On success payType 1
     * passes orderInfo to startAlipay and any other value opens WXPayEntryActivity with the order;
     * the pay-result hooks then finish the unlock.
     */
    public final void createUnlockOrder(String beUserId, int payType) {
        this.showDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", this.userId);
        map.put("beUserId", beUserId);
        map.put("type", 3);
        map.put("money", 9.9D);
        map.put("payType", payType);
        HttpManager.getInstance().post(Api.handleUnlockOrder, map, new MyObserver(this.mContext) {
            @Override
            public void success(String responseString) {
                AlipayBean data = MainActivity.this.gson.fromJson(responseString, AlipayBean.class);
                // Set before payment starts so onPaySuccess or onRechargeComplete can open the
                // right chat.
                MainActivity.access$setPendingUnlockId$p(MainActivity.this, beUserId);
                if (payType == 1) {
                    BasePhotoPayActivity activity = MainActivity.this;
                    OrderPayBean order = data.getData();
                    MainActivity.this.startAlipay(order.getOrderInfo());
                } else {
                    WXPayEntryActivity.to(MainActivity.this.mContext, 1, data.getData());
                }

                MainActivity.this.dismissDialog();
            }
        });
    }

    /**
     * Uses a free unlock through chatTwoOpt, then toasts and opens the chat; called from
     * ChatOneObserver's free-unlock paths.
     */
    public final void unlockChat(String id, String name) {
        this.showDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", this.userId);
        map.put("beUserId", id);
        HttpManager.getInstance().post(Api.chatTwoOpt, map, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                MainActivity.this.dismissDialog();
                Toast toast = Toast.makeText(MainActivity.this, "解锁成功", 0);
                toast.show();
                MainActivity.this.openRongConversation(id, name);
            }
        });
    }

    /**
     * Asks chatOneOpt whether this chat is paid or can be unlocked; ChatOneObserver picks the
     * resulting dialog.
     */
    public final void requestChatUnlock(String beUserId, String nickName) {
        this.showDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", this.userId);
        map.put("beUserId", beUserId);
        HttpManager.getInstance().post(Api.chatOneOpt, map, new MainActivity$ChatOneObserver(this, beUserId, nickName, this));
    }

    /**
     * Entry point for a private chat. Sex 1 goes through the server unlock check, authType 3 opens
     * the chat directly, and anyone else depends on pay config type 22. The nickname is stored
     * first for the paid flow.
     */
    public final void checkPrivateChatAccess(String id, String name) {
        this.pendingUnlockName = name;
        UserInfoBean userInfo = UserStore.INSTANCE.getUserInfo();
        if (userInfo.getSex() == 1) {
            this.requestChatUnlock(id, name);
        } else if (userInfo.getAuthType() == 3) {
            this.openRongConversation(id, name);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("type", 22);
            HttpManager.getInstance().post(Api.Act.payConfig, map, new ParameterizedObserver<PayConfigBean>(this) {
                @Override
                public void success(BaseBean<PayConfigBean> bean) {
                    PayConfigBean config;
                    String value;
                    if (bean != null && (config = bean.getData()) != null) {
                        value = config.getValue();
                    } else {
                        value = null;
                    }

                    // Only a config value of 2 blocks the chat with a certification dialog; a
                    // missing body or data gives null and the chat opens.
                    if (Intrinsics.areEqual(value, "2")) {
                        ObjectRef dialogRef = new ObjectRef();
                        dialogRef.element = null;
                        dialogRef.element = DialogHelper.INSTANCE.showOkDialog(MainActivity.this, "您未认证，无法发起私聊！", "通过认证后可无限发起", "马上认证，发起私聊", new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                Dialog dialog = (Dialog)dialogRef.element;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                // Closes the dialog, then opens CertifacationCenterActivity with
                                // no extras.
                                AnkoInternals.internalStartActivity(MainActivity.this.mContext, CertifacationCenterActivity.class, new Pair[0]);
                            }
                        });
                    } else {
                        MainActivity.this.openRongConversation(id, name);
                    }

                }
            });
        }
    }

    /**
     * Looks a view up once and caches it by id. A null from findViewById is stored but reads back
     * as null, so the next call searches again.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Sets up the lazy members and starts both pending-unlock fields as empty strings, which the
     * length checks in onPaySuccess and onRechargeComplete need.
     */
    public MainActivity() {
        final class TypeInitializer extends Lambda<String> implements Function0<String> {
            TypeInitializer() {
                super(0);
            }

            public final String getTypeFromIntent() {
                return MainActivity.this.getIntent().getStringExtra("type");
            }

            @Override
            public String invoke() {
                return this.getTypeFromIntent();
            }
        }
        // the "type" delegate is created but its result is never kept
        LazyKt.lazy(new TypeInitializer());

        final class LocationClientInitializer extends Lambda<AMapLocationClient> implements Function0<AMapLocationClient> {
            LocationClientInitializer() {
                super(0);
            }

            public final AMapLocationClient getLocationClient() {
                // Created from mContext when getMlocationClient is first called.
                return new AMapLocationClient(MainActivity.access$getMContext$p(MainActivity.this));
            }

            @Override
            public AMapLocationClient invoke() {
                return this.getLocationClient();
            }
        }
        this.mlocationClient$delegate = LazyKt.lazy(new LocationClientInitializer());
        this.pendingUnlockId = "";
        this.pendingUnlockName = "";
    }

    /**
     * Static bridge run by the 5000 ms timer in uploadLocation.
     */
    public static final void uploadLocationLater(MainActivity $this) {
        $this.uploadLocation();
    }

    public final AMapLocationClient getMlocationClient() {
        Lazy delegate = this.mlocationClient$delegate;
        return (AMapLocationClient)delegate.getValue();
    }

    /**
     * Sends the current coordinates and stored province and city ids. On success or on error
     * another upload is posted 5000 ms later on the main looper, so uploads repeat as long as each
     * request reports back.
     */
    public final void uploadLocation() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", this.userId);
        map.put("lat", MyApplication.latitude);
        map.put("lon", MyApplication.longitude);
        map.put("provinceId", UserStore.INSTANCE.findCurrentProvinceId());
        map.put("cityId", UserStore.INSTANCE.getCurrentCityId());
        HttpManager.getInstance().post(Api.uploadAddress, map, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        MainActivity.uploadLocationLater(MainActivity.this);
                    }
                }, 5000L);
            }

            @Override
            public void onError(int code, String msg, String responseString) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        MainActivity.uploadLocationLater(MainActivity.this);
                    }
                }, 5000L);
            }
        });
    }

    /**
     * Static accessor used by the order callback to set the pending unlock target.
     */
    public static final void access$setPendingUnlockId$p(MainActivity $this, String id) {
        $this.pendingUnlockId = id;
    }

    /**
     * Static accessor that hands mContext to the helper classes and anonymous callbacks.
     */
    public static final Context access$getMContext$p(MainActivity $this) {
        return $this.mContext;
    }

    public final boolean isForceUpdate() {
        return this.forceUpdate;
    }

    public final void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public final Dialog getDialog3() {
        return this.dialog3;
    }

    /**
     * Stores the version dialog that onBackPressed and the update handlers read.
     */
    public final void setDialog(Dialog dialog) {
        this.dialog3 = dialog;
    }

    /**
     * Resets all tabs, then gives the main tab the accent colour and its selected icon; the other
     * three select methods follow the same pattern.
     */
    public final void selectMainTab() {
        this.resetTabIcons();
        ((TextView)this._$_findCachedViewById(R.id.tv_main)).setTextColor(ContextCompat.getColor(this, R.color.color_accent_text));
        Drawable drawable = this.getResources().getDrawable(R.mipmap.icon_tab_home_selected);
        ((TextView)this._$_findCachedViewById(R.id.tv_main)).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Highlights the act tab after resetting the others.
     */
    public final void selectActTab() {
        this.resetTabIcons();
        ((TextView)this._$_findCachedViewById(R.id.tv_act)).setTextColor(ContextCompat.getColor(this, R.color.color_accent_text));
        Drawable drawable = this.getResources().getDrawable(R.mipmap.icon_tab_act_selected);
        ((TextView)this._$_findCachedViewById(R.id.tv_act)).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Highlights the message tab after resetting the others.
     */
    public final void selectMsgTab() {
        this.resetTabIcons();
        ((TextView)this._$_findCachedViewById(R.id.tv_msg)).setTextColor(ContextCompat.getColor(this, R.color.color_accent_text));
        Drawable drawable = this.getResources().getDrawable(R.mipmap.icon_tab_news_selected);
        ((TextView)this._$_findCachedViewById(R.id.tv_msg)).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Highlights the mine tab after resetting the others.
     */
    public final void selectMineTab() {
        this.resetTabIcons();
        ((TextView)this._$_findCachedViewById(R.id.tv_mine)).setTextColor(ContextCompat.getColor(this, R.color.color_accent_text));
        Drawable drawable = this.getResources().getDrawable(R.mipmap.icon_tab_user_selected);
        ((TextView)this._$_findCachedViewById(R.id.tv_mine)).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }
}

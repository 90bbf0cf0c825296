/*
 * Shows one user's profile page and runs the paid and social actions on it. loadHomeInfo posts the
 * viewer and target ids to the server, stores the parsed reply in mainBean and userDetail, and
 * renderUserInfo draws every panel from those two fields. The page has two modes chosen in
 * initView: when type2 is 1 the viewer is looking at their own profile, and otherwise they see
 * another user's profile with chat, like, blacklist and evaluation controls. Album unlocking
 * (unlockOne, then unlockTwo or unlockThree) and chat unlocking (chatOne, then chatTwo or
 * chatThree, then startChat) first ask the server for remaining quota and VIP state, then pick a
 * dialog. When the user chooses to pay, pendingAction records which paid call onBalanceSufficient
 * should run. Almost every action dereferences mainBean through Kotlin null checks, so it assumes
 * a load has already succeeded.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.bean.ChatOneBean;
import com.garbenor.secret.bean.PersionMainBean;
import com.garbenor.secret.bean.PhoneOneBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.garbenor.secret.ui.act.SetRemarkActivity;
import com.garbenor.secret.ui.pub.PersionInfoActivity;

import app.base.BaseItemAdapter;
import app.base.EventMessage;
import app.dialog.DialogHelper;
import app.dialog.LocationHelper;
import app.init.ScreenUtil;
import app.recharge.PayBaseActivity;
import com.garbenor.secret.ui.main.fragment.MainFragment;
import app.store.UserStore;
import app.ui.adapter2.EvaluateAdapter;
import app.ui.adapter2.PersonalityTagAdapter;
import app.ui.adapter2.UserAlbumAdapter;
import app.ui.image.ImageLoader;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 主页
 */
public final class MineMainActivity extends PayBaseActivity {
    public static final KProperty[] $$delegatedProperties;
    /**
     * Display mode. It starts at -1, initView sets it from the "type" intent extra, and initView
     * forces it to 1 when the profile shown belongs to the logged-in user. In this class, 1
     * selects the own-profile layout, and 2 is the only value under which the album can be drawn
     * as locked.
     */
    public int type2 = -1;
    /**
     * Kotlin lazy that reads the "userId" intent extra on the first getUserId call and returns the
     * same value afterwards, or -1 when the extra is missing. This is the id of the profile being
     * viewed and is sent as beUserId. It is separate from the inherited userId string, which the
     * requests send as the viewer.
     */
    public final Lazy userIdLazy = LazyKt.lazy(new Function0<Integer>() {

        @Override
        public final Integer invoke() {
            return MineMainActivity.this.getIntent().getIntExtra("userId", -1);
        }
    });
    /**
     * Lazy read of the "tance" intent extra, with -1.0 when it is absent. renderUserInfo shows it
     * in place of the server's distance only when it is greater than 0, so the default value never
     * overrides anything.
     */
    public final Lazy distanceLazy = LazyKt.lazy(new Function0<Double>() {

        @Override
        public final Double invoke() {
            return MineMainActivity.this.getIntent().getDoubleExtra("tance", -1.0d);
        }
    });
    /**
     * Paid action to run once the balance check passes. Within this class, 1 means unlockThree and
     * 2 means chatThree, set just before showVipPayDialog. onBalanceSufficient runs the recorded
     * action and then resets this field to 0.
     */
    public int pendingAction;
    /**
     * Last parsed profile response. It is null until the first loadHomeInfo success and is
     * replaced on every reload. The click handlers and request builders call Intrinsics.throwNpe
     * when it is null, so they require a finished load.
     */
    public PersionMainBean mainBean;
    /**
     * User detail taken from mainBean on each load. renderUserInfo skips all profile fields while
     * this is null, and updateOnlineStatus and the unlock pay button require it to be set.
     */
    public PersionMainBean.DataBean.UserDetailVoBean userDetail;
    /**
     * Id-to-view map created on first use by findViewCached. Views are looked up with findViewById
     * at most once while the lookup returns non-null.
     */
    public HashMap viewCache;

    /**
     * Switches the page to its error look: it shows the error panel and tv_head, hides the bottom
     * section, info row, sex icon, like row and edit button, and puts a grey placeholder in the
     * avatar. Only the posted runnables for account state 3 and 2 call it, after they have set the
     * error text and image.
     */
    public final void showError() {
        findViewCached(R.id.ll_error).setVisibility(View.VISIBLE);
        findViewCached(R.id.ll_all_bottom).setVisibility(View.GONE);
        ((TextView) findViewCached(R.id.tv_head)).setVisibility(View.VISIBLE);
        ((ImageView) findViewCached(R.id.iv_head)).setImageResource(R.drawable.gray_none_bg_e9);
        ((LinearLayout) findViewCached(R.id.ll_her_info)).setVisibility(View.GONE);
        ((ImageView) findViewCached(R.id.iv_sex)).setVisibility(View.GONE);
        ((LinearLayout) findViewCached(R.id.ll_view_like)).setVisibility(View.GONE);
        ((TextView) findViewCached(R.id.tv_eidt_info)).setVisibility(View.GONE);
    }

    /**
     * Sends the current isTwoBlack flag as optType, so the server receives the state before the
     * toggle, not the requested state. On success the local flag is flipped so that the menu label
     * and dialog text follow the new state without a reload.
     */
    public final void toggleBlacklist() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        // The flag goes out unchanged. For example, when isTwoBlack is 1 the request carries
        // optType 1, and the success handler then sets the local flag to 2.
        map.put("optType", mainBean.getData().getUserDetailVo().getIsTwoBlack());
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.addAndRemoveBlackList, map, new MyObserver(MineMainActivity.this) {
            @Override
            public void success(String requestSucString) {
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                PersionMainBean.DataBean.UserDetailVoBean userDetailVo = mainBean.getData().getUserDetailVo();
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                // Toggle rule: a value of 2 becomes 1, and every other value, including 0 or 1,
                // becomes 2. The flag is therefore 1 or 2 after the first success.
                userDetailVo.setIsTwoBlack(mainBean.getData().getUserDetailVo().getIsTwoBlack() == 2 ? 1 : 2);
                dismissLoading();
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                //如果是拉黑 回退上一页
                if (mainBean.getData().getUserDetailVo().getIsTwoBlack() == 2) {
                    // The page is closed as soon as the flag reads 2 after the flip, so the
                    // blocked profile is not left on screen.
                    onBackPressed();
                } else {
                    // scrollToBottom also calls loadHomeInfo, so an unblocked profile is fetched
                    // and drawn again from the server.
                    scrollToBottom();
                }
            }
        });

    }

    /**
     * Asks the server, through unLockOneOpt, how many album unlocks remain (canNum) and for isVip,
     * and then picks one of four dialogs. With isVip 2: if canNum is at least 1, a confirm dialog
     * calls unlockTwo; otherwise a pay dialog calls unlockThree. With any other isVip: if canNum
     * is at least 1, a notice shows for 3 seconds and then unlockTwo runs; otherwise the user
     * chooses between the membership page and paying through showVipPayDialog. The request itself
     * changes nothing on the page.
     */
    public final void unlockOne() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.unLockOneOpt, map, new MyObserver(MineMainActivity.this) {
            @Override
            public void success(String str) {
                dismissLoading();
                PhoneOneBean bean = gson.fromJson(str, PhoneOneBean.class);
                Intrinsics.checkExpressionValueIsNotNull(bean, "gson.fromJson(responseSt…PhoneOneBean::class.java)");
                // IntRef holds canNum so the anonymous click listeners below, which the Kotlin
                // compiler lets capture only final references, can read it after this method
                // returns.
                final IntRef canNum = new IntRef();

                Intrinsics.checkExpressionValueIsNotNull(bean.getData(), "bean.data");
                canNum.element = bean.getData().getCanNum();
                Intrinsics.checkExpressionValueIsNotNull(bean.getData(), "bean.data");
                // The VIP value is tested against 2 here, while chatOne treats isVip 1 as its
                // first branch. Check the server meaning before changing either test.
                if (bean.getData().getIsVip() == 2) {

                    // Example: canNum 3 builds a message that shows the 3 remaining uses, and
                    // confirming spends one through unlockTwo.
                    if (canNum.element >= 1) {
                        MineMainActivity mineMainActivity = MineMainActivity.this;
                        DialogHelper dialogHelper = DialogHelper.INSTANCE;
                        Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("您今日还剩(");
                        stringBuilder.append(canNum.element);
                        stringBuilder.append("次)解锁相册机会，\n确认使用一次机会吗？");
                        mineMainActivity.setDialog(dialogHelper.showSingleOkDialog(mContext, stringBuilder.toString(), "确认解锁", new View.OnClickListener() {

                            @Override
                            public final void onClick(View it) {
                                MineMainActivity.this.unlockTwo();
                                Dialog dialog = MineMainActivity.this.getDialog();
                                if (dialog == null) {
                                    Intrinsics.throwNpe();
                                }
                                dialog.dismiss();
                            }
                        }));
                    } else {
                        MineMainActivity mineMainActivity = MineMainActivity.this;
                        DialogHelper dialogHelper = DialogHelper.INSTANCE;
                        Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");

                        if (mainBean == null) {
                            Intrinsics.throwNpe();
                        }
                        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                        // The button label shows payMoney read from mainBean's user detail, not
                        // from the PhoneOneBean reply.
                        mineMainActivity.setDialog(dialogHelper.showSingleOkDialog(mContext, "您今日免费解锁相册次数已用完，\n需要付费才能解锁相册哦。", "支付(" + mainBean.getData().getUserDetailVo().getPayMoney() + "钻石)", new View.OnClickListener() {

                            @Override
                            public final void onClick(View it) {
                                Dialog dialog = MineMainActivity.this.getDialog();
                                if (dialog == null) {
                                    Intrinsics.throwNpe();
                                }
                                dialog.dismiss();
                                // This path calls unlockThree directly after closing the dialog,
                                // without the showVipPayDialog balance step that the non-VIP pay
                                // button uses.
                                MineMainActivity.this.unlockThree();
                            }
                        }));
                    }

                } else {
                    // Non-VIP users with quota left get the free_open_lock text dialog. The unlock
                    // then runs by itself after a fixed 3000 ms delay on the main looper.
                    if (canNum.element >= 1) {
                        MineMainActivity mineMainActivity = MineMainActivity.this;
                        DialogHelper dialogHelper = DialogHelper.INSTANCE;
                        Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
                        String freeText = MineMainActivity.this.getString(R.string.free_open_lock);
                        Intrinsics.checkExpressionValueIsNotNull(freeText, "getString(R.string.free_open_lock)");
                        mineMainActivity.setDialog(dialogHelper.showTextDialog(mContext, freeText));
                        //免费延时三秒解锁相册
                        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // The delayed runnable can fire after the user has left the page,
                                // so it returns early on a finishing or destroyed activity. It
                                // relies on getDialog still holding the text dialog set above.
                                if (MineMainActivity.this.isFinishing() || MineMainActivity.this.isDestroyed()) return;
                                if (MineMainActivity.this.getDialog() == null) {
                                    Intrinsics.throwNpe();
                                }
                                MineMainActivity.this.getDialog().dismiss();
                                MineMainActivity.this.unlockTwo();
                            }
                        }, 3000L);
                    } else {
                        // Non-VIP with no quota left: the dialog has two buttons. The first closes
                        // the dialog and opens MineMemberActivity. The second goes to the paid
                        // flow.
                        MineMainActivity mineMainActivity = MineMainActivity.this;
                        DialogHelper dialogHelper = DialogHelper.INSTANCE;
                        Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
                        mineMainActivity.setDialog(dialogHelper.showOkCancelDialog(mContext, "您还不是会员，需要付费才能解锁她的相册，解锁后可发起私聊哦。", "开通会员免费解锁", "付费解锁", new View.OnClickListener() {

                            @Override
                            public final void onClick(View it) {
                                Dialog dialog = MineMainActivity.this.getDialog();
                                if (dialog == null) {
                                    Intrinsics.throwNpe();
                                }
                                dialog.dismiss();
                                Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
                                AnkoInternals.internalStartActivity(mContext, MineMemberActivity.class, new Pair[0]);
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public final void onClick(View view) {
                                Dialog dialog = MineMainActivity.this.getDialog();
                                if (dialog == null) {
                                    Intrinsics.throwNpe();
                                }
                                dialog.dismiss();
                                if (canNum.element >= 1) {
                                    MineMainActivity.this.unlockTwo();
                                } else {
                                    // Recording 1 makes onBalanceSufficient call unlockThree once
                                    // the balance dialog reports enough funds. The price comes
                                    // from userDetail, which must be loaded.
                                    pendingAction = 1;
                                    MineMainActivity mineMainActivity = MineMainActivity.this;
                                    PersionMainBean.DataBean.UserDetailVoBean bean = userDetail;
                                    if (bean == null) {
                                        Intrinsics.throwNpe();
                                    }

                                    int money = bean.getPayMoney();
                                    Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
                                    mineMainActivity.showVipPayDialog(money, mContext);
                                }

                            }
                        }, false));
                    }
                }

            }
        });
    }

    /**
     * Spends one quota unlock through unLockTwoOpt. On success it swaps the lock panel for the
     * album grid and sets isPhoto to 2 in mainBean's detail. renderUserInfo only locks while
     * isPhoto is 1, so this keeps the album open on the next redraw.
     */
    public final void unlockTwo() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.unLockTwoOpt, map, new MyObserver(MineMainActivity.this) {
            @Override
            public void success(String requestSucString) {
                dismissLoading();
                // The 0 passed as duration is Toast.LENGTH_SHORT. The same value appears in the
                // other Toast calls in this class.
                Toast.makeText(MineMainActivity.this, "解锁成功", 0).show();
                LinearLayout ll_lock = (LinearLayout) findViewCached(R.id.ll_lock);
                Intrinsics.checkExpressionValueIsNotNull(ll_lock, "ll_lock");
                ll_lock.setVisibility(View.GONE);
                RecyclerView rcy = (RecyclerView) findViewCached(R.id.rcy_phone);
                Intrinsics.checkExpressionValueIsNotNull(rcy, "rcy_phone");
                rcy.setVisibility(View.VISIBLE);
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                PersionMainBean.DataBean.UserDetailVoBean userDetailVo = mainBean.getData().getUserDetailVo();
                Intrinsics.checkExpressionValueIsNotNull(userDetailVo, "mainBean!!.data.userDetailVo");
                userDetailVo.setIsPhoto(2);
            }
        });

    }

    /**
     * Paid album unlock through unLockThreeOpt, with the same success handling as unlockTwo. It is
     * reached from the VIP pay dialog in unlockOne and from onBalanceSufficient when pendingAction
     * is 1.
     */
    public final void unlockThree() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.unLockThreeOpt, map, new MyObserver(MineMainActivity.this) {
            @Override
            public void success(String str) {
                dismissLoading();
                Toast.makeText(MineMainActivity.this, "解锁成功", 0).show();
                LinearLayout ll_lock = (LinearLayout) findViewCached(R.id.ll_lock);
                Intrinsics.checkExpressionValueIsNotNull(ll_lock, "ll_lock");
                ll_lock.setVisibility(View.GONE);
                RecyclerView rcy = (RecyclerView) findViewCached(R.id.rcy_phone);
                Intrinsics.checkExpressionValueIsNotNull(rcy, "rcy_phone");
                rcy.setVisibility(View.VISIBLE);
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                PersionMainBean.DataBean.UserDetailVoBean userDetailVo = mainBean.getData().getUserDetailVo();
                Intrinsics.checkExpressionValueIsNotNull(userDetailVo, "mainBean!!.data.userDetailVo");
                userDetailVo.setIsPhoto(2);
            }
        });

    }

    /**
     * Fetches the profile for getUserId() as seen by the logged-in user and passes the device
     * position from MyApplication so the server can compute distance. It is called from initView,
     * onRestart, scrollToBottom, evaluateUser and the 10017 event. Each success replaces mainBean
     * and userDetail and redraws the whole page.
     */
    public final void loadHomeInfo() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        //userId为 当前登录用户
        map.put("userId", userId);
        //beUserId表示跳转过来的用户
        map.put("beUserId", getUserId());
        map.put("nowLat", MyApplication.latitude);
        map.put("nowLon", MyApplication.longitude);
        // Paging values are fixed: the first page (current 1) with 10 items per page.
        map.put("size", 10);
        map.put("current", 1);

        HttpManager.getInstance().post(Api.lookPersonalHome, map, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                // Order matters: mainBean is set first, then userDetail is taken from it, then
                // renderUserInfo reads both. A reply that parses to null ends in
                // Intrinsics.throwNpe, and renderUserInfo is not called.
                setMainBean(gson.fromJson(responseString, PersionMainBean.class));
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                setUserDetail(mainBean.getData().getUserDetailVo());
                renderUserInfo();
                dismissLoading();

            }
        });

    }

    /**
     * 聊天一次扣费
     */
    public final void chatOne() {
        // Chat counterpart of unlockOne. chatOneOpt returns canNum, isVip and money. When canNum
        // is greater than 0: with isVip 1, a notice shows for 3 seconds and then chatTwo runs;
        // otherwise a confirm dialog shows the count and calls chatTwo. When canNum is 0 or less,
        // both branches lead to showVipPayDialog with pendingAction 2, and with isVip 1 there is
        // also a button for the membership page.
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.chatOneOpt, map, new MyObserver(MineMainActivity.this) {
            @Override
            public void success(String responseString) {
                dismissLoading();

                // ObjectRef keeps the parsed reply reachable from the listeners created below.
                // They read getMoney from it when clicked, not when the dialog is built.
                final ObjectRef<ChatOneBean> data = new ObjectRef<>();
                data.element = gson.fromJson(responseString, ChatOneBean.class);
                Intrinsics.checkExpressionValueIsNotNull(data.element, "gson.fromJson(responseSt… ChatOneBean::class.java)");
                Intrinsics.checkExpressionValueIsNotNull(data.element.getData(), "data.data");
                // A canNum of 0 or below goes to the paid branches. For example, canNum 1 with
                // isVip 0 shows the confirm dialog with the count 1 between the prefix and suffix
                // strings.
                if (data.element.getData().getCanNum() > 0) {
                    Intrinsics.checkExpressionValueIsNotNull(data.element.getData(), "data.data");
                    if (data.element.getData().getIsVip() == 1) {
                        MineMainActivity mineMainActivity = MineMainActivity.this;
                        DialogHelper dialogHelper = DialogHelper.INSTANCE;
                        Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
                        String freeText = MineMainActivity.this.getString(R.string.free_open_lock);
                        Intrinsics.checkExpressionValueIsNotNull(freeText, "getString(R.string.free_open_lock)");
                        mineMainActivity.setDialog(dialogHelper.showTextDialog(mContext, freeText));
                        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // Same lifecycle guard as in unlockOne: the delayed chat unlock is
                                // dropped if the activity is finishing or destroyed before the
                                // 3000 ms have passed.
                                if (MineMainActivity.this.isFinishing() || MineMainActivity.this.isDestroyed()) return;
                                Dialog dialog = MineMainActivity.this.getDialog();
                                if (dialog == null) {
                                    Intrinsics.throwNpe();
                                }
                                dialog.dismiss();
                                chatTwo();
                            }
                        }, 3000L);
                    } else {
                        MineMainActivity mineMainActivity = MineMainActivity.this;
                        DialogHelper dialogHelper = DialogHelper.INSTANCE;
                        Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(MineMainActivity.this.getString(R.string.unlock_count_prefix));
                        Intrinsics.checkExpressionValueIsNotNull(data.element.getData(), "data.data");
                        stringBuilder.append(data.element.getData().getCanNum());
                        stringBuilder.append(MineMainActivity.this.getString(R.string.unlock_count_suffix));
                        String txt = stringBuilder.toString();
                        String confirmText = MineMainActivity.this.getString(R.string.qure_chat);
                        Intrinsics.checkExpressionValueIsNotNull(confirmText, "getString(R.string.qure_chat)");
                        mineMainActivity.setDialog(dialogHelper.showSingleOkDialog(mContext, txt, confirmText, new View.OnClickListener() {

                            @Override
                            public final void onClick(View it) {
                                chatTwo();
                                Dialog dialog = MineMainActivity.this.getDialog();
                                if (dialog == null) {
                                    Intrinsics.throwNpe();
                                }
                                dialog.dismiss();
                            }
                        }));
                    }
                } else {
                    Intrinsics.checkExpressionValueIsNotNull(data.element.getData(), "data.data");
                    // No quota and isVip 1: the text comes from string resources, and the pay
                    // button label is built from pay_chat_prefix, the money value and
                    // pay_chat_suffix.
                    if (data.element.getData().getIsVip() == 1) {
                        MineMainActivity mineMainActivity = MineMainActivity.this;
                        DialogHelper dialogHelper = DialogHelper.INSTANCE;
                        Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
                        String noMemberText = MineMainActivity.this.getString(R.string.no_member_no_chat);
                        Intrinsics.checkExpressionValueIsNotNull(noMemberText, "getString(R.string.no_member_no_chat)");
                        String openFreeText = MineMainActivity.this.getString(R.string.open_free_chat);
                        Intrinsics.checkExpressionValueIsNotNull(openFreeText, "getString(R.string.open_free_chat)");
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(MineMainActivity.this.getString(R.string.pay_chat_prefix));
                        Intrinsics.checkExpressionValueIsNotNull(data.element.getData(), "data.data");
                        stringBuilder.append(data.element.getData().getMoney());
                        stringBuilder.append(MineMainActivity.this.getString(R.string.pay_chat_suffix));
                        mineMainActivity.setDialog(dialogHelper.showOkCancelDialog(mContext, noMemberText, openFreeText, stringBuilder.toString(), new View.OnClickListener() {

                            @Override
                            public final void onClick(View it) {
                                Dialog dialog = MineMainActivity.this.getDialog();
                                if (dialog == null) {
                                    Intrinsics.throwNpe();
                                }
                                dialog.dismiss();
                                AnkoInternals.internalStartActivity(MineMainActivity.this, MineMemberActivity.class, new Pair[0]);
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public final void onClick(View view) {
                                Dialog dialog = MineMainActivity.this.getDialog();
                                if (dialog == null) {
                                    Intrinsics.throwNpe();
                                }
                                dialog.dismiss();
                                // Recording 2 makes onBalanceSufficient call chatThree once the
                                // balance is confirmed. The price is the money value from the
                                // chatOneOpt reply.
                                pendingAction = 2;
                                MineMainActivity mineMainActivity = MineMainActivity.this;
                                Intrinsics.checkExpressionValueIsNotNull(data.element.getData(), "data.data");
                                int money = data.element.getData().getMoney();
                                mineMainActivity.showVipPayDialog(money, MineMainActivity.this);

                            }
                        }, false));
                    } else {
                        // No quota and any other isVip value: a single pay button that leads to
                        // the same pendingAction 2 and balance dialog as the button above.
                        MineMainActivity mineMainActivity = MineMainActivity.this;
                        DialogHelper dialogHelper = DialogHelper.INSTANCE;
                        Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
                        String freeOverText = MineMainActivity.this.getString(R.string.free_over_put_money);
                        Intrinsics.checkExpressionValueIsNotNull(freeOverText, "getString(R.string.free_over_put_money)");
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("支付（");
                        Intrinsics.checkExpressionValueIsNotNull(data.element.getData(), "data.data");
                        stringBuilder.append(data.element.getData().getMoney());
                        stringBuilder.append(")钻石");
                        mineMainActivity.setDialog(dialogHelper.showSingleOkDialog(mContext, freeOverText, stringBuilder.toString(), new View.OnClickListener() {

                            @Override
                            public final void onClick(View it) {
                                pendingAction = 2;
                                Dialog dialog = MineMainActivity.this.getDialog();
                                if (dialog == null) {
                                    Intrinsics.throwNpe();
                                }
                                dialog.dismiss();
                                MineMainActivity mineMainActivity = MineMainActivity.this;
                                Intrinsics.checkExpressionValueIsNotNull(data.element.getData(), "data.data");
                                int money = data.element.getData().getMoney();
                                Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
                                mineMainActivity.showVipPayDialog(money, mContext);
                            }
                        }));
                    }
                }


            }
        });
    }

    /*付费后进入聊天详情页*/
    public final void chatTwo() {
        // Spends a quota chat unlock through chatTwoOpt. On success it shows a toast, sets isChat
        // to 2 on userDetail when that is loaded, and opens the conversation through startChat.
        showLoading();

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.chatTwoOpt, map, new MyObserver(MineMainActivity.this) {
            @Override
            public void success(String responseString) {
                dismissLoading();
                Toast.makeText(MineMainActivity.this, "解锁成功", 0).show();
                PersionMainBean.DataBean.UserDetailVoBean user = userDetail;
                if (user != null) {
                    user.setIsChat(2);
                }

                startChat();
            }


        });
    }

    public final PersionMainBean getMainBean() {
        return this.mainBean;
    }

    public final PersionMainBean.DataBean.UserDetailVoBean getUserDetail() {
        return this.userDetail;
    }

    /**
     * Passing Integer.MAX_VALUE as the target makes the scroll view stop at its furthest offset,
     * which is the bottom of the content. The page is then reloaded from the server, and the
     * scroll starts before the new data arrives.
     */
    public final void scrollToBottom() {
        ((NestedScrollView) findViewCached(R.id.scrollview)).smoothScrollTo(0, Integer.MAX_VALUE);
        loadHomeInfo();
    }


    /**
     * Redraws the whole page from mainBean and userDetail. The steps run in this order: reset the
     * error panel; queue the blacklist and account-state overrides; set the toolbar and evaluation
     * controls by mode; then, if userDetail is set, fill every profile field and rebuild both
     * grids. onResume and each loadHomeInfo success call it, so every step must be safe to repeat.
     */
    public final void renderUserInfo() {
        findViewCached(R.id.ll_error).setVisibility(View.GONE);
        findViewCached(R.id.ll_all_bottom).setVisibility(View.VISIBLE);
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        // Either blacklist direction hides the profile: isTwoBlack 2 is the state the menu shows
        // as removable, and isOneBlack 2 is paired below with the message that the other user has
        // blocked the viewer.
        if (mainBean.getData().getUserDetailVo().getIsTwoBlack() == 2 || mainBean.getData().getUserDetailVo().getIsOneBlack() == 2) {
            NestedScrollView scrollview = (NestedScrollView) findViewCached(R.id.scrollview);
            Intrinsics.checkExpressionValueIsNotNull(scrollview, "scrollview");
            // The scroll view's minimum height is set to the status bar height from ScreenUtil
            // before the error state is applied.
            scrollview.setMinimumHeight(ScreenUtil.getStatusBarHeight(mContext));
            ((NestedScrollView) findViewCached(R.id.scrollview)).post(new Runnable() {
                @Override
                public final void run() {
                    LinearLayout ll_rror = (LinearLayout) findViewCached(R.id.ll_error);
                    Intrinsics.checkExpressionValueIsNotNull(ll_rror, "ll_error");
                    ll_rror.setVisibility(View.VISIBLE);
                    LinearLayout ll_all_bottom = (LinearLayout) findViewCached(R.id.ll_all_bottom);
                    Intrinsics.checkExpressionValueIsNotNull(ll_all_bottom, "ll_all_bottom");
                    ll_all_bottom.setVisibility(View.GONE);
                    RelativeLayout rl_chat = (RelativeLayout) findViewCached(R.id.rl_chat);
                    Intrinsics.checkExpressionValueIsNotNull(rl_chat, "rl_chat");
                    rl_chat.setVisibility(View.GONE);
                    LinearLayout ll_her_info = (LinearLayout) findViewCached(R.id.ll_her_info);
                    Intrinsics.checkExpressionValueIsNotNull(ll_her_info, "ll_her_info");
                    ll_her_info.setVisibility(View.GONE);
                    ImageView iv_love = (ImageView) findViewCached(R.id.iv_love);
                    Intrinsics.checkExpressionValueIsNotNull(iv_love, "iv_love");
                    iv_love.setVisibility(View.GONE);
                    if (mainBean == null) {
                        Intrinsics.throwNpe();
                    }

                    Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                    Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                    // When both flags are 2, both setText calls run and the isTwoBlack message,
                    // set second, is the one that stays.
                    if (mainBean.getData().getUserDetailVo().getIsOneBlack() == 2) {
                        TextView tv_error = (TextView) findViewCached(R.id.tv_error);
                        Intrinsics.checkExpressionValueIsNotNull(tv_error, "tv_error");
                        tv_error.setText("你已被对方加入黑名单，无法查看对方资料。");
                    }

                    if (mainBean == null) {
                        Intrinsics.throwNpe();
                    }

                    Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                    Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                    // View.post runs this block after the current main-thread work. When
                    // renderUserInfo is called on the main thread, these hides therefore win over
                    // the visibility set later in this method.
                    if (mainBean.getData().getUserDetailVo().getIsTwoBlack() == 2) {
                        TextView tv_errorx = (TextView) findViewCached(R.id.tv_error);
                        Intrinsics.checkExpressionValueIsNotNull(tv_errorx, "tv_error");
                        tv_errorx.setText("你已把对方加入黑名单，无法查看对方资料。");
                    }

                }
            });
        }

        //根据用户状态隐藏私聊入口
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        // State 3 shows the closed-account title, text and image, hides chat and then calls
        // showError. State 2 below does the same with the frozen-account text and image. Other
        // state values change nothing here.
        if (mainBean.getData().getUserDetailVo().getState() == 3) {
            NestedScrollView scrollview = (NestedScrollView) findViewCached(R.id.scrollview);
            Intrinsics.checkExpressionValueIsNotNull(scrollview, "scrollview");
            scrollview.setMinimumHeight(ScreenUtil.getStatusBarHeight(mContext));
            ((NestedScrollView) findViewCached(R.id.scrollview)).post(new Runnable() {
                @Override
                public final void run() {
                    setTitle("该账户已注销");
                    TextView tv_error = (TextView) findViewCached(R.id.tv_error);
                    Intrinsics.checkExpressionValueIsNotNull(tv_error, "tv_error");
                    tv_error.setText("该账户已注销");
                    ((ImageView) findViewCached(R.id.iv_error)).setImageResource(R.mipmap.ic_error_empty);
                    RelativeLayout rl_chat = (RelativeLayout) findViewCached(R.id.rl_chat);
                    Intrinsics.checkExpressionValueIsNotNull(rl_chat, "rl_chat");
                    rl_chat.setVisibility(View.GONE);
                    showError();
                }
            });
        }

        if (mainBean == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        if (mainBean.getData().getUserDetailVo().getState() == 2) {
            NestedScrollView scrollview = (NestedScrollView) findViewCached(R.id.scrollview);
            Intrinsics.checkExpressionValueIsNotNull(scrollview, "scrollview");
            scrollview.setMinimumHeight(ScreenUtil.getStatusBarHeight(mContext));
            ((NestedScrollView) findViewCached(R.id.scrollview)).post(new Runnable() {
                @Override
                public final void run() {
                    setTitle("该账户被冻结");
                    TextView tv_error = (TextView) findViewCached(R.id.tv_error);
                    Intrinsics.checkExpressionValueIsNotNull(tv_error, "tv_error");
                    tv_error.setText("该用户账户被冻结。");
                    ((ImageView) findViewCached(R.id.iv_error)).setImageResource(R.mipmap.ic_error_blocked);
                    RelativeLayout rl_chat = (RelativeLayout) findViewCached(R.id.rl_chat);
                    Intrinsics.checkExpressionValueIsNotNull(rl_chat, "rl_chat");
                    rl_chat.setVisibility(View.GONE);
                    showError();
                }
            });
        }

        // Both toolbar actions start hidden on every render. The mode branch below then shows
        // either the history text (own profile) or the more-menu icon (other user).
        tvRight.setVisibility(View.GONE);
        ImageView moreRightImg = getIvRight();
        Intrinsics.checkExpressionValueIsNotNull(moreRightImg, "getmIvRight()");
        moreRightImg.setVisibility(View.GONE);
        // Own-profile mode hides the info row, the chat entry and the evaluate button and arrow,
        // and shows the history text button that initListener wires to HistoryFriendActivity.
        if (type2 == 1) {
            LinearLayout ll_her_info1 = (LinearLayout) findViewCached(R.id.ll_her_info);
            Intrinsics.checkExpressionValueIsNotNull(ll_her_info1, "ll_her_info");
            ll_her_info1.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);
            RelativeLayout rl_chat = (RelativeLayout) findViewCached(R.id.rl_chat);
            Intrinsics.checkExpressionValueIsNotNull(rl_chat, "rl_chat");
            rl_chat.setVisibility(View.GONE);
            TextView tv_eval = (TextView) findViewCached(R.id.tv_eval);
            Intrinsics.checkExpressionValueIsNotNull(tv_eval, "tv_eval");
            tv_eval.setVisibility(View.GONE);
            ((ImageView) findViewCached(R.id.iv_eval_arrow)).setVisibility(View.GONE);
        }else {
            // Viewing another user: the more menu shows, the edit button is hidden, and the
            // evaluate button is visible with its label and the section title set here.
            ImageView moreMenuImg = getIvRight();
            Intrinsics.checkExpressionValueIsNotNull(moreMenuImg, "getmIvRight()");
            moreMenuImg.setVisibility(View.VISIBLE);
            ((TextView) findViewCached(R.id.tv_eidt_info)).setVisibility(View.GONE);
            TextView tv_eval = (TextView) findViewCached(R.id.tv_eval);
            Intrinsics.checkExpressionValueIsNotNull(tv_eval, "tv_eval");
            tv_eval.setVisibility(View.VISIBLE);
            ((ImageView) findViewCached(R.id.iv_eval_arrow)).setVisibility(View.VISIBLE);
            TextView tv_eval1 = (TextView) findViewCached(R.id.tv_eval);
            Intrinsics.checkExpressionValueIsNotNull(tv_eval1, "tv_eval");
            tv_eval1.setText("去评价TA");
            TextView tv_show2 = (TextView) findViewCached(R.id.view_tv_1);
            Intrinsics.checkExpressionValueIsNotNull(tv_show2, "view_tv_1");
            tv_show2.setText("TA的评价");
            if (mainBean == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
            Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
            // An isEvaluate of 2 hides the evaluate controls again. The tv_eval click handler also
            // refuses to open the dialog in that case.
            if (mainBean.getData().getUserDetailVo().getIsEvaluate() == 2) {
                TextView tv_evalx = (TextView) findViewCached(R.id.tv_eval);
                Intrinsics.checkExpressionValueIsNotNull(tv_evalx, "tv_eval");
                tv_evalx.setVisibility(View.GONE);
                ((ImageView) this.findViewCached(R.id.iv_eval_arrow)).setVisibility(View.GONE);
            }
        }


        // Without userDetail only the mode and error parts above take effect. No title, labels,
        // avatar or grids are set.
        if (userDetail != null) {
            setTitle(userDetail.getNickname());
            TextView tv_label1 = (TextView) findViewCached(R.id.tv_label);
            Intrinsics.checkExpressionValueIsNotNull(tv_label1, "tv_label");
            String labelText = userDetail.getSex() == 1 ? "男神" : "女神";
            tv_label1.setText(labelText);
            TextView tv_label2 = (TextView) findViewCached(R.id.tv_label);
            Intrinsics.checkExpressionValueIsNotNull(tv_label2, "tv_label");
            // Raw visibility values: 0 is View.VISIBLE and 8 is View.GONE. The goddess label shows
            // only when isGoddess is 2, and the VIP badge only when isVip is 2.
            tv_label2.setVisibility(userDetail.getIsGoddess() == 2 ? 0 : 8);
            TextView tv_people = (TextView) findViewCached(R.id.tv_people);
            Intrinsics.checkExpressionValueIsNotNull(tv_people, "tv_people");
            tv_people.setVisibility(8);
            TextView tv_vip = (TextView) findViewCached(R.id.tv_vip);
            Intrinsics.checkExpressionValueIsNotNull(tv_vip, "tv_vip");
            tv_vip.setVisibility(userDetail.getIsVip() == 2 ? 0 : 8);
            // In own-profile mode the distance and online status are hidden and updateOnlineStatus
            // is not called.
            if (type2 == 1) {
                TextView s = (TextView) findViewCached(R.id.tv_distance);
                Intrinsics.checkExpressionValueIsNotNull(s, "tv_distance");
                s.setVisibility(View.GONE);
                TextView tv = (TextView) findViewCached(R.id.tv_online);
                Intrinsics.checkExpressionValueIsNotNull(tv, "tv_online");
                tv.setVisibility(View.GONE);
            } else {
                TextView tv_distance = (TextView) findViewCached(R.id.tv_distance);
                Intrinsics.checkExpressionValueIsNotNull(tv_distance, "tv_distance");
                LocationHelper locationHelper = LocationHelper.INSTANCE;


                // The server's distance is written first. The intent distance then replaces it
                // when greater than 0; for example, an intent value of 1500.0 is formatted and
                // replaces the server value, and the -1.0 default leaves the server value.
                tv_distance.setText(locationHelper.formatDistance(userDetail.getDistance()));
                updateOnlineStatus();
                if (getDistance() > 0) {
                    TextView tv_distance2 = (TextView) findViewCached(R.id.tv_distance);
                    Intrinsics.checkExpressionValueIsNotNull(tv_distance2, "tv_distance");
                    tv_distance2.setText(LocationHelper.INSTANCE.formatDistance(getDistance()));
                }
            }

            ((ImageView) findViewCached(R.id.iv_love)).setImageResource(userDetail.getIsBeckoning() == 2 ? R.mipmap.ic_love_on : R.mipmap.ic_love_off);
            ((ImageView) findViewCached(R.id.iv_sex)).setImageResource(userDetail.getSex() == 1 ? R.mipmap.ic_sex_male : R.mipmap.ic_sex_female);
            ImageView iv_love = (ImageView) findViewCached(R.id.iv_love);
            Intrinsics.checkExpressionValueIsNotNull(iv_love, "iv_love");
            iv_love.setVisibility(type2 == 1 ? View.GONE : View.VISIBLE);
            placeholder();
            Context context = mContext;
            String avatar = userDetail.getAvatar();
            ImageLoader.loadMedia(context, avatar, (ImageView) findViewCached(R.id.iv_head), 10);
            // The album is locked only when all four tests hold: type2 is 2, isPay is 2, isChat is
            // 1 and isPhoto is 1. The ll_mine_phone click handler repeats the same test, so change
            // both together. Any unlock path that sets isPhoto to 2 opens the album.
            if (type2 == 2 && userDetail.getIsPay() == 2 && userDetail.getIsChat() == 1 && userDetail.getIsPhoto() == 1) {
                LinearLayout ll_lock = (LinearLayout) findViewCached(R.id.ll_lock);
                Intrinsics.checkExpressionValueIsNotNull(ll_lock, "ll_lock");
                ll_lock.setVisibility(View.VISIBLE);
                RecyclerView rcy_phone = (RecyclerView) findViewCached(R.id.rcy_phone);
                Intrinsics.checkExpressionValueIsNotNull(rcy_phone, "rcy_phone");
                rcy_phone.setVisibility(View.GONE);
                TextView tv_del_block = (TextView) findViewCached(R.id.tv_del_block);
                Intrinsics.checkExpressionValueIsNotNull(tv_del_block, "tv_del_block");
                StringBuilder payMoneyStr = (new StringBuilder()).append("解锁TA的相册（").append(userDetail.getPayMoney()).append("钻石）");
                tv_del_block.setText(payMoneyStr.toString());
                TextView tv_phone_num = (TextView) findViewCached(R.id.tv_phone_num);
                Intrinsics.checkExpressionValueIsNotNull(tv_phone_num, "tv_phone_num");
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                // The summary line counts all entries in userAlbumList, then adds the red-packet
                // photo count and the read-once photo count from userDetail.
                StringBuilder photoCountStr = (new StringBuilder()).append("一共").append(mainBean.getData().getUserAlbumList().size()).append("张照片，其中").append(String.valueOf(userDetail.getRedPhotoNum())).append("张红包照片，").append(userDetail.getReadVanishPhotoNum()).append("张阅后即焚照片");
                tv_phone_num.setText(photoCountStr.toString());
            } else {
                LinearLayout ll_lock = (LinearLayout) findViewCached(R.id.ll_lock);
                Intrinsics.checkExpressionValueIsNotNull(ll_lock, "ll_lock");
                ll_lock.setVisibility(View.GONE);
                RecyclerView rcy_phone = (RecyclerView) findViewCached(R.id.rcy_phone);
                Intrinsics.checkExpressionValueIsNotNull(rcy_phone, "rcy_phone");
                rcy_phone.setVisibility(View.VISIBLE);
            }

            TextView tv_city = (TextView) findViewCached(R.id.tv_city);
            Intrinsics.checkExpressionValueIsNotNull(tv_city, "tv_city");
            CharSequence address = userDetail.getAddress();
            // A null or empty address falls back to the MainFragment city name.
            if (address == null || address.length() == 0) {
                MainFragment.Companion homeCompanion = MainFragment.Companion;
                String defaultAddress = homeCompanion.getCityName();
                tv_city.setText(defaultAddress);
            } else {
                tv_city.setText(userDetail.getAddress());
            }

            TextView tv_ago = (TextView) findViewCached(R.id.tv_ago);
            Intrinsics.checkExpressionValueIsNotNull(tv_ago, "tv_ago");
            tv_ago.setText(userDetail.getAgeStr());
            TextView tv_career = (TextView) findViewCached(R.id.tv_career);
            Intrinsics.checkExpressionValueIsNotNull(tv_career, "tv_career");
            tv_career.setText(userDetail.getOccupationOneName());
            TextView tv_love = (TextView) findViewCached(R.id.tv_love);
            Intrinsics.checkExpressionValueIsNotNull(tv_love, "tv_love");
            tv_love.setText(userDetail.getHobbyStr());
            TextView tv_pir = (TextView) findViewCached(R.id.tv_pir);
            Intrinsics.checkExpressionValueIsNotNull(tv_pir, "tv_pir");
            tv_pir.setText(userDetail.getPrincipleStr());
            CharSequence introduction = userDetail.getIntroduction();
            // A null or empty introduction is replaced by a fixed placeholder text, so the field
            // is never blank.
            if (introduction == null || introduction.length() == 0) {
                TextView tv_intro = (TextView) findViewCached(R.id.tv_intr);
                Intrinsics.checkExpressionValueIsNotNull(tv_intro, "tv_intr");
                tv_intro.setText("暂无");
            } else {
                TextView tv_intro = (TextView) findViewCached(R.id.tv_intr);
                Intrinsics.checkExpressionValueIsNotNull(tv_intro, "tv_intr");
                tv_intro.setText(userDetail.getIntroduction());
            }

            // A new adapter is built on every render and filled once from userEvaluateList.
            // Repeated renders therefore replace the list instead of appending duplicates. A null
            // list fails the Kotlin check.
            final BaseItemAdapter<PersionMainBean.UserEvaluateVo> evaluateAdapter = new EvaluateAdapter();
            if (mainBean == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
            List<PersionMainBean.UserEvaluateVo> userEvaluateList = mainBean.getData().getUserEvaluateList();
            Intrinsics.checkExpressionValueIsNotNull(userEvaluateList, "mainBean!!.data.userEvaluateList");
            evaluateAdapter.getData().addAll(userEvaluateList);
            RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.recy_label);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recy_label");
            // Both the evaluation grid and the album grid use three columns.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            recyclerView = (RecyclerView) findViewCached(R.id.recy_label);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recy_label");
            recyclerView.setAdapter(evaluateAdapter);
            recyclerView = (RecyclerView) findViewCached(R.id.rcy_phone);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rcy_phone");
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            final ObjectRef<UserAlbumAdapter> albumAdapter = new ObjectRef<>();

            albumAdapter.element = new UserAlbumAdapter();
            // Album items are selectable only in own-profile mode.
            albumAdapter.element.setSelectable(type2 == 1);
            RecyclerView albumRecycler = (RecyclerView) findViewCached(R.id.rcy_phone);
            Intrinsics.checkExpressionValueIsNotNull(albumRecycler, "rcy_phone");
            albumRecycler.setAdapter(albumAdapter.element);

            List albumData = albumAdapter.element.getData();
            // The safe-call followed by throwNpe ends the same way as the plain null checks
            // elsewhere: a null mainBean or null data stops the render with a
            // NullPointerException.
            PersionMainBean.DataBean beanData = mainBean != null ? mainBean.getData() : null;
            if (beanData == null) {
                Intrinsics.throwNpe();
            }
            List<PersionMainBean.UserAlbumListBean> userAlbumList = beanData.getUserAlbumList();
            Intrinsics.checkExpressionValueIsNotNull(userAlbumList, "mainBean?.data!!.userAlbumList");
            albumData.addAll(userAlbumList);

            albumAdapter.element.notifyDataSetChanged();
            // The item listener receives the adapter holder, the current userDetail and this
            // activity. A later reload builds a new adapter and listener, so stale ones are not
            // reused.
            albumAdapter.element.setOnItemClickListener(new MineMainImageClickListener(albumAdapter, userDetail, MineMainActivity.this));
        }

    }

    /**
     * Sends an evaluation whose type is the joined selected positions from showCommentDialog. On
     * success it reloads the profile, so an updated isEvaluate can hide the evaluate button, and
     * then shows the success toast.
     */
    public final void evaluateUser(String type) {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        map.put("type", type);
        HttpManager.getInstance().post(Api.evaluateOpt, map, new MyObserver(MineMainActivity.this) {

            @Override
            public void success(String responseString) {

                dismissLoading();
                loadHomeInfo();
                Toast.makeText(MineMainActivity.this, "评价成功", 0).show();

            }

        });

    }

    /**
     * Runs after the inherited balance check reports enough funds. pendingAction 2 runs chatThree
     * and 1 runs unlockThree; any other value runs nothing. The field is reset to 0 afterwards, so
     * a later call without a new pay choice does nothing.
     */
    @Override
    public void onBalanceSufficient(int payPrice) {
        super.onBalanceSufficient(payPrice);
        if (pendingAction == 2) {
            chatThree();
        }

        if (pendingAction == 1) {
            unlockThree();
        }

        pendingAction = 0;
    }

    public final void setPendingAction(int action) {
        this.pendingAction = action;
    }

    /**
     * Paid chat unlock through chatThreeOpt, reached only from onBalanceSufficient. Its success
     * handling matches chatTwo: isChat becomes 2 on userDetail if loaded, a toast shows, and then
     * the conversation opens.
     */
    public final void chatThree() {
        showLoading();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.chatThreeOpt, map, new MyObserver(MineMainActivity.this) {
            @Override
            public void success(String responseString) {
                dismissLoading();
                PersionMainBean.DataBean.UserDetailVoBean user = userDetail;
                if (user != null) {
                    user.setIsChat(2);
                }

                Toast.makeText((Context) MineMainActivity.this, (CharSequence) "解锁成功", 0).show();
                startChat();
            }
        });

    }

    /**
     * Chooses the confirm dialog text from the current isTwoBlack flag: 2 asks to remove the user
     * from the blacklist, and anything else warns about blocking. Both buttons call
     * toggleBlacklist, which sends the unchanged flag and flips it on success.
     */
    public final void showBlacklistDialog() {
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        if (mainBean.getData().getUserDetailVo().getIsTwoBlack() == 2) {
            DialogHelper dialogHelper = DialogHelper.INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
            setDialog(dialogHelper.showSingleOkDialog(mContext, "是否将对方移出黑名单？", "确认移出", new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // toggleBlacklist does not replace the stored dialog, so getDialog still
                    // returns this confirm dialog when it is dismissed right after.
                    toggleBlacklist();
                    Dialog dialog = getDialog();
                    if (dialog == null) {
                        Intrinsics.throwNpe();
                    }
                    dialog.dismiss();

                }
            }));
        } else {
            DialogHelper dialogHelper = DialogHelper.INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
            setDialog(dialogHelper.showSingleOkDialog(mContext, "双方将无法再看到对方的动态且不再接收对方私聊信息。", "确认拉黑", new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    toggleBlacklist();
                    Dialog dialog = getDialog();
                    if (dialog == null) {
                        Intrinsics.throwNpe();
                    }
                    dialog.dismiss();

                }
            }));
        }

    }

    /**
     * Builds the tag dialog from dialog_comment and finds its views through the window's decor
     * view, which must exist. The close icon and a successful submit both dismiss it. The
     * ObjectRef holders let the listeners reach the dialog and adapter.
     */
    public final void showCommentDialog() {
        final ObjectRef<Dialog> commentDialog = new ObjectRef<>();

        commentDialog.element = DialogHelper.INSTANCE.createDialog(this, R.layout.dialog_comment);
        Window window = commentDialog.element.getWindow();
        if (window == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(window, "commentDialog.window!!");
        View view = window.getDecorView();
        Intrinsics.checkExpressionValueIsNotNull(view, "commentDialog.window!!.decorView");
        ((ImageView) view.findViewById(R.id.iv_close_comment)).setOnClickListener(new DialogDismissListener(commentDialog));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recy_comment);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "view.recy_comment");
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        final ObjectRef<PersonalityTagAdapter> adapter = new ObjectRef<>();

        adapter.element = new PersonalityTagAdapter();
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_comment);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "view.recy_comment");
        recyclerView.setAdapter(adapter.element);
        adapter.element.setOnItemClickListener(new SelectionToggleListener(adapter));
        //完成评价
        ((TextView) view.findViewById(R.id.tv_ok_comment)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // With no tag selected, a toast shows and the dialog stays open. Otherwise
                // evaluateUser sends the joined positions and the dialog closes.
                if (adapter.element.getSelectedPositions().size() == 0) {
                    Toast toast = Toast.makeText((Context) MineMainActivity.this, (CharSequence) "请选择评价内容", 0);
                    toast.show();
                    Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(…         show()\n        }");
                    return;
                }

                evaluateUser(adapter.element.joinSelectedPositions());
                commentDialog.element.dismiss();
            }
        });
    }

    /**
     * Builds the more-options sheet from dialog_user_more. Its blacklist label follows isTwoBlack,
     * the close text and the outer view_close both dismiss it, and each of the three actions
     * closes it after starting.
     */
    public final void showItemMenu() {
        final ObjectRef<Dialog> itemRightDialog = new ObjectRef<>();
        DialogHelper dialogHelper = DialogHelper.INSTANCE;

        itemRightDialog.element = dialogHelper.createDialog(this, R.layout.dialog_user_more);
        Window window = itemRightDialog.element.getWindow();
        if (window == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(window, "itemRightDialog.window!!");
        View view = window.getDecorView();
        Intrinsics.checkExpressionValueIsNotNull(view, "itemRightDialog.window!!.decorView");
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        PersionMainBean.DataBean.UserDetailVoBean userDetailVo = mainBean.getData().getUserDetailVo();

        TextView tv_item_right_black = (TextView) view.findViewById(R.id.tv_item_right_black);
        Intrinsics.checkExpressionValueIsNotNull(tv_item_right_black, "itemRightView.tv_item_right_black");
        // Label rule: 2 shows the remove-from-blacklist text and any other value shows the add
        // text, matching showBlacklistDialog's choice.
        tv_item_right_black.setText(userDetailVo.getIsTwoBlack() == 2 ? "移除黑名单" : "加入黑名单");
        ((TextView) view.findViewById(R.id.tv_item_right_close)).setOnClickListener(new DialogDismissListener(itemRightDialog));
        view.findViewById(R.id.view_close).setOnClickListener(new DialogDismissListener(itemRightDialog));
        TextView tv_item_right_pull = (TextView) view.findViewById(R.id.tv_item_right_pull);
        tv_item_right_pull.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                //举报传递个id跟Type
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Pair[] params = new Pair[2];
                // ReportActivity receives the target id as a string and a type value of 1.
                params[0] = TuplesKt.to("id", String.valueOf(mainBean.getData().getUserDetailVo().getId()));
                params[1] = TuplesKt.to("type", 1);
                AnkoInternals.internalStartActivity(MineMainActivity.this, ReportActivity.class, params);
                itemRightDialog.element.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_item_right_remark)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                //设置备注传递个id 跟当前名字
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Pair[] params = new Pair[2];
                params[0] = TuplesKt.to("beUserId", String.valueOf(mainBean.getData().getUserDetailVo().getId()));
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                params[1] = TuplesKt.to("name", mainBean.getData().getUserDetailVo().getNickname());
                AnkoInternals.internalStartActivity(MineMainActivity.this, SetRemarkActivity.class, params);
                itemRightDialog.element.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_item_right_black)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The menu is closed before the blacklist confirm dialog opens, so only one dialog
                // is on screen.
                itemRightDialog.element.dismiss();
                showBlacklistDialog();
            }
        });

    }

    /**
     * Opens a private RongIM conversation with the viewed user. The target id is the profile id
     * turned into a string, and the nickname is passed as the conversation title. It is called
     * directly when chat is already unlocked, and after chatTwo or chatThree succeed.
     */
    public final void startChat() {
        //启动单聊
        RongIM rongIM = RongIM.getInstance();
        Context context = mContext;
        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        String targetId = String.valueOf(mainBean.getData().getUserDetailVo().getId());
        if (mainBean == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
        Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
        String nickname = mainBean.getData().getUserDetailVo().getNickname();
        rongIM.startConversation(context, conversationType, targetId, nickname);

    }

    /**
     * Set-up order: toolbar text, mode, listeners, title bar, menu icon, and then the first
     * loadHomeInfo. The listeners are attached before any data exists, so they read mainBean only
     * when clicked.
     */
    @Override
    public void initView() {
        TextView tv_title = tvRight;
        Intrinsics.checkExpressionValueIsNotNull(tv_title, "tv_Right");
        tv_title.setText("历史访客");
        type2 = getIntent().getIntExtra("type", -1);
        String targetUserId = String.valueOf(getUserId());
        // The string form of the lazy target id is compared with the inherited userId string. For
        // example, an extra of 42 and a logged-in userId of "42" make type2 1, whatever the type
        // extra held.
        if (Intrinsics.areEqual(targetUserId, userId)) {
            type2 = 1;
        }

        initListener();
        setTitleVisible(false);
        getIvRight().setImageResource(R.mipmap.ic_title_more);
        loadHomeInfo();
        // The ll_woman panel is shown only when the logged-in user's sex from UserStore is 2. It
        // is never hidden again here.
        if (UserStore.INSTANCE.getUserInfo().getSex() == 2) {
            findViewCached(R.id.ll_woman).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_mine_main);
    }

    /**
     * Wires every click on the page. Most handlers dereference mainBean through Kotlin null
     * checks, so they expect a completed loadHomeInfo.
     */
    @Override
    public void initListener() {
        getIvRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                showItemMenu();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                AnkoInternals.internalStartActivity(MineMainActivity.this, HistoryFriendActivity.class, new Pair[0]);
            }
        });
        TextView tvEditInfo = (TextView) findViewCached(R.id.tv_eidt_info);
        tvEditInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                AnkoInternals.internalStartActivity(MineMainActivity.this, PersionInfoActivity.class, new Pair[]{TuplesKt.to("typeBy", 2)});
            }
        });
        ((LinearLayout) findViewCached(R.id.ll_dyn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // In own-profile mode the viewer's own activity list opens. Otherwise
                // HerDynActivity opens and receives the loaded userDetail under "user".
                if (getType() == 1) {
                    Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
                    AnkoInternals.internalStartActivity(mContext, MineDynActivity.class, new Pair[0]);
                } else {
                    AnkoInternals.internalStartActivity(MineMainActivity.this, HerDynActivity.class, new Pair[]{TuplesKt.to("user", getUserDetail())});
                }
            }
        });
        ((LinearLayout) findViewCached(R.id.ll_mine_phone)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                PersionMainBean.DataBean.UserDetailVoBean user = userDetail;
                if (user != null) {
                    // Same four-part lock test as in renderUserInfo. While it holds, only a toast
                    // shows; otherwise MineAlbumActivity opens with the profile id. Nothing
                    // happens before userDetail is loaded.
                    if (getType() == 2 && user.getIsPay() == 2 && user.getIsChat() == 1 && user.getIsPhoto() == 1) {
                        Toast toast = Toast.makeText((Context) MineMainActivity.this, (CharSequence) "对方相册已上锁", 0);
                        toast.show();
                        Intrinsics.checkExpressionValueIsNotNull(toast, "Toast\n        .makeText(…         show()\n        }");
                    } else {
                        PersionMainBean.DataBean.UserDetailVoBean current = getUserDetail();
                        if (current == null) {
                            Intrinsics.throwNpe();
                        }
                        AnkoInternals.internalStartActivity(MineMainActivity.this, MineAlbumActivity.class, new Pair[]{TuplesKt.to("id", current.getId())});
                    }
                }

            }
        });
        ((TextView) findViewCached(R.id.tv_del_block)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                String targetId = String.valueOf(mainBean.getData().getUserDetailVo().getId());

                // The ids are compared as strings, and the unlock flow starts only when the
                // profile is not the viewer's own.
                if (!Intrinsics.areEqual(targetId, MineMainActivity.this.userId)) {
                    MineMainActivity.this.unlockOne();
                }

            }
        });
        ((TextView) findViewCached(R.id.tv_eval)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                String targetId = String.valueOf(mainBean.getData().getUserDetailVo().getId());

                if (!Intrinsics.areEqual(targetId, MineMainActivity.this.userId)) {
                    if (mainBean == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                    Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                    // The dialog opens only for another user's profile that has not been evaluated
                    // yet (isEvaluate not 2).
                    if (mainBean.getData().getUserDetailVo().getIsEvaluate() != 2) {
                        MineMainActivity.this.showCommentDialog();
                    }
                }

            }
        });
        ((RelativeLayout) findViewCached(R.id.rl_chat)).setOnClickListener(new View.OnClickListener() {


            @Override
            public final void onClick(View view) {
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                // When getIsChatAndIsPhoto is true the conversation opens at once. Otherwise
                // chatOne asks the server for quota and shows one of its dialogs.
                if (mainBean.getData().getUserDetailVo().getIsChatAndIsPhoto()) {
                    MineMainActivity.this.startChat();
                } else {
                    MineMainActivity.this.chatOne();
                }

            }
        });
        ((ImageView) findViewCached(R.id.iv_head)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                Context context = mContext;
                Intrinsics.checkExpressionValueIsNotNull(context, "mContext");
                Pair[] params = new Pair[1];
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                params[0] = TuplesKt.to("url", mainBean.getData().getUserDetailVo().getAvatar());
                AnkoInternals.internalStartActivity(context, HeadActivity.class, params);
            }
        });
        //喜欢
        ((ImageView) findViewCached(R.id.iv_love)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                // isBeckoning 1 sends optType 1 and any other value sends 2. toggleLike's success
                // then stores 2 after an optType 1 request and 1 after anything else, so repeated
                // taps alternate.
                if (mainBean.getData().getUserDetailVo().getIsBeckoning() == 1) {
                    MineMainActivity activity = MineMainActivity.this;
                    if (mainBean == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                    Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                    int beUserId = mainBean.getData().getUserDetailVo().getId();
                    activity.toggleLike(beUserId, 1);
                } else {
                    MineMainActivity activity = MineMainActivity.this;
                    if (mainBean == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                    Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                    int beUserId = mainBean.getData().getUserDetailVo().getId();
                    activity.toggleLike(beUserId, 2);
                }

            }
        });
    }

    /**
     * Reacts to app-wide EventBus messages after the inherited handler. 10013 carries a new
     * nickname, 10017 triggers a reload, and 10029 opens the album when its target id matches the
     * viewed user. Other codes are ignored here.
     */
    @Override
    public void onEventMainThread(EventMessage messageEvent) {
        super.onEventMainThread(messageEvent);
        if (messageEvent == null) {
            Intrinsics.throwNpe();
        }

        switch (messageEvent.getCode()) {
            //备注名修改后更新标题
            case 10013:
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                mainBean.getData().getUserDetailVo().setNickname(messageEvent.getNickname());
                setTitle(messageEvent.getNickname());
                // After the local nickname and title are changed, event 10014 is posted for other
                // listeners. toggleLike posts the same code.
                EventBus.getDefault().post(new EventMessage(10014));
                break;
            case 10017:
                loadHomeInfo();
                break;
            case 10029:
                // The event's target id is compared as an int with the lazy intent id, so events
                // for other profiles leave this page unchanged.
                if (messageEvent.getTargetUserId() == getUserId()) {
                    PersionMainBean.DataBean.UserDetailVoBean user = userDetail;
                    if (user != null) {
                        // isSendGift is set directly on the loaded detail, if any, before the lock
                        // panel is hidden and the album grid shown.
                        user.isSendGift = 2;
                    }

                    LinearLayout ll_lock = (LinearLayout) findViewCached(R.id.ll_lock);
                    Intrinsics.checkExpressionValueIsNotNull(ll_lock, "ll_lock");
                    ll_lock.setVisibility(View.GONE);
                    RecyclerView rcy = (RecyclerView) findViewCached(R.id.rcy_phone);
                    Intrinsics.checkExpressionValueIsNotNull(rcy, "rcy_phone");
                    rcy.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * Returning to a stopped page fetches the profile again, so changes made on other screens
     * (remarks, evaluations, unlocks) appear.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        loadHomeInfo();
    }

    /**
     * onResume follows onRestart in the Android lifecycle, so on return the page is first redrawn
     * from the cached data and again when the reload finishes. On the first resume nothing is
     * drawn, because both fields are still null.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mainBean != null && userDetail != null) {
            renderUserInfo();
        }

    }

    /**
     * Converts the gap between now and newTime into a status text. Both values are treated as
     * epoch milliseconds, and userDetail must be loaded. A gap of 300000 ms or less counts as
     * online. Longer gaps set a default text and then run through a series of ifs, and each
     * matching if overwrites the text.
     */
    public final void updateOnlineStatus() {
        long now = System.currentTimeMillis();
        if (userDetail == null) {
            Intrinsics.throwNpe();
        }

        PersionMainBean.DataBean.UserDetailVoBean user = userDetail;
        long elapsed = now - user.getNewTime();
        // 300000 ms is 5 minutes, 3600000 is 1 hour, 7200000 is 2 hours, 86400000 is 1 day and
        // 604800000 is 7 days.
        if (elapsed > (long) 300000) {
            TextView tvOnline = (TextView) findViewCached(R.id.tv_online);
            Intrinsics.checkExpressionValueIsNotNull(tvOnline, "tv_online");
            tvOnline.setText("一小时内");
            // Between 5 minutes and exactly 1 hour the default text set above stays. Only gaps
            // strictly above 1 hour and below 2 hours switch to the one-hour-ago text.
            if (elapsed > (long) 3600000 && elapsed < (long) 7200000) {
                tvOnline = (TextView) findViewCached(R.id.tv_online);
                Intrinsics.checkExpressionValueIsNotNull(tvOnline, "tv_online");
                tvOnline.setText("一小时前");
            }

            if (elapsed >= (long) 7200000 && elapsed < (long) 86400000) {
                tvOnline = (TextView) findViewCached(R.id.tv_online);
                Intrinsics.checkExpressionValueIsNotNull(tvOnline, "tv_online");
                StringBuilder stringBuilder = new StringBuilder();
                // Whole hours by integer division. For example, 9000000 ms (2.5 hours) shows 2
                // followed by the hours-ago suffix.
                stringBuilder.append(elapsed / (long) 3600000);
                stringBuilder.append("小时前");
                tvOnline.setText(stringBuilder.toString());
            }

            // From 1 day on, the text is whole days. For example, 259200000 ms shows 3 followed by
            // the days-ago suffix. The next block writes the same text again for gaps under 7
            // days.
            if (elapsed >= (long) 86400000) {
                tvOnline = (TextView) findViewCached(R.id.tv_online);
                Intrinsics.checkExpressionValueIsNotNull(tvOnline, "tv_online");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(elapsed / (long) 86400000);
                stringBuilder.append("天前");
                tvOnline.setText(stringBuilder.toString());
            }

            if (elapsed >= (long) 86400000 && elapsed < (long) 604800000) {
                tvOnline = (TextView) findViewCached(R.id.tv_online);
                Intrinsics.checkExpressionValueIsNotNull(tvOnline, "tv_online");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(elapsed / (long) 86400000);
                stringBuilder.append("天前");
                tvOnline.setText(stringBuilder.toString());
            }

            // From 7 days on, the day count is replaced by a fixed seven-days-ago text, so 30 days
            // also shows 7.
            if (elapsed >= (long) 604800000) {
                tvOnline = (TextView) findViewCached(R.id.tv_online);
                Intrinsics.checkExpressionValueIsNotNull(tvOnline, "tv_online");
                tvOnline.setText("7天前");
            }
        } else {
            TextView tvOnline = (TextView) findViewCached(R.id.tv_online);
            Intrinsics.checkExpressionValueIsNotNull(tvOnline, "tv_online");
            tvOnline.setText("在线");
        }

    }

    public final int getType() {
        return this.type2;
    }

    /**
     * The first call reads the intent extra through the lazy, and later calls return the cached
     * value. It is -1 when no "userId" extra was given.
     */
    public final int getUserId() {
        return ((Number) this.userIdLazy.getValue()).intValue();
    }

    public final double getDistance() {
        return ((Number) this.distanceLazy.getValue()).doubleValue();
    }

    public final void setMainBean(PersionMainBean bean) {
        this.mainBean = bean;
    }

    public final void setUserDetail(PersionMainBean.DataBean.UserDetailVoBean bean) {
        this.userDetail = bean;
    }

    /**
     * Sends a like (i equal to 1) or unlike (any other value) for beUserId. The viewer id comes
     * from UserStore here, not from the inherited userId string used by the other requests. On
     * success it updates isBeckoning, the heart icon and posts event 10014, without a reload.
     */
    public final void toggleLike(final int beUserId, final int i) {
        Map<String, Object> map = new HashMap<>();
        (MineMainActivity.this).showLoading();
        map.put("optType", i);
        map.put("beUserId", beUserId);
        map.put("userId", UserStore.INSTANCE.getUserInfo().getId());
        HttpManager.getInstance().post(Api.yesAndNoLikeOpt, map, new MyObserver(mContext) {

            @Override
            public void success(String requestSucString) {
                (MineMainActivity.this).dismissLoading();
                if (i == 1) {
                    showToast("已加入心动");
                } else {
                    showToast("已取消心动");
                }
                if (mainBean == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData(), "mainBean!!.data");
                Intrinsics.checkExpressionValueIsNotNull(mainBean.getData().getUserDetailVo(), "mainBean!!.data.userDetailVo");
                // Kept in step with renderUserInfo, which shows the filled heart only when
                // isBeckoning is 2.
                mainBean.getData().getUserDetailVo().setIsBeckoning(i == 1 ? 2 : 1);
                ((ImageView) findViewCached(R.id.iv_love)).setImageResource(i == 1 ? R.mipmap.ic_love_on : R.mipmap.ic_love_off);
                EventBus.getDefault().post(new EventMessage(10014));
            }
        });

    }

    public final void placeholder() {
    }

    static {
        KProperty[] properties = new KProperty[2];
        PropertyReference1Impl idProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MineMainActivity.class), "id", "getId()I");
        Reflection.property1(idProperty);
        properties[0] = idProperty;
        PropertyReference1Impl distanceProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MineMainActivity.class), "tance", "getTance()D");
        Reflection.property1(distanceProperty);
        properties[1] = distanceProperty;
        $$delegatedProperties = properties;
        new Companion(null);
    }

    /**
     * Returns the view for an id from viewCache, creating the map on first use. The id is boxed to
     * Integer as the key.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View viewIn = (View) viewCache.get(id);
        // A null result is stored too, but the next get returns null again, so missing views are
        // searched for on each call and never served as a cached hit.
        if (viewIn == null) {
            viewIn = findViewById(id);
            viewCache.put(id, viewIn);
        }
        return viewIn;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}

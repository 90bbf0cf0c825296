/*
 * Shows the profile page of another user and, when the id in the intent is the signed-in user's
 * own id, a self view with extra controls. initView reads the intent, wires the listeners and
 * calls loadUserHome. Each loadUserHome response is stored in mainBean and userDetail, and
 * showUserInfo draws the page from them. Later reloads come from onRestart, EventBus events,
 * unlocks and evaluations. Album, chat and WeChat access each start with a check request whose
 * answer leads to one of three paths: open at once, spend a free chance, or show a pay dialog.
 * Paid unlocks return through onPaySuccess or onPayFinished, keyed on type2, and balance-funded
 * actions return through onBalanceSufficient, keyed on pendingAction.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.bean.ActBean;
import com.garbenor.secret.bean.CareerBean;
import com.garbenor.secret.bean.ChatOneBean;
import com.garbenor.secret.bean.Goods;
import com.garbenor.secret.bean.PayConfigBean;
import com.garbenor.secret.bean.PersionMainBean;
import com.garbenor.secret.bean.PhoneOneBean;
import com.garbenor.secret.bean.PictureVo;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.BaseBean;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.garbenor.secret.netUtls.ParameterizedObserver;
import com.garbenor.secret.ui.act.ActDetailActivity;
import com.garbenor.secret.ui.act.SetRemarkActivity;
import com.garbenor.secret.ui.main.ShopActivity;
import com.garbenor.secret.ui.pub.CertifacationCenterActivity;

import app.base.BaseItemAdapter;
import app.base.EventMessage;
import app.recharge.PayBaseActivity;
import app.ui.SystemInputHelper;
import app.ui.image.ImageLoader;
import app.store.UserStore;
import app.dialog.DialogHelper;
import app.dialog.LocationHelper;
import app.ui.adapter2.ActAdapter;
import app.ui.adapter2.ColorTagAdapter;
import app.ui.adapter2.EvaluateAdapter;
import app.ui.adapter2.GoodsAdapter;
import app.ui.adapter2.PersonalityTagAdapter;
import app.ui.adapter2.UserAlbumAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Ref;

import app.init.ScreenUtil;
import app.init.SpannableBuilder;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//用户主页  陌生人 或者 好友
public final class UserMainActivity extends PayBaseActivity {

    /**
     * Static holder for openProfile and openProfileWithDistance, which other screens call to start
     * this page with the userId and type extras it reads.
     */
    public static final Companion companion = new Companion();
    /**
     * Last parsed lookPersonalHome response. It stays null until the first load returns, and most
     * click handlers and unlock requests dereference it without a check, so they rely on that load
     * having finished.
     */
    public PersionMainBean mainBean;
    /**
     * Gift chosen elsewhere through setGoods. sendGift sends its id, then rewrites its count and
     * picture list in place before attaching it as JSON to the chat message.
     */
    public Goods goods;
    /**
     * Points at mainBean.data.userDetailVo after each load. showUserInfo fills the page only when
     * it is non-null, and showWechatDialog and the HerDynActivity links read it directly.
     */
    public PersionMainBean.DataBean.UserDetailVoBean userDetail;
    /**
     * Three-second timer started in initView that hides both hint bubbles when it ends. A tap on
     * tv_pop cancels it, and so does onDestroy.
     */
    public CountDownTimer timer;
    /**
     * Set through setPendingAction and read once by onBalanceSufficient, which clears it to 0
     * afterwards. Values other than 1, 2 and 3 start nothing.
     */
    public int pendingAction;
    /**
     * Backing map for findViewCached, keyed by view id and created on the first lookup.
     */
    public HashMap<Integer, View> viewCache;
    /**
     * Value 1 marks the self view. initView sets it from the intent's "type" extra, or forces it
     * to 1 when the shown id equals the signed-in id. It stays -1 until initView runs.
     */
    public int type3 = -1;
    /**
     * Reading waits until the first getValue call, because no intent is attached to the activity
     * while its constructor runs. After that, every getUserId call returns the same number.
     */
    public final Lazy<Integer> userIdLazy;
    /**
     * Adapter for the activity list in rv_act. It is attached once in initView and kept across
     * loads: showUserInfo clears and refills its data, and updateActivity edits that data in
     * place.
     */
    public ActAdapter actAdapter;

    public UserMainActivity() {
        // id of the shown user, read from the intent on first use
        userIdLazy = LazyKt.lazy(() -> getIntent().getIntExtra("userId", -1));
        actAdapter = new ActAdapter();
    }

    /**
     * Static forwarders used by the inner listeners. Each one calls the matching method, or
     * returns the matching field, of the given activity and adds no logic of its own.
     */
    public static final void access$showErrorState(UserMainActivity activity) {
        activity.showErrorState();
    }

    public static final void access$toggleBlacklist(UserMainActivity activity) {
        activity.toggleBlacklist();
    }

    public static final void access$checkAlbumUnlock(UserMainActivity activity) {
        activity.checkAlbumUnlock();
    }

    public static final void access$useAlbumUnlockChance(UserMainActivity activity) {
        activity.useAlbumUnlockChance();
    }

    public static final void access$loadUserHome(UserMainActivity activity) {
        activity.loadUserHome();
    }

    public static final void access$checkChatUnlock(UserMainActivity activity) {
        activity.checkChatUnlock();
    }

    public static final Context access$getMContext(UserMainActivity activity) {
        return activity.mContext;
    }

    public static final CountDownTimer access$getTimer(UserMainActivity activity) {
        return activity.timer;
    }

    public static final void access$checkWechatUnlock(UserMainActivity activity) {
        activity.checkWechatUnlock();
    }

    public static final void access$showUserInfo(UserMainActivity activity) {
        activity.showUserInfo();
    }

    public static final void access$showBlacklistDialog(UserMainActivity activity) {
        activity.showBlacklistDialog();
    }

    public static final void access$showWechatDialog(UserMainActivity activity) {
        activity.showWechatDialog();
    }

    public static final void access$submitEvaluation(UserMainActivity activity, String type) {
        activity.submitEvaluation(type);
    }

    /**
     * Balance-funded album unlock through unLockThreeOpt, started by onBalanceSufficient when
     * pendingAction is 1. On success it shows the photo grid at once and sets isPhoto to 2
     * locally. Any showUserInfo call before the reload returns, such as from onResume, therefore
     * fails the lock test and keeps the album open; loadUserHome then redraws from server data.
     */
    public final void unlockAlbumByBalance() {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // beUserId comes from the loaded bean here, whereas loadUserHome takes it from the intent
        // through getUserId.
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.unLockThreeOpt, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                UserMainActivity.this.dismissLoadingDialog();
                Toast.makeText(UserMainActivity.this, "解锁成功", Toast.LENGTH_SHORT).show();
                UserMainActivity.this.findViewCached(R.id.ll_lock).setVisibility(View.GONE);
                UserMainActivity.this.findViewCached(R.id.rcy_phone).setVisibility(View.VISIBLE);
                UserMainActivity.this.getMainBean().getData().getUserDetailVo().setIsPhoto(2);
                UserMainActivity.this.loadUserHome();
            }
        });
    }

    /**
     * Asks the server whether the album of the shown user is already paid or whether free chances
     * remain. isPaid 1 unlocks at once through onPaySuccess with type2 2. Otherwise the dialog
     * depends on isVip and the remaining chance count canNum.
     */
    public final void checkAlbumUnlock() {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.unLockOneOpt, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                UserMainActivity.this.dismissLoadingDialog();
                PhoneOneBean bean = UserMainActivity.this.gson.fromJson(responseStr, PhoneOneBean.class);
                // type2 must be 2 before onPaySuccess runs, because that value selects the album
                // branch and is reset there.
                if (bean.getData().isPaid == 1) {
                    UserMainActivity.this.setType2(2);
                    UserMainActivity.this.onPaySuccess();
                } else {
                    int canNum = bean.getData().getCanNum();
                    // With isVip 2, the code shows a confirm dialog when chances remain and a pay
                    // dialog otherwise. Any other isVip value spends a remaining chance
                    // automatically after a delay. The chat and WeChat checks key that automatic
                    // path on isVip 1 instead, so the values are not interchangeable between the
                    // three checks.
                    if (bean.getData().getIsVip() == 2) {
                        // A canNum of 0 or below counts as no chance left. Example: canNum 2 shows
                        // a dialog that counts 2 remaining, and only its button spends one through
                        // useAlbumUnlockChance; the dialog is dismissed right after that request
                        // starts.
                        if (canNum >= 1) {
                            UserMainActivity activity = UserMainActivity.this;
                            activity.setDialog(DialogHelper.INSTANCE.showSingleOkDialog(access$getMContext(activity),
                                    "您今日还剩(" + canNum + "次)解锁相册机会，\n确认使用一次机会吗？",
                                    "确认解锁", new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View view) {
                                            access$useAlbumUnlockChance(UserMainActivity.this);
                                            UserMainActivity.this.getDialog().dismiss();
                                        }
                                    }));
                        } else {
                            // No chances left: the dialog_wx_show layout is reused with the album
                            // pay background and texts. tv_pay opens the pay-type dialog with type
                            // 2 for this user, and tv_vip, relabelled, only closes the dialog.
                            UserMainActivity.this.setDialog(DialogHelper.INSTANCE.createDialog(UserMainActivity.this, R.layout.dialog_wx_show));
                            View view = DialogHelper.INSTANCE.getDecorView(UserMainActivity.this.getDialog());
                            view.findViewById(R.id.ll_content_wx).setBackgroundResource(R.mipmap.bg_dialog_wx_pay);
                            ((TextView) view.findViewById(R.id.tv_title)).setText("今日免费次数已用尽");
                            ((TextView) view.findViewById(R.id.tv_wx_no)).setText("直接充值9.9即可解锁查看快快行动吧~");
                            SpannableBuilder builder = SpannableBuilder.of("解锁相册，9.9开启亲密之旅");
                            builder.setSize(5, 8, 21);
                            ((TextView) view.findViewById(R.id.tv_pay)).setText(builder.build());
                            ((TextView) view.findViewById(R.id.tv_vip)).setText("取消");
                            view.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    UserMainActivity.this.getDialog().dismiss();
                                    UserMainActivity activity = UserMainActivity.this;
                                    int id = activity.getMainBean().getData().getUserDetailVo().getId();
                                    // money 0: the default price
                                    activity.showPayTypeDialog(2, String.valueOf(id), 0);
                                }
                            });
                            view.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    UserMainActivity.this.getDialog().dismiss();
                                }
                            });
                        }
                    } else if (canNum >= 1) {
                        UserMainActivity activity = UserMainActivity.this;
                        String text = UserMainActivity.this.getString(R.string.free_open_lock);
                        activity.setDialog(DialogHelper.INSTANCE.showTextDialog(access$getMContext(activity), text));
                        // The Handler is bound to the main looper, so the later dismiss and
                        // request run on the UI thread. If the page closes first, the Runnable
                        // does nothing.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (UserMainActivity.this.isFinishing() || UserMainActivity.this.isDestroyed()) return;
                                UserMainActivity.this.getDialog().dismiss();
                                access$useAlbumUnlockChance(UserMainActivity.this);
                            }
                        }, 3000L);
                    } else {
                        UserMainActivity.this.setDialog(DialogHelper.INSTANCE.createDialog(UserMainActivity.this, R.layout.dialog_wx));
                        View view = DialogHelper.INSTANCE.getDecorView(UserMainActivity.this.getDialog());
                        view.findViewById(R.id.ll_content_code).setBackgroundResource(R.mipmap.bg_dialog_code_pay);
                        SpannableBuilder builder = SpannableBuilder.of("解锁相册，9.9开启亲密之旅");
                        builder.setSize(5, 8, 21);
                        ((TextView) view.findViewById(R.id.tv_pay)).setText(builder.build());
                        view.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                UserMainActivity.this.getDialog().dismiss();
                                UserMainActivity activity = UserMainActivity.this;
                                int id = activity.getMainBean().getData().getUserDetailVo().getId();
                                activity.showPayTypeDialog(2, String.valueOf(id), 0);
                            }
                        });
                        view.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                UserMainActivity.this.getDialog().dismiss();
                                AnkoInternals.internalStartActivity(UserMainActivity.this, MineMemberActivity.class, new Pair[0]);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Spends one free album chance through unLockTwoOpt. Its success handling matches
     * unlockAlbumByBalance: hide the lock, show the grid, mark isPhoto 2 locally, then reload.
     */
    public final void useAlbumUnlockChance() {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.unLockTwoOpt, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                UserMainActivity.this.dismissLoadingDialog();
                Toast.makeText(UserMainActivity.this, "解锁成功", Toast.LENGTH_SHORT).show();
                UserMainActivity.this.findViewCached(R.id.ll_lock).setVisibility(View.GONE);
                UserMainActivity.this.findViewCached(R.id.rcy_phone).setVisibility(View.VISIBLE);
                UserMainActivity.this.getMainBean().getData().getUserDetailVo().setIsPhoto(2);
                UserMainActivity.this.loadUserHome();
            }
        });
    }

    /**
     * Reload with no follow-up step. It is used by initView, onRestart, event 10017,
     * scrollToBottomAndReload, submitEvaluation and the album unlocks.
     */
    public final void loadUserHome() {
        loadUserHome(null);
    }

    /** As loadUserHome, then runs the given step on the redrawn page (an unlock's number and photos come with it). */
    public final void loadUserHome(Runnable then) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // userId is the signed-in id and beUserId is the shown id from the intent. The current
        // coordinates held in MyApplication are sent along with them.
        map.put("beUserId", getUserId());
        map.put("nowLat", MyApplication.latitude);
        map.put("nowLon", MyApplication.longitude);
        // size 10 and current 1 are fixed values; this class never asks for another page.
        map.put("size", 10);
        map.put("current", 1);
        HttpManager.getInstance().post(Api.lookPersonalHome, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                UserMainActivity activity = UserMainActivity.this;
                // The whole bean is replaced, so the adapters rebuilt in showUserInfo read the new
                // lists. userDetail is then pointed at the new detail object, not updated in
                // place.
                activity.setMainBean(activity.gson.fromJson(responseStr, PersionMainBean.class));
                activity.setUserDetail(activity.getMainBean().getData().getUserDetailVo());
                access$showUserInfo(UserMainActivity.this);
                // dismissLoadingDialog runs even when this path showed no loading dialog, as on
                // the first load from initView.
                UserMainActivity.this.dismissLoadingDialog();
                // The follow-up runs only after showUserInfo, so it sees the new userDetail.
                // showWechatDialog depends on this order to read the refreshed wxNo.
                if (then != null) then.run();
            }
        });
    }

    /**
     * Spends one free chat chance through chatTwoOpt and opens the private conversation on
     * success. Unlike the album unlocks, it reloads nothing.
     */
    public final void useChatUnlockChance() {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.chatTwoOpt, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                UserMainActivity.this.dismissLoadingDialog();
                Toast.makeText(UserMainActivity.this, "解锁成功", Toast.LENGTH_SHORT).show();
                UserMainActivity.this.startChat();
            }
        });
    }

    public final ActAdapter getActAdapter() {
        return actAdapter;
    }

    /**
     * Chat access check through chatOneOpt, reached from rl_chat only when the signed-in user's
     * sex is 1. isPaid 1 opens chat. Otherwise, canNum above 0 spends a chance: automatically
     * after 3000 ms when isVip is 1, and through a dialog naming the count for any other isVip.
     * With no chances, the pay dialog's layout depends on isVip.
     */
    public final void checkChatUnlock() {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.chatOneOpt, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                UserMainActivity.this.dismissLoadingDialog();
                ChatOneBean bean = UserMainActivity.this.gson.fromJson(responseStr, ChatOneBean.class);
                if (bean.getData().isPaid == 1) {
                    UserMainActivity.this.startChat();
                } else if (bean.getData().getCanNum() > 0) {
                    if (bean.getData().getIsVip() == 1) {
                        UserMainActivity activity = UserMainActivity.this;
                        String text = UserMainActivity.this.getString(R.string.free_open_lock);
                        activity.setDialog(DialogHelper.INSTANCE.showTextDialog(access$getMContext(activity), text));
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // Same guard as in the album check: once the page is finishing or
                                // destroyed, neither the dismiss nor the request runs.
                                if (UserMainActivity.this.isFinishing() || UserMainActivity.this.isDestroyed()) return;
                                UserMainActivity.this.getDialog().dismiss();
                                UserMainActivity.this.useChatUnlockChance();
                            }
                        }, 3000L);
                    } else {
                        UserMainActivity activity = UserMainActivity.this;
                        // The message is a resource prefix, the count, then a resource suffix.
                        // Example: canNum 3 gives prefix + "3" + suffix; the WeChat check uses a
                        // different suffix resource.
                        String message = UserMainActivity.this.getString(R.string.unlock_count_prefix) + bean.getData().getCanNum()
                                + UserMainActivity.this.getString(R.string.unlock_count_suffix);
                        String okText = UserMainActivity.this.getString(R.string.qure_chat);
                        activity.setDialog(DialogHelper.INSTANCE.showSingleOkDialog(access$getMContext(activity), message, okText,
                                new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        UserMainActivity.this.useChatUnlockChance();
                                        UserMainActivity.this.getDialog().dismiss();
                                    }
                                }));
                    }
                } else if (bean.getData().getIsVip() == 1) {
                    // isVip 1 with no chances: dialog_wx with the chat-specific background,
                    // offering payment with type 3 or the member page.
                    UserMainActivity.this.setDialog(DialogHelper.INSTANCE.createDialog(UserMainActivity.this, R.layout.dialog_wx));
                    View view = DialogHelper.INSTANCE.getDecorView(UserMainActivity.this.getDialog());
                    view.findViewById(R.id.ll_content_code).setBackgroundResource(R.mipmap.bg_dialog_code_free);
                    SpannableBuilder builder = SpannableBuilder.of("解锁私聊，9.9开启亲密之旅");
                    builder.setSize(5, 8, 21);
                    ((TextView) view.findViewById(R.id.tv_pay)).setText(builder.build());
                    view.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            UserMainActivity.this.getDialog().dismiss();
                            UserMainActivity activity = UserMainActivity.this;
                            int id = activity.getMainBean().getData().getUserDetailVo().getId();
                            // Pay type 3 marks a chat unlock, which onPaySuccess turns into
                            // startChat.
                            activity.showPayTypeDialog(3, String.valueOf(id), 0);
                        }
                    });
                    view.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            UserMainActivity.this.getDialog().dismiss();
                            AnkoInternals.internalStartActivity(UserMainActivity.this, MineMemberActivity.class, new Pair[0]);
                        }
                    });
                } else {
                    // Any other isVip value with no chances: dialog_wx_show with payment with type
                    // 3, or cancel, which only closes the dialog.
                    UserMainActivity.this.setDialog(DialogHelper.INSTANCE.createDialog(UserMainActivity.this, R.layout.dialog_wx_show));
                    View view = DialogHelper.INSTANCE.getDecorView(UserMainActivity.this.getDialog());
                    view.findViewById(R.id.ll_content_wx).setBackgroundResource(R.mipmap.bg_dialog_wx_free);
                    ((TextView) view.findViewById(R.id.tv_title)).setText("今日免费次数已用尽");
                    ((TextView) view.findViewById(R.id.tv_wx_no)).setText("直接充值9.9即可解锁私聊快快行动吧~");
                    SpannableBuilder builder = SpannableBuilder.of("解锁私聊，9.9开启亲密之旅");
                    builder.setSize(5, 8, 21);
                    ((TextView) view.findViewById(R.id.tv_pay)).setText(builder.build());
                    ((TextView) view.findViewById(R.id.tv_vip)).setText("取消");
                    view.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            UserMainActivity.this.getDialog().dismiss();
                            UserMainActivity activity = UserMainActivity.this;
                            int id = activity.getMainBean().getData().getUserDetailVo().getId();
                            activity.showPayTypeDialog(3, String.valueOf(id), 0);
                        }
                    });
                    view.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            UserMainActivity.this.getDialog().dismiss();
                        }
                    });
                }
            }
        });
    }

    public final Goods getGoods() {
        return goods;
    }

    public final PersionMainBean getMainBean() {
        return mainBean;
    }

    /**
     * Returns type3, which the ll_dyn handler reads to choose between the self and the other-user
     * activity pages.
     */
    public final int getType() {
        return type3;
    }

    public final PersionMainBean.DataBean.UserDetailVoBean getUserDetail() {
        return userDetail;
    }

    /**
     * Same decision order as checkChatUnlock, against unLockWxOne. A paid account shows the WeChat
     * dialog at once, chances are spent through useWechatUnlockChance, and both pay dialogs pass
     * pay type 1. onPaySuccess handles type2 1 by reloading and then showing the dialog.
     */
    public final void checkWechatUnlock() {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.unLockWxOne, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                UserMainActivity.this.dismissLoadingDialog();
                ChatOneBean bean = UserMainActivity.this.gson.fromJson(responseStr, ChatOneBean.class);
                if (bean.getData().isPaid == 1) {
                    // With isPaid 1 there is no reload: the dialog reads wxNo from the userDetail
                    // already in memory.
                    access$showWechatDialog(UserMainActivity.this);
                } else if (bean.getData().getCanNum() > 0) {
                    if (bean.getData().getIsVip() == 1) {
                        UserMainActivity activity = UserMainActivity.this;
                        String text = UserMainActivity.this.getString(R.string.free_open_lock);
                        activity.setDialog(DialogHelper.INSTANCE.showTextDialog(access$getMContext(activity), text));
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (UserMainActivity.this.isFinishing() || UserMainActivity.this.isDestroyed()) return;
                                UserMainActivity.this.getDialog().dismiss();
                                UserMainActivity.this.useWechatUnlockChance();
                            }
                        }, 3000L);
                    } else {
                        UserMainActivity activity = UserMainActivity.this;
                        String message = UserMainActivity.this.getString(R.string.unlock_count_prefix) + bean.getData().getCanNum()
                                + UserMainActivity.this.getString(R.string.unlock_count_suffix_2);
                        String okText = UserMainActivity.this.getString(R.string.qure_wx);
                        activity.setDialog(DialogHelper.INSTANCE.showSingleOkDialog(access$getMContext(activity), message, okText,
                                new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        UserMainActivity.this.useWechatUnlockChance();
                                        UserMainActivity.this.getDialog().dismiss();
                                    }
                                }));
                    }
                } else if (bean.getData().getIsVip() == 1) {
                    UserMainActivity.this.setDialog(DialogHelper.INSTANCE.createDialog(UserMainActivity.this, R.layout.dialog_wx));
                    View view = DialogHelper.INSTANCE.getDecorView(UserMainActivity.this.getDialog());
                    // Unlike the album and chat branches, this dialog_wx branch sets no
                    // background, so the layout's own background is used.
                    SpannableBuilder builder = SpannableBuilder.of("查看微信，9.9开启亲密之旅");
                    builder.setSize(5, 8, 21);
                    ((TextView) view.findViewById(R.id.tv_pay)).setText(builder.build());
                    view.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            UserMainActivity.this.getDialog().dismiss();
                            UserMainActivity activity = UserMainActivity.this;
                            int id = activity.getMainBean().getData().getUserDetailVo().getId();
                            activity.showPayTypeDialog(1, String.valueOf(id), 0);
                        }
                    });
                    view.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            UserMainActivity.this.getDialog().dismiss();
                            AnkoInternals.internalStartActivity(UserMainActivity.this, MineMemberActivity.class, new Pair[0]);
                        }
                    });
                } else {
                    UserMainActivity.this.setDialog(DialogHelper.INSTANCE.createDialog(UserMainActivity.this, R.layout.dialog_wx_show));
                    View view = DialogHelper.INSTANCE.getDecorView(UserMainActivity.this.getDialog());
                    ((TextView) view.findViewById(R.id.tv_title)).setText("今日免费次数已用尽");
                    ((TextView) view.findViewById(R.id.tv_wx_no)).setText("直接充值9.9即可解锁查看快快行动吧~");
                    SpannableBuilder builder = SpannableBuilder.of("查看微信，9.9开启亲密之旅");
                    builder.setSize(5, 8, 21);
                    ((TextView) view.findViewById(R.id.tv_pay)).setText(builder.build());
                    ((TextView) view.findViewById(R.id.tv_vip)).setText("取消");
                    view.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            UserMainActivity.this.getDialog().dismiss();
                            UserMainActivity activity = UserMainActivity.this;
                            int id = activity.getMainBean().getData().getUserDetailVo().getId();
                            activity.showPayTypeDialog(1, String.valueOf(id), 0);
                        }
                    });
                    view.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            UserMainActivity.this.getDialog().dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Called after a user is removed from the blacklist. MAX_VALUE asks for the farthest offset,
     * which NestedScrollView limits to the end of its content; the page is then reloaded from the
     * server.
     */
    public final void scrollToBottomAndReload() {
        ((NestedScrollView) findViewCached(R.id.scrollview)).smoothScrollTo(0, Integer.MAX_VALUE);
        loadUserHome();
    }

    /**
     * Spends one free WeChat chance through unLockWxTwo. The dialog opens as the reload's
     * follow-up step rather than straight away, so it reads wxNo from the replaced userDetail.
     */
    public final void useWechatUnlockChance() {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.unLockWxTwo, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                UserMainActivity.this.dismissLoadingDialog();
                Toast.makeText(UserMainActivity.this, "解锁成功", Toast.LENGTH_SHORT).show();
                UserMainActivity.this.loadUserHome(UserMainActivity.this::showWechatDialog);
            }
        });
    }

    /**
     * Redraws the whole page from mainBean and userDetail after each load and from onResume. It
     * first resets to the normal state. Blocked, deleted or frozen accounts then schedule the
     * error panel. Next come the title-bar buttons, the header, the album lock, the details and
     * the lists. Lists get new adapters on every call, except actAdapter, which is cleared and
     * refilled.
     */
    public final void showUserInfo() {
        // The reset comes first, so a page that leaves the error state after a reload, such as
        // after unblocking, shows its content again.
        setErrorMode(false);
        findViewCached(R.id.ll_error).setVisibility(View.GONE);
        findViewCached(R.id.ll_all_bottom).setVisibility(View.VISIBLE);
        findViewCached(R.id.rl_chat).setVisibility(View.VISIBLE);
        // A value of 2 on either flag means a block in one direction. The panel changes are posted
        // to scrollview and run after this method returns, so they override the rl_chat visibility
        // that the synchronous code below sets.
        if (mainBean.getData().getUserDetailVo().getIsTwoBlack() == 2
                || mainBean.getData().getUserDetailVo().getIsOneBlack() == 2) {
            setErrorMode(true);
            // A minimum height of one screen keeps the scroll view covering the screen when only
            // the error panel has content.
            findViewCached(R.id.scrollview).setMinimumHeight(ScreenUtil.getScreenHeight(mContext));
            findViewCached(R.id.scrollview).post(new Runnable() {
                @Override
                public final void run() {
                    UserMainActivity.this.findViewCached(R.id.ll_error).setVisibility(View.VISIBLE);
                    UserMainActivity.this.findViewCached(R.id.ll_all_bottom).setVisibility(View.GONE);
                    UserMainActivity.this.findViewCached(R.id.rl_chat).setVisibility(View.GONE);
                    if (UserMainActivity.this.getMainBean().getData().getUserDetailVo().getIsOneBlack() == 2) {
                        ((TextView) UserMainActivity.this.findViewCached(R.id.tv_error)).setText("你已被对方加入黑名单，无法查看对方资料。");
                    }
                    // When both flags are 2, this check runs second, so the message saying the
                    // viewer blocked the other user is the one shown.
                    if (UserMainActivity.this.getMainBean().getData().getUserDetailVo().getIsTwoBlack() == 2) {
                        ((TextView) UserMainActivity.this.findViewCached(R.id.tv_error)).setText("你已把对方加入黑名单，无法查看对方资料。");
                    }
                }
            });
        }
        // The state 3 and state 2 runnables are posted after the blacklist one and run after it.
        // Their title, text and icon therefore replace any blacklist message. showErrorState also
        // hides the sex icon and greys the header image.
        if (mainBean.getData().getUserDetailVo().getState() == 3) {
            setErrorMode(true);
            findViewCached(R.id.scrollview).setMinimumHeight(ScreenUtil.getScreenHeight(mContext));
            findViewCached(R.id.scrollview).post(new Runnable() {
                @Override
                public final void run() {
                    UserMainActivity.this.setTitle("该账户已注销");
                    ((TextView) UserMainActivity.this.findViewCached(R.id.tv_error)).setText("该账户已注销");
                    ((ImageView) UserMainActivity.this.findViewCached(R.id.iv_error)).setImageResource(R.mipmap.ic_error_empty);
                    UserMainActivity.this.findViewCached(R.id.rl_chat).setVisibility(View.GONE);
                    access$showErrorState(UserMainActivity.this);
                }
            });
        }
        if (mainBean.getData().getUserDetailVo().getState() == 2) {
            setErrorMode(true);
            findViewCached(R.id.scrollview).setMinimumHeight(ScreenUtil.getScreenHeight(mContext));
            findViewCached(R.id.scrollview).post(new Runnable() {
                @Override
                public final void run() {
                    UserMainActivity.this.setTitle("该账户被冻结");
                    ((TextView) UserMainActivity.this.findViewCached(R.id.tv_error)).setText("该用户账户被冻结。");
                    ((ImageView) UserMainActivity.this.findViewCached(R.id.iv_error)).setImageResource(R.mipmap.ic_error_blocked);
                    UserMainActivity.this.findViewCached(R.id.rl_chat).setVisibility(View.GONE);
                    access$showErrorState(UserMainActivity.this);
                }
            });
        }
        // Title-bar buttons. The self view shows tvRight, which opens visitor history, and hides
        // the chat and evaluate buttons. Other users get the more icon and the evaluate button;
        // the button is hidden again when isEvaluate is 2.
        tvRight.setVisibility(View.GONE);
        getRightIcon().setVisibility(View.GONE);
        if (type3 == 1) {
            tvRight.setVisibility(View.VISIBLE);
            findViewCached(R.id.rl_chat).setVisibility(View.GONE);
            findViewCached(R.id.tv_eval).setVisibility(View.GONE);
        } else {
            getRightIcon().setVisibility(View.VISIBLE);
            findViewCached(R.id.tv_eval).setVisibility(View.VISIBLE);
            ((TextView) findViewCached(R.id.tv_eval)).setText("评价");
            ((TextView) findViewCached(R.id.view_tv_1)).setText("TA的评价");
            if (mainBean.getData().getUserDetailVo().getIsEvaluate() == 2) {
                findViewCached(R.id.tv_eval).setVisibility(View.GONE);
            }
        }
        PersionMainBean.DataBean.UserDetailVoBean detail = userDetail;
        if (detail != null) {
            if (detail.getSex() == UserStore.INSTANCE.getUserInfo().getSex()) { //同性
                View chatView = findViewCached(R.id.rl_chat);
                // INVISIBLE keeps the button's layout space. Acting only on a visible button means
                // a GONE set earlier, as on the self view, stays GONE.
                if (chatView.getVisibility() == View.VISIBLE) {
                    findViewCached(R.id.rl_chat).setVisibility(View.INVISIBLE);
                }
            }
            setTitle(detail.getNickname());
            ((SimpleDraweeView) findViewCached(R.id.iv_avatar)).setImageURI(detail.getAvatar());
            ((TextView) findViewCached(R.id.tv_name)).setText(detail.getNickname());
            // The VIP badge shows only when isVip is 2.
            findViewCached(R.id.tv_vip).setVisibility(detail.getIsVip() == 2 ? View.VISIBLE : View.GONE);
            // The last-active time is compared in milliseconds. Up to 604800000 (7 days) counts as
            // online, up to 7776000000 (90 days) as recently active, and anything older as
            // offline. Example: a newTime 10 days ago gives 864000000, which fails the first test
            // and passes the second.
            long elapsed = System.currentTimeMillis() - detail.getNewTime();
            TextView onlineView = (TextView) findViewCached(R.id.tv_online);
            String onlineText;
            if (elapsed <= 604800000L) {
                ((TextView) findViewCached(R.id.tv_online)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_online, 0, 0, 0);
                onlineText = "在线";
            } else if (elapsed <= 7776000000L) {
                ((TextView) findViewCached(R.id.tv_online)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_active, 0, 0, 0);
                onlineText = "最近活跃";
            } else {
                ((TextView) findViewCached(R.id.tv_online)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_offline, 0, 0, 0);
                onlineText = "离线";
            }
            onlineView.setText(onlineText);
            ImageView sexView = (ImageView) findViewCached(R.id.iv_sex);
            int sexIcon = R.mipmap.ic_sex_male;
            // Sex 1 gets the male icon; every other value gets the female one. A signed-in sex-1
            // user viewing such a profile also sees tv_pop_nan, which the initView timer hides
            // after three seconds unless tv_pop was tapped.
            if (detail.getSex() == 1) {
                ((ImageView) findViewCached(R.id.iv_sex_error)).setImageResource(R.mipmap.ic_sex_male);
            } else {
                ((ImageView) findViewCached(R.id.iv_sex_error)).setImageResource(R.mipmap.ic_sex_female);
                if (UserStore.INSTANCE.getUserInfo().getSex() == 1) {
                    if (findViewCached(R.id.tv_pop_nan).getVisibility() == View.GONE) {
                        findViewCached(R.id.tv_pop_nan).setVisibility(View.VISIBLE);
                    }
                }
                sexIcon = R.mipmap.ic_sex_female;
            }
            sexView.setImageResource(sexIcon);
            refreshPlaceholder();
            ImageLoader.loadRounded(mContext, detail.getAvatar(), (ImageView) findViewCached(R.id.iv_head), 10);
            UserInfoBean mine = UserStore.INSTANCE.getUserInfo();
            // && binds tighter than ||, so the viewer test reads as (sex 1 and not a member) or
            // sex 2. The lock also needs a shown user of sex 2 with isPay 2, isPhoto 1 and
            // isSendGift other than 2. After any unlock sets isPhoto to 2, the test fails and the
            // grid shows.
            if (detail.getSex() == 2 && (mine.getSex() == 1 && !mine.getIsMineVip() || mine.getSex() == 2)
                    && detail.getIsPay() == 2 && detail.getIsPhoto() == 1 && detail.isSendGift != 2) {
                findViewCached(R.id.ll_lock).setVisibility(View.VISIBLE);
                findViewCached(R.id.rcy_phone).setVisibility(View.GONE);
                ((TextView) findViewCached(R.id.tv_phone_num)).setText(new StringBuilder().append("一共")
                        .append(mainBean.getData().getUserAlbumList().size())
                        .append("张照片，其中").append(detail.getReadVanishPhotoNum())
                        .append("张阅后即焚照片").toString());
            } else {
                findViewCached(R.id.ll_lock).setVisibility(View.GONE);
                findViewCached(R.id.rcy_phone).setVisibility(View.VISIBLE);
            }
            TextView cityView = (TextView) findViewCached(R.id.tv_city);
            detail.getDistance();
            // With isHideDistance 2, only the address is shown. Otherwise the address is followed
            // by "|" and the distance text from LocationHelper.
            cityView.setText(detail.isHideDistance == 2 ? detail.getAddress()
                    : detail.getAddress() + "|" + LocationHelper.INSTANCE.formatDistance(detail.getDistance()));
            TextView heightView = (TextView) findViewCached(R.id.tv_height);
            // Builds "height cm|weight kg", "height cm" alone or "weight kg" alone; example: 170
            // and 55 give "170cm|55kg". With both values null, the last branch yields "nullkg",
            // and the check below then hides the view.
            StringBuilder builder;
            String unit;
            if (detail.height != null && detail.weight != null) {
                builder = new StringBuilder();
                builder.append(detail.height);
                builder.append("cm|");
                builder.append(detail.weight);
                unit = "kg";
            } else if (detail.height != null) {
                builder = new StringBuilder();
                builder.append(detail.height);
                unit = "cm";
            } else {
                builder = new StringBuilder();
                builder.append(detail.weight);
                unit = "kg";
            }
            heightView.setText(builder.append(unit).toString());
            if (detail.height == null && detail.weight == null) {
                findViewCached(R.id.tv_height).setVisibility(View.GONE);
            }
            ((TextView) findViewCached(R.id.tv_job)).setText(detail.identity);
            List<Goods> goodsVoList = mainBean.getData().goodsVoList;
            // The goods row is made visible only for a non-empty list. The adapter goes into a
            // holder so the item listener, built before the adapter is attached, can reach it.
            if (goodsVoList != null && !goodsVoList.isEmpty()) {
                findViewCached(R.id.rv_goods).setVisibility(View.VISIBLE);
                findViewCached(R.id.ll_goods).setVisibility(View.VISIBLE);
                Ref.ObjectRef<GoodsAdapter> goodsAdapterRef = new Ref.ObjectRef<>();
                GoodsAdapter goodsAdapter = new GoodsAdapter();
                goodsAdapterRef.element = goodsAdapter;
                goodsAdapter.getData().addAll(mainBean.getData().goodsVoList);
                goodsAdapterRef.element.setOnItemClickListener(new GoodsItemClickListener(goodsAdapterRef, this));
                ((RecyclerView) findViewCached(R.id.rv_goods)).setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                ((RecyclerView) findViewCached(R.id.rv_goods)).setAdapter(goodsAdapterRef.element);
            }
            // tags must be non-null, because its size is read without a check. Each tag adds its
            // title, in order, to a four-column grid.
            ColorTagAdapter tagAdapter = new ColorTagAdapter();
            List<String> tagData = tagAdapter.getData();
            List<CareerBean.DataBean> tags = mainBean.getData().tags;
            List<String> titles = new ArrayList<>(tags.size());
            for (CareerBean.DataBean tag : tags) {
                titles.add(tag.title);
            }
            tagData.addAll(titles);
            ((RecyclerView) findViewCached(R.id.rv_tag)).setLayoutManager(new GridLayoutManager(mContext, 4));
            ((RecyclerView) findViewCached(R.id.rv_tag)).setAdapter(tagAdapter);
            List<ActBean> activeList = mainBean.getData().activeList;
            if (activeList != null && !activeList.isEmpty()) {
                findViewCached(R.id.rv_act).setVisibility(View.VISIBLE);
                findViewCached(R.id.ll_dyn).setVisibility(View.VISIBLE);
                // tv_more_act becomes visible above two entries and opens HerDynActivity with
                // userDetail.
                if (mainBean.getData().activeList.size() > 2) {
                    findViewCached(R.id.tv_more_act).setVisibility(View.VISIBLE);
                }
                findViewCached(R.id.tv_more_act).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        UserMainActivity activity = UserMainActivity.this;
                        AnkoInternals.internalStartActivity(activity, HerDynActivity.class,
                                new Pair[]{TuplesKt.to("user", activity.getUserDetail())});
                    }
                });
                actAdapter.getData().clear();
                // The adapter is kept across loads, so it is cleared before refilling. Example of
                // the cut below: 5 entries keep items 0 and 1, and 1 entry keeps item 0.
                List<ActBean> actData = actAdapter.getData();
                List<ActBean> allActs = mainBean.getData().activeList;
                // only the first two activities are shown here
                actData.addAll(allActs.subList(0, Math.min(2, allActs.size())));
                actAdapter.setOnItemClickListener(new BaseItemAdapter.OnItemClickListener() {
                    @Override
                    public final void onItemClick(View view, int position) {
                        UserMainActivity activity = UserMainActivity.this;
                        AnkoInternals.internalStartActivity(activity, ActDetailActivity.class,
                                new Pair[]{TuplesKt.to("act", activity.getActAdapter().getData().get(position))});
                    }
                });
            }
            // Evaluations fill a fresh four-column adapter on every draw.
            EvaluateAdapter evaluateAdapter = new EvaluateAdapter();
            List<PersionMainBean.UserEvaluateVo> evaluateData = evaluateAdapter.getData();
            evaluateData.addAll(mainBean.getData().getUserEvaluateList());
            ((RecyclerView) findViewCached(R.id.recy_label)).setLayoutManager(new GridLayoutManager(mContext, 4));
            ((RecyclerView) findViewCached(R.id.recy_label)).setAdapter(evaluateAdapter);
            ((RecyclerView) findViewCached(R.id.rcy_phone)).setLayoutManager(new GridLayoutManager(this, 3));
            Ref.ObjectRef<UserAlbumAdapter> albumAdapterRef = new Ref.ObjectRef<>();
            UserAlbumAdapter albumAdapter = new UserAlbumAdapter();
            albumAdapterRef.element = albumAdapter;
            // Album items are selectable only on the self view, where type3 is 1.
            albumAdapter.setSelectable(type3 == 1);
            ((RecyclerView) findViewCached(R.id.rcy_phone)).setAdapter(albumAdapterRef.element);
            albumAdapterRef.element.getData().addAll(mainBean.getData().getUserAlbumList());
            // Items are added after setAdapter, so the adapter has to be told its data changed.
            albumAdapterRef.element.notifyDataSetChanged();
            albumAdapterRef.element.setOnItemClickListener(new ImageItemClickListener(albumAdapterRef, detail, this));
        }
    }

    /**
     * Confirmation before toggleBlacklist. isTwoBlack 2 gives the remove-from-blacklist prompt,
     * and any other value gives the block prompt with its warning. Either button starts the
     * request and then closes the dialog.
     */
    public final void showBlacklistDialog() {
        if (mainBean.getData().getUserDetailVo().getIsTwoBlack() == 2) {
            setDialog(DialogHelper.INSTANCE.showSingleOkDialog(mContext, "是否将对方移出黑名单？",
                    "确认移出", new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            access$toggleBlacklist(UserMainActivity.this);
                            UserMainActivity.this.getDialog().dismiss();
                        }
                    }));
        } else {
            setDialog(DialogHelper.INSTANCE.showSingleOkDialog(mContext,
                    "双方将无法再看到对方的动态且不再接收对方私聊信息。",
                    "确认拉黑", new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            access$toggleBlacklist(UserMainActivity.this);
                            UserMainActivity.this.getDialog().dismiss();
                        }
                    }));
        }
    }

    /**
     * Evaluation picker: a three-column grid of PersonalityTagAdapter items whose selection
     * SelectionToggleListener toggles. OK needs at least one selected item. It then sends
     * joinSelectedPositions as the type field of submitEvaluation and closes the dialog; the
     * holders let the listeners reach the dialog and adapter.
     */
    public final void showCommentDialog() {
        final Ref.ObjectRef<Dialog> dialogRef = new Ref.ObjectRef<>();
        dialogRef.element = DialogHelper.INSTANCE.createDialog(this, R.layout.dialog_comment);
        Window window = dialogRef.element.getWindow();
        View view = window.getDecorView();
        view.findViewById(R.id.iv_close_comment).setOnClickListener(new DialogDismissListener(dialogRef));
        ((RecyclerView) view.findViewById(R.id.recy_comment)).setLayoutManager(new GridLayoutManager(this, 3));
        final Ref.ObjectRef<PersonalityTagAdapter> tagAdapterRef = new Ref.ObjectRef<>();
        tagAdapterRef.element = new PersonalityTagAdapter();
        ((RecyclerView) view.findViewById(R.id.recy_comment)).setAdapter(tagAdapterRef.element);
        tagAdapterRef.element.setOnItemClickListener(new SelectionToggleListener(tagAdapterRef));
        view.findViewById(R.id.tv_ok_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (tagAdapterRef.element.getSelectedPositions().size() == 0) {
                    Toast.makeText(UserMainActivity.this, "请选择评价内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                access$submitEvaluation(UserMainActivity.this, tagAdapterRef.element.joinSelectedPositions());
                dialogRef.element.dismiss();
            }
        });
    }

    /**
     * Menu for the shown user with report, remark, block toggle and two close targets. The block
     * label follows isTwoBlack, matching the choice that showBlacklistDialog makes later.
     */
    public final void showMoreDialog() {
        final Ref.ObjectRef<Dialog> dialogRef = new Ref.ObjectRef<>();
        Dialog dialog = DialogHelper.INSTANCE.createDialog(this, R.layout.dialog_user_more);
        dialogRef.element = dialog;
        Window window = dialog.getWindow();
        View itemRightView = window.getDecorView();
        int isTwoBlack = mainBean.getData().getUserDetailVo().getIsTwoBlack();
        ((TextView) itemRightView.findViewById(R.id.tv_item_right_black)).setText(isTwoBlack == 2 ? "移除黑名单" : "加入黑名单");
        itemRightView.findViewById(R.id.tv_item_right_close).setOnClickListener(new DialogDismissOnClickListener(dialogRef));
        itemRightView.findViewById(R.id.view_close).setOnClickListener(new DialogCloseListener(dialogRef));
        itemRightView.findViewById(R.id.tv_item_right_pull).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserMainActivity activity = UserMainActivity.this;
                // ReportActivity receives the shown id as a string together with type 1.
                Pair[] params = new Pair[2];
                int id = activity.getMainBean().getData().getUserDetailVo().getId();
                params[0] = TuplesKt.to("id", String.valueOf(id));
                params[1] = TuplesKt.to("type", 1);
                AnkoInternals.internalStartActivity(activity, ReportActivity.class, params);
                dialogRef.element.dismiss();
            }
        });
        itemRightView.findViewById(R.id.tv_item_right_remark).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserMainActivity activity = UserMainActivity.this;
                Pair[] params = new Pair[2];
                int id = activity.getMainBean().getData().getUserDetailVo().getId();
                // SetRemarkActivity receives beUserId as a string and the current nickname. A
                // saved remark can come back through event 10013, which updates the title.
                params[0] = TuplesKt.to("beUserId", String.valueOf(id));
                String nickname = UserMainActivity.this.getMainBean().getData().getUserDetailVo().getNickname();
                params[1] = TuplesKt.to("name", nickname);
                AnkoInternals.internalStartActivity(activity, SetRemarkActivity.class, params);
                dialogRef.element.dismiss();
            }
        });
        itemRightView.findViewById(R.id.tv_item_right_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The menu closes before the confirmation opens, so the two dialogs are never up
                // together.
                dialogRef.element.dismiss();
                access$showBlacklistDialog(UserMainActivity.this);
            }
        });
    }

    /**
     * Reuses dialog_wx_show to display userDetail.wxNo, with its two buttons relabelled as copy
     * and close. A null userDetail gives empty text. Copy reads userDetail again at tap time, so a
     * reload in between copies the newer value.
     */
    public final void showWechatDialog() {
        final Ref.ObjectRef<Dialog> dialogRef = new Ref.ObjectRef<>();
        Dialog dialog = DialogHelper.INSTANCE.createDialog(this, R.layout.dialog_wx_show);
        dialogRef.element = dialog;
        View view = DialogHelper.INSTANCE.getDecorView(dialog);
        PersionMainBean.DataBean.UserDetailVoBean detail = userDetail;
        ((TextView) view.findViewById(R.id.tv_wx_no)).setText(detail != null ? detail.wxNo : null);
        ((TextView) view.findViewById(R.id.tv_pay)).setText("复制");
        ((TextView) view.findViewById(R.id.tv_vip)).setText("关闭");
        view.findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SystemInputHelper helper = SystemInputHelper.getInstance();
                UserMainActivity activity = UserMainActivity.this;
                PersionMainBean.DataBean.UserDetailVoBean shownDetail = activity.getUserDetail();
                helper.copyToClipboard(activity, shownDetail != null ? shownDetail.wxNo : null);
                Toast.makeText(UserMainActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                dialogRef.element.dismiss();
            }
        });
        view.findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialogRef.element.dismiss();
            }
        });
    }

    /**
     * Opens a private RongIM conversation whose target is the shown id as a string, titled with
     * the nickname. mainBean must be loaded first.
     */
    public final void startChat() {
        RongIM instance = RongIM.getInstance();
        Context context = mContext;
        Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
        String targetId = String.valueOf(mainBean.getData().getUserDetailVo().getId());
        instance.startConversation(context, type, targetId, mainBean.getData().getUserDetailVo().getNickname());
    }

    /**
     * Setup order: intent type, self check, activity adapter, listeners, title bar, first load,
     * hint timer. type3 is final before the load's response reaches showUserInfo, which reads it.
     */
    @Override
    public void initView() {
        tvRight.setText("历史访客");
        setErrorMode(false);
        type3 = getIntent().getIntExtra("type", -1);
        // userId is the signed-in id and getUserId is the shown id from the intent. Matching them
        // as strings forces the self view whatever the intent's type says.
        if (String.valueOf(getUserId()).equals(userId)) {
            type3 = 1;
        }
        ((RecyclerView) findViewCached(R.id.rv_act)).setLayoutManager(new LinearLayoutManager(mContext));
        ((RecyclerView) findViewCached(R.id.rv_act)).setAdapter(actAdapter);
        initListener();
        setTitleBarVisible(false);
        getRightIcon().setImageResource(R.mipmap.ic_title_more);
        loadUserHome();
        // Runs 3000 ms in total with 1000 ms ticks. Only onFinish acts, hiding both hint bubbles;
        // onTick is left empty.
        timer = new CountDownTimer(3000L, 1000L) {
            @Override
            public void onFinish() {
                UserMainActivity.this.findViewCached(R.id.tv_pop).setVisibility(View.GONE);
                UserMainActivity.this.findViewCached(R.id.tv_pop_nan).setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_main);
    }

    /**
     * Wires every click target of the page. It runs once from initView, before the first load, so
     * handlers that read mainBean work only after that load returns.
     */
    @Override
    public void initListener() {
        //女生气泡
        findViewCached(R.id.tv_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Cancelling the timer means onFinish never runs, so tv_pop_nan is no longer
                // hidden by it.
                UserMainActivity.this.findViewCached(R.id.tv_pop).setVisibility(View.GONE);
                CountDownTimer countDownTimer = access$getTimer(UserMainActivity.this);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
        ((NestedScrollView) findViewCached(R.id.scrollview)).setOnScrollChangeListener(EmptyScrollListener.INSTANCE);
        findViewCached(R.id.ll).setOnClickListener(EmptyClickListener.INSTANCE);
        findViewCached(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserMainActivity.this.finish();
            }
        });
        findViewCached(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserMainActivity.this.showMoreDialog();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AnkoInternals.internalStartActivity(UserMainActivity.this, HistoryFriendActivity.class, new Pair[0]);
            }
        });
        getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserMainActivity.this.showMoreDialog();
            }
        });
        findViewCached(R.id.ll_dyn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The self view opens MineDynActivity; any other type opens HerDynActivity with
                // userDetail.
                if (UserMainActivity.this.getType() == 1) {
                    Context context = access$getMContext(UserMainActivity.this);
                    AnkoInternals.internalStartActivity(context, MineDynActivity.class, new Pair[0]);
                } else {
                    UserMainActivity activity = UserMainActivity.this;
                    AnkoInternals.internalStartActivity(activity, HerDynActivity.class,
                            new Pair[]{TuplesKt.to("user", activity.getUserDetail())});
                }
            }
        });
        findViewCached(R.id.ll_mine_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Does nothing until the first load sets userDetail. While the lock panel is
                // visible, only a toast appears instead of MineAlbumActivity.
                if (UserMainActivity.this.getUserDetail() != null) {
                    if (UserMainActivity.this.findViewCached(R.id.ll_lock).getVisibility() == View.VISIBLE) {
                        Toast.makeText(UserMainActivity.this, "对方相册已上锁", Toast.LENGTH_SHORT).show();
                    } else {
                        UserMainActivity activity = UserMainActivity.this;
                        Pair[] params = new Pair[1];
                        params[0] = TuplesKt.to("id", activity.getUserDetail().getId());
                        AnkoInternals.internalStartActivity(activity, MineAlbumActivity.class, params);
                    }
                }
            }
        });
        findViewCached(R.id.tv_del_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Signed-in users of sex 2 only see a toast. Others start checkAlbumUnlock, unless
                // the shown id is their own.
                if (UserStore.INSTANCE.getUserInfo().getSex() == 2) {
                    Toast.makeText(UserMainActivity.this, "同性不可解锁相册", Toast.LENGTH_SHORT).show();
                } else {
                    int id = UserMainActivity.this.getMainBean().getData().getUserDetailVo().getId();
                    if (!String.valueOf(id).equals(UserMainActivity.this.userId)) {
                        access$checkAlbumUnlock(UserMainActivity.this);
                    }
                }
            }
        });
        findViewCached(R.id.tv_eval_holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The evaluation dialog opens only for another user, and only while isEvaluate is
                // not 2.
                int id = UserMainActivity.this.getMainBean().getData().getUserDetailVo().getId();
                if (!String.valueOf(id).equals(UserMainActivity.this.userId)) {
                    if (UserMainActivity.this.getMainBean().getData().getUserDetailVo().getIsEvaluate() == 2) {
                        return;
                    }
                    UserMainActivity.this.showCommentDialog();
                }
            }
        });
        findViewCached(R.id.rl_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Sex 1 goes through the paid chat check, and authType 3 opens chat directly.
                // Anyone else triggers a payConfig request with type 22: a value of "2" shows a
                // certification prompt instead of chat. A null bean or data leaves value null, and
                // chat opens.
                UserInfoBean mine = UserStore.INSTANCE.getUserInfo();
                if (mine.getSex() == 1) {
                    access$checkChatUnlock(UserMainActivity.this);
                } else if (mine.getAuthType() == 3) {
                    UserMainActivity.this.startChat();
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", 22);
                    HttpManager.getInstance().post(Api.Act.payConfig, map,
                            new ParameterizedObserver<PayConfigBean>(UserMainActivity.this) {
                                @Override
                                public void success(BaseBean<PayConfigBean> bean) {
                                    PayConfigBean data;
                                    String value;
                                    if (bean != null && (data = bean.getData()) != null) {
                                        value = data.getValue();
                                    } else {
                                        value = null;
                                    }
                                    if ("2".equals(value)) {
                                        final Ref.ObjectRef<Dialog> dialogRef = new Ref.ObjectRef<>();
                                        dialogRef.element = null;
                                        // dialogRef is set before any click can happen, so the
                                        // button can dismiss its own dialog; the null check covers
                                        // an unset reference.
                                        dialogRef.element = DialogHelper.INSTANCE.showOkDialog(UserMainActivity.this,
                                                "您未认证，无法发起私聊！",
                                                "通过认证后可无限发起",
                                                "马上认证，发起私聊",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public final void onClick(View v) {
                                                        Dialog dialog = dialogRef.element;
                                                        if (dialog != null) {
                                                            dialog.dismiss();
                                                        }
                                                        Context context = access$getMContext(UserMainActivity.this);
                                                        AnkoInternals.internalStartActivity(context, CertifacationCenterActivity.class, new Pair[0]);
                                                    }
                                                });
                                    } else {
                                        UserMainActivity.this.startChat();
                                    }
                                }
                            });
                }
            }
        });
        findViewCached(R.id.view_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Context context = access$getMContext(UserMainActivity.this);
                Pair[] params = new Pair[1];
                // The avatar URL is read from the loaded bean at tap time and shown full size in
                // HeadActivity.
                String avatar = UserMainActivity.this.getMainBean().getData().getUserDetailVo().getAvatar();
                params[0] = TuplesKt.to("url", avatar);
                AnkoInternals.internalStartActivity(context, HeadActivity.class, params);
            }
        });
        findViewCached(R.id.iv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                access$checkWechatUnlock(UserMainActivity.this);
            }
        });
        findViewCached(R.id.iv_gitf).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserMainActivity activity = UserMainActivity.this;
                // The whole mainBean is handed to ShopActivity under "user".
                AnkoInternals.internalStartActivity(activity, ShopActivity.class,
                        new Pair[]{TuplesKt.to("user", activity.getMainBean())});
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer keeps onFinish from touching the views of a destroyed page.
        super.onDestroy();
        CountDownTimer countDownTimer = timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // Code 10013 assumes mainBean is loaded, and posts 10014 only after the local nickname and
        // title are updated. For 10020, the content is an ActBean in JSON that updateActivity
        // applies. Other codes get only the base class handling above.
        int code = event.getCode();
        if (code == 10013) {
            // 昵称修改
            mainBean.getData().getUserDetailVo().setNickname(event.getContent());
            setTitle(event.getContent());
            EventBus.getDefault().post(new EventMessage(10014));
        } else if (code == 10017) {
            loadUserHome();
        } else if (code == 10020) {
            // 活动状态变化
            ActBean act = new Gson().fromJson(event.getContent(), ActBean.class);
            updateActivity(act);
        }
    }

    @Override
    public void onRestart() {
        // Returning from a stopped state reloads from the server. Because onResume follows
        // onRestart, the cached data is drawn first and the reload redraws the page when it
        // returns.
        super.onRestart();
        loadUserHome();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the cached bean without a request. It is skipped until the first load has
        // set both mainBean and userDetail.
        if (mainBean != null && userDetail != null) {
            showUserInfo();
        }
    }

    @Override
    public void onPaySuccess() {
        // Dispatches on type2. Value 1 reloads and then shows the WeChat dialog, 2 opens the album
        // the same way the unlock paths do, and 3 opens chat. Each branch resets type2 to 0, and
        // any other value does nothing. checkAlbumUnlock also calls this directly after setting
        // type2 to 2.
        int payType = getType2();
        if (payType == 1) {
            loadUserHome(this::showWechatDialog);
            setType2(0);
        } else if (payType == 2) {
            Toast.makeText(this, "解锁成功", Toast.LENGTH_SHORT).show();
            findViewCached(R.id.ll_lock).setVisibility(View.GONE);
            findViewCached(R.id.rcy_phone).setVisibility(View.VISIBLE);
            mainBean.getData().getUserDetailVo().setIsPhoto(2);
            loadUserHome();
            setType2(0);
        } else if (payType == 3) {
            Toast.makeText(this, "解锁成功", Toast.LENGTH_SHORT).show();
            startChat();
            setType2(0);
        }
    }

    /**
     * Same dispatch as onPaySuccess. Either callback may end a payment, and the reset to 0 means
     * only the first one to run acts.
     */
    @Override
    public void onPayFinished() {
        if (getType2() == 1) {
            loadUserHome(this::showWechatDialog);
            setType2(0);
        } else if (getType2() == 2) {
            Toast.makeText(this, "解锁成功", Toast.LENGTH_SHORT).show();
            findViewCached(R.id.ll_lock).setVisibility(View.GONE);
            findViewCached(R.id.rcy_phone).setVisibility(View.VISIBLE);
            mainBean.getData().getUserDetailVo().setIsPhoto(2);
            loadUserHome();
            setType2(0);
        } else if (getType2() == 3) {
            Toast.makeText(this, "解锁成功", Toast.LENGTH_SHORT).show();
            startChat();
            setType2(0);
        }
    }

    /**
     * Error look shared by the deleted and frozen account states: the error panel appears, the
     * bottom bar and sex icon go, and the header image turns grey.
     */
    public final void showErrorState() {
        findViewCached(R.id.ll_error).setVisibility(View.VISIBLE);
        findViewCached(R.id.ll_all_bottom).setVisibility(View.GONE);
        findViewCached(R.id.iv_sex).setVisibility(View.GONE);
        ((ImageView) findViewCached(R.id.iv_head)).setImageResource(R.drawable.gray_none_bg_e9);
    }

    /**
     * optType carries isTwoBlack as it is before the change. On success the local flag flips: 2
     * becomes 1, and any other value becomes 2. Example: 1 to 2 leaves the page through
     * onBackPressed, while 2 to 1 scrolls to the bottom and reloads.
     */
    public final void toggleBlacklist() {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("optType", mainBean.getData().getUserDetailVo().getIsTwoBlack());
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.addAndRemoveBlackList, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                // detail and current are the same object, so the flip reads and writes one flag.
                PersionMainBean.DataBean.UserDetailVoBean detail = UserMainActivity.this.getMainBean().getData().getUserDetailVo();
                PersionMainBean.DataBean.UserDetailVoBean current = UserMainActivity.this.getMainBean().getData().getUserDetailVo();
                detail.setIsTwoBlack(current.getIsTwoBlack() == 2 ? 1 : 2);
                UserMainActivity.this.dismissLoadingDialog();
                if (UserMainActivity.this.getMainBean().getData().getUserDetailVo().getIsTwoBlack() == 2) {
                    UserMainActivity.this.onBackPressed();
                } else {
                    UserMainActivity.this.scrollToBottomAndReload();
                }
            }
        });
    }

    /**
     * Balance-funded chat unlock through chatThreeOpt, started by onBalanceSufficient when
     * pendingAction is 2. It opens chat on success without reloading.
     */
    public final void unlockChatByBalance() {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.chatThreeOpt, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                UserMainActivity.this.dismissLoadingDialog();
                Toast.makeText(UserMainActivity.this, "解锁成功", Toast.LENGTH_SHORT).show();
                UserMainActivity.this.startChat();
            }
        });
    }

    /**
     * Sends one unit of goods from the signed-in user to the shown user through Api.send; a
     * missing goods or id sends an empty goodsId. On success it sends a RongIM text message "[礼物]"
     * to the shown user, with goods as JSON in its extra.
     */
    public final void sendGift() {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("sendUserId", userId);
        map.put("receiveUserId", getUserId());
        Goods gift = goods;
        String goodsId;
        if (gift == null || (goodsId = gift.getId()) == null) {
            goodsId = "";
        }
        map.put("goodsId", goodsId);
        map.put("num", 1);
        HttpManager.getInstance().post(Api.send, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                UserMainActivity.this.dismissLoadingDialog();
                Toast.makeText(UserMainActivity.this, "赠送成功", Toast.LENGTH_SHORT).show();
                TextMessage message = TextMessage.obtain("[礼物]");
                Goods current = UserMainActivity.this.getGoods();
                if (current != null) {
                    // goods is edited in place before serialising: count 1, then a fresh empty
                    // picture list, then one PictureVo per comma-separated part of imageUrlStr.
                    // The fresh list keeps pictures from an earlier send from piling up.
                    current.setCount(1);
                }
                Goods withEmptyPictures = UserMainActivity.this.getGoods();
                if (withEmptyPictures != null) {
                    withEmptyPictures.setPictureVoList(new ArrayList<>());
                }
                Goods withPictures = UserMainActivity.this.getGoods();
                if (withPictures != null) {
                    ArrayList<PictureVo> pictureVoList = withPictures.getPictureVoList();
                    if (pictureVoList != null) {
                        Goods source = UserMainActivity.this.getGoods();
                        String imageUrlStr;
                        List<PictureVo> pictures;
                        if (source != null && (imageUrlStr = source.getImageUrlStr()) != null) {
                            // limit -1 keeps empty parts
                            List<String> urls = Arrays.asList(imageUrlStr.split(",", -1));
                            pictures = new ArrayList<>(urls.size());
                            for (String url : urls) {
                                pictures.add(new PictureVo(0, url, 1, 0, 0));
                            }
                        } else {
                            pictures = new ArrayList<>();
                        }
                        pictureVoList.addAll(pictures);
                    }
                }
                // The serialised goods, with its edited count and pictures, travels as the message
                // extra; the visible text stays the fixed label.
                message.setExtra(new Gson().toJson(UserMainActivity.this.getGoods()));
                Message rongMessage = Message.obtain(String.valueOf(UserMainActivity.this.getUserId()),
                        Conversation.ConversationType.PRIVATE, message);
                RongIM.getInstance().sendMessage(rongMessage, null, null, new SendMessageCallback());
            }
        });
    }

    @Override
    public void onBalanceSufficient(int balance) {
        // Runs the pending action after the base handling. The reset to 0 afterwards keeps a later
        // balance callback from running it again.
        super.onBalanceSufficient(balance);
        // 2: chat, 1: album, 3: gift
        if (pendingAction == 2) {
            unlockChatByBalance();
        }
        if (pendingAction == 1) {
            unlockAlbumByBalance();
        }
        if (pendingAction == 3) {
            sendGift();
        }
        pendingAction = 0;
    }

    public final void setPendingAction(int action) {
        pendingAction = action;
    }

    public final void setMainBean(PersionMainBean bean) {
        mainBean = bean;
    }

    /**
     * type is the joined selection from showCommentDialog. Success reloads the page, so the
     * evaluate button and list follow the server state.
     */
    public final void submitEvaluation(String type) {
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("beUserId", mainBean.getData().getUserDetailVo().getId());
        map.put("type", type);
        HttpManager.getInstance().post(Api.evaluateOpt, map, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                UserMainActivity.this.dismissLoadingDialog();
                access$loadUserHome(UserMainActivity.this);
                Toast.makeText(UserMainActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void setGoods(Goods goods) {
        this.goods = goods;
    }

    public final void setUserDetail(PersionMainBean.DataBean.UserDetailVoBean detail) {
        userDetail = detail;
    }

    /**
     * Finds the entry with the same id, copies its status through copyStatus and drops it when
     * isDelete is 2. Only the entries shown, at most two, are searched. The list is refreshed even
     * when nothing matched.
     */
    public final void updateActivity(ActBean act) {
        ActBean found = null;
        for (ActBean candidate : actAdapter.getData()) {
            if (candidate != null && candidate.getId() == act.getId()) {
                found = candidate;
                break;
            }
        }
        if (found != null) {
            found.copyStatus(act);
            if (act.isDelete() == 2) {
                actAdapter.getData().remove(found);
            }
        }
        actAdapter.notifyDataSetChanged();
    }

    public final int getUserId() {
        return userIdLazy.getValue();
    }

    /**
     * Each id is looked up once and kept. A null result is stored too, but get returns null for
     * it, so the next call searches again. Only views under the activity's content are found;
     * dialog views go through their own decor view.
     */
    public View findViewCached(int id) {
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

    public final void refreshPlaceholder() {
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The signed-in user's own id opens MineMainActivity instead of this page. Both paths pass
         * userId and type 2.
         */
        public final void openProfile(int userId, int type, Context context) {
            int myId = UserStore.INSTANCE.getUserInfo().getId();
            Integer typeValue = 2;
            if (userId == myId) {
                AnkoInternals.internalStartActivity(context, MineMainActivity.class,
                        new Pair[]{TuplesKt.to("userId", userId), TuplesKt.to("type", typeValue)});
                return;
            }
            AnkoInternals.internalStartActivity(context, UserMainActivity.class,
                    new Pair[]{TuplesKt.to("userId", userId), TuplesKt.to("type", typeValue)});
        }

        /**
         * For the own id it opens this page without the tance extra, where initView's id check
         * then sets the self view. Any other id gets tance as well as userId and type 2.
         */
        public final void openProfileWithDistance(double tance, int userId, int type, Context context) {
            int myId = UserStore.INSTANCE.getUserInfo().getId();
            Integer typeValue = 2;
            if (userId == myId) {
                AnkoInternals.internalStartActivity(context, UserMainActivity.class,
                        new Pair[]{TuplesKt.to("userId", userId), TuplesKt.to("type", typeValue)});
                return;
            }
            AnkoInternals.internalStartActivity(context, UserMainActivity.class,
                    new Pair[]{TuplesKt.to("userId", userId), TuplesKt.to("type", typeValue), TuplesKt.to("tance", tance)});
        }
    }
}

/*
 * Shows the signed-in user's own profile page. It copies the user record from UserStore into the
 * name, balance, sex-specific blocks and active icon, attaches click handlers that open other
 * screens or post actions to the server, and fills a three-column photo grid. initView binds the
 * handlers and starts loadProfile. onResume re-reads the store. Pull-to-refresh and event 10007
 * reload from the server. loadProfile posts two requests: the basics reply is saved to UserStore
 * and rebound, and the personal-home reply refills the grid and albumCount. The single dialog
 * field holds the modal shown last, so that modal's confirm handler can dismiss it through
 * getDialog().
 */
package app.mine.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.common.entity.JXTraderConfig;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.view.JXInitActivity;
import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.bean.PayConfigBean;
import com.garbenor.secret.bean.PersionMainBean;
import com.garbenor.secret.bean.SimpleBean;
import com.garbenor.secret.bean.UserBean;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.BaseBean;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.garbenor.secret.netUtls.ParameterizedObserver;
import com.garbenor.secret.ui.main.InviteActivity;
import com.garbenor.secret.ui.main.ShopActivity;
import com.garbenor.secret.ui.mine.PrivacyActivity;
import com.garbenor.secret.ui.mine.activity.HeartBeatActivity;
import com.garbenor.secret.ui.mine.activity.MineAlbumActivity;
import com.garbenor.secret.ui.mine.activity.MineDynActivity;
import com.garbenor.secret.ui.mine.activity.MineMainActivity;
import com.garbenor.secret.ui.mine.activity.MineMemberActivity;
import com.garbenor.secret.ui.mine.activity.UpPhoneActivity;
import com.garbenor.secret.ui.mine.activity.VisitorActivity;
import com.garbenor.secret.ui.mine.activity.WalletActivity;
import com.garbenor.secret.ui.mine.activity.setting.SettingActivity;
import com.garbenor.secret.ui.pub.CertifacationCenterActivity;

import app.base.BaseFragment;
import app.base.BaseItemAdapter;
import app.base.EventMessage;
import app.dialog.DialogHelper;
import app.ui.adapter.PictureAdapter2;
import app.share.ShareActivity;
import app.store.UserStore;
import app.ui.image.ImageLoader;
import app.init.AppUtils;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the profile page's state: a user record copy, the photo adapter, the full album size, the
 * modal shown last, and a view cache keyed by resource id.
 */
public final class MineFragment extends BaseFragment {
    /**
     * Read once at construction. onResume replaces it with a fresh read, and updateActiveStatus
     * changes this object and saves it back to UserStore.
     */
    public UserInfoBean userInfo = UserStore.INSTANCE.getUserInfo();
    /**
     * Index 0 of its data is an empty string that acts as the upload tile. initView adds it, and
     * loadProfile clears the list and re-adds it before appending up to two photo URLs.
     */
    public final PictureAdapter2 photoAdapter = new PictureAdapter2(false);

    /**
     * Size of the whole album from the last personal-home reply, not the number of tiles shown.
     * With 9 photos the placeholder click sees 9 > 8 and shows a toast instead of opening the
     * uploader.
     */
    public int albumCount;

    /**
     * Confirm handlers dismiss their modal through this field, so each show call stores its
     * returned dialog here before the user can tap.
     */
    public Dialog dialog;

    public final UserInfoBean getUserInfo() {
        return this.userInfo;
    }

    /**
     * Writes the userInfo field into the views. The same balance text goes to both the women's and
     * the men's label. sex 1 shows the men's block, and any other value shows the women's block
     * together with the certification, goods and privacy rows and their dividers. Views are only
     * set to VISIBLE here.
     */
    public final void bindUserInfo() {
        String avatar = this.userInfo.getAvatar();
        this.loadAvatar(avatar);
        TextView textView = (TextView)this._$_findCachedViewById(R.id.tv_name);
        textView.setText((CharSequence)this.userInfo.getNickname());
        textView = (TextView)this._$_findCachedViewById(R.id.tv_balance_woman);
        StringBuilder balanceText = new StringBuilder();
        balanceText.append("余额:");
        balanceText.append(this.userInfo.getBalance());
        textView.setText((CharSequence)balanceText.toString());
        textView = (TextView)this._$_findCachedViewById(R.id.tv_balance);
        balanceText = new StringBuilder();
        balanceText.append("余额:");
        balanceText.append(this.userInfo.getBalance());
        textView.setText((CharSequence)balanceText.toString());
        // Both drawables are loaded on every call, and the branch below picks one for the right
        // side of the name.
        Drawable boyDrawable = this.mContext.getResources().getDrawable(R.mipmap.boy);
        Drawable girlDrawable = this.mContext.getResources().getDrawable(R.mipmap.girl);
        // Only sex 1 takes the men's branch. 0, 2 or any other value falls into the women's
        // branch.
        if (this.userInfo.getSex() == 1) {
            LinearLayout manLayout = (LinearLayout)this._$_findCachedViewById(R.id.ll_man);
            manLayout.setVisibility(View.VISIBLE);
            textView = (TextView)this._$_findCachedViewById(R.id.tv_name);
            textView.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, boyDrawable, (Drawable)null);
            TextView certView = (TextView)this._$_findCachedViewById(R.id.tv_cer);
            boolean certified;
            // isGoddess 2 gives the certified text. Any other value, for example 0 or 1, gives the
            // prompt to certify.
            if (this.userInfo.getIsGoddess() == 2) {
                certified = true;
            } else {
                certified = false;
            }

            String certText;
            if (certified) {
                certText = "已认证";
            } else {
                certText = "马上认证";
            }

            certView.setText((CharSequence)certText);
        } else {
            LinearLayout layout = (LinearLayout)this._$_findCachedViewById(R.id.ll_woman);
            layout.setVisibility(View.VISIBLE);
            layout = (LinearLayout)this._$_findCachedViewById(R.id.ll_cer);
            layout.setVisibility(View.VISIBLE);
            View lineView = this._$_findCachedViewById(R.id.line_verify);
            lineView.setVisibility(View.VISIBLE);
            textView = (TextView)this._$_findCachedViewById(R.id.ll_goods);
            textView.setVisibility(View.VISIBLE);
            lineView = this._$_findCachedViewById(R.id.line_goods);
            lineView.setVisibility(View.VISIBLE);
            textView = (TextView)this._$_findCachedViewById(R.id.tv_privacy);
            textView.setVisibility(View.VISIBLE);
            lineView = this._$_findCachedViewById(R.id.line_ys);
            lineView.setVisibility(View.VISIBLE);
            textView = (TextView)this._$_findCachedViewById(R.id.tv_name);
            textView.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, girlDrawable, (Drawable)null);
            ImageView verifiedView = (ImageView)this._$_findCachedViewById(R.id.verified);
            byte verifiedVisibility;
            // authType 3 shows the verified badge. The ll_cer click handler reads this badge's
            // visibility to decide whether to open certification.
            if (this.userInfo.getAuthType() == 3) {
                verifiedVisibility = View.VISIBLE;
            } else {
                verifiedVisibility = View.GONE;
            }

            verifiedView.setVisibility(verifiedVisibility);
        }

        ImageView activeView = (ImageView)this._$_findCachedViewById(R.id.iv_act);
        boolean active;
        // isActive 2 selects the icon, and any other value clears it. updateActiveStatus sets the
        // same selected state after a successful toggle.
        if (this.userInfo.getIsActive() == 2) {
            active = true;
        } else {
            active = false;
        }

        activeView.setSelected(active);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_mine;
    }

    public final Dialog getDialog() {
        return this.dialog;
    }

    /**
     * Each handler reads getUserInfo() and looks its views up through the cache at click time, so
     * it sees the current userInfo rather than a value captured when it was attached.
     */
    public final void bindClickListeners() {
        ((RelativeLayout)this._$_findCachedViewById(R.id.rl_persion)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity context = MineFragment.this.mContext;
                // Extras are given as Anko key-value pairs: type 1 and the current user's id.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, MineMainActivity.class, new Pair[]{TuplesKt.to("type", 1), TuplesKt.to("userId", MineFragment.this.getUserInfo().getId())});
            }
        });
        ((TextView)this._$_findCachedViewById(R.id.tv_service)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The chat screen uses the customer and merchant config that initView registers
                // with the IM manager.
                Intent intent = new Intent(MineFragment.this.mContext, JXInitActivity.class);
                intent.putExtra("EXTRA_CHAT_TITLE_KEY", "业务咨询");
                MineFragment.this.startActivity(intent);
            }
        });
        ((TextView)this._$_findCachedViewById(R.id.tv_album)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity context = MineFragment.this.mContext;
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, MineAlbumActivity.class, new Pair[]{TuplesKt.to("id", MineFragment.this.getUserInfo().getId())});
            }
        });
        ((TextView)this._$_findCachedViewById(R.id.ll_goods)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity context = MineFragment.this.mContext;
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, ShopActivity.class, new Pair[]{TuplesKt.to("index", 1)});
            }
        });
        ((TextView)this._$_findCachedViewById(R.id.ll_dyn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity context = MineFragment.this.mContext;
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, MineDynActivity.class, new Pair[0]);
            }
        });
        ((LinearLayout)this._$_findCachedViewById(R.id.ll_wallet_man)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity context = MineFragment.this.mContext;
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, WalletActivity.class, new Pair[0]);
            }
        });
        ((LinearLayout)this._$_findCachedViewById(R.id.ll_wallet_woman)).setOnClickListener(new View.OnClickListener() {
            // Forwards the tap to the men's wallet row with callOnClick, so both rows open
            // WalletActivity through one handler.
            @Override
            public final void onClick(View it) {
                ((LinearLayout)MineFragment.this._$_findCachedViewById(R.id.ll_wallet_man)).callOnClick();
            }
        });
        ((LinearLayout)this._$_findCachedViewById(R.id.ll_vip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity context = MineFragment.this.mContext;
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, MineMemberActivity.class, new Pair[0]);
            }
        });
        ((LinearLayout)this._$_findCachedViewById(R.id.ll_cer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Acts only while the badge is GONE, that is, while authType is not 3. Once
                // verified, a tap does nothing.
                ImageView verifiedView = (ImageView)MineFragment.this._$_findCachedViewById(R.id.verified);
                if (verifiedView.getVisibility() == View.GONE) {
                    // Size greater than 1 means at least one real photo follows the placeholder.
                    // Index 1, the first shown album photo, is sent as baseImg. With only the
                    // placeholder (size 1) a toast asks for a real-person album instead.
                    if (MineFragment.getPhotoAdapter(MineFragment.this).getData().size() > 1) {
                        Activity context = MineFragment.this.mContext;
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, CertifacationCenterActivity.class, new Pair[]{TuplesKt.to("baseImg", MineFragment.getPhotoAdapter(MineFragment.this).getData().get(1))});
                    } else {
                        MineFragment.this.showToast("请上传真人相册");
                    }
                }

            }
        });
        ((SwipeRefreshLayout)this._$_findCachedViewById(R.id.mSwipeRefreshLayout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Reloads with the id held in UserStore, not the field. The spinner is stopped
                // straight away, before either request replies.
                MineFragment.reloadProfile(MineFragment.this, String.valueOf(UserStore.INSTANCE.getUserInfo().getId()));
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)MineFragment.this._$_findCachedViewById(R.id.mSwipeRefreshLayout);
                refreshLayout.setRefreshing(false);
            }
        });
        ((LinearLayout)this._$_findCachedViewById(R.id.ll_kfdf)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Hands a fixed number from this code to AppUtils.callPhone.
                AppUtils.callPhone(MineFragment.this.mContext, "12345678900");
            }
        });
        ((LinearLayout)this._$_findCachedViewById(R.id.ll_read_del)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MineFragment fragment = MineFragment.this;
                DialogHelper dialogHelper = DialogHelper.INSTANCE;
                Activity context = MineFragment.this.mContext;
                View.OnClickListener confirmListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The reset request runs first, and the modal is then dismissed through
                        // the dialog field.
                        MineFragment.this.resetSettings();
                        Dialog shownDialog = MineFragment.this.getDialog();
                        shownDialog.dismiss();
                    }
                };
                String message = "恢复阅后即焚照片？\n（已经看过的用户可以再次查看）";
                // The returned dialog is stored in the field, which lets the confirm handler above
                // dismiss it through getDialog().
                fragment.setDialog(dialogHelper.showSingleOkDialog(context, message, "确认", confirmListener));
            }
        });
        ((LinearLayout)this._$_findCachedViewById(R.id.ll_act_show)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                String message;
                // The text is chosen from isActive at tap time and describes the state the toggle
                // switches to: for isActive 1 it says ended activities stay visible, and for any
                // other value it says they will be hidden.
                if (MineFragment.this.getUserInfo().getIsActive() == 1) {
                    message = "您发起的活动，结束后仍向其他\n用户展示。";
                } else {
                    message = "您发起的活动，结束后将不向其他\n用户展示。";
                }

                String tip = message;
                MineFragment fragment = MineFragment.this;
                DialogHelper dialogHelper = DialogHelper.INSTANCE;
                Activity context = MineFragment.this.mContext;
                View.OnClickListener confirmListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        MineFragment target = MineFragment.this;
                        int optType;
                        // The toggle direction is read again at confirm time: currently active 1
                        // sends optType 1, otherwise 2, as the message tells. updateActiveStatus
                        // then stores isActive 2 for optType 1 and 1 for optType 2.
                        if (MineFragment.this.getUserInfo().getIsActive() != 1) {
                            optType = 2;
                        } else {
                            optType = 1;
                        }

                        // Runs the server toggle first, then dismisses this modal. The icon and
                        // stored flag change only when the request succeeds.
                        target.updateActiveStatus(optType);
                        Dialog shownDialog = MineFragment.this.getDialog();
                        shownDialog.dismiss();
                    }
                };
                fragment.setDialog(dialogHelper.showSingleOkDialog(context, tip, "确认", confirmListener));
            }
        });
        ((LinearLayout)this._$_findCachedViewById(R.id.ll_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity context = MineFragment.this.mContext;
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, ShareActivity.class, new Pair[0]);
            }
        });
        ((LinearLayout)this._$_findCachedViewById(R.id.ll_in_code)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MineFragment.this.showInviteCodeDialog();
            }
        });
        ((ImageView)this._$_findCachedViewById(R.id.ll_setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity context = MineFragment.this.mContext;
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, SettingActivity.class, new Pair[0]);
            }
        });
        ((LinearLayout)this._$_findCachedViewById(R.id.ll_invite_man)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity context = MineFragment.this.mContext;
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, InviteActivity.class, new Pair[0]);
            }
        });
        ((LinearLayout)this._$_findCachedViewById(R.id.ll_invite_woman)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity context = MineFragment.this.mContext;
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, InviteActivity.class, new Pair[0]);
            }
        });
        ((TextView)this._$_findCachedViewById(R.id.tv_privacy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // authType 3 opens privacy settings directly. Otherwise pay config type 24 is
                // fetched and its value decides.
                if (UserStore.INSTANCE.getUserInfo().getAuthType() == 3) {
                    Activity context = MineFragment.this.mContext;
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[0]);
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("type", 24);
                    HttpManager.getInstance().post(Api.Act.payConfig, params, new ParameterizedObserver<PayConfigBean>(MineFragment.this.getActivity()) {
                        @Override
                        public void success(BaseBean<PayConfigBean> bean) {
                            String value;
                            PayConfigBean config;
                            // A null reply or null data leaves value null. Null is not "2", so it
                            // opens privacy settings.
                            if (bean != null && (config = bean.getData()) != null) {
                                value = config.getValue();
                            } else {
                                value = null;
                            }

                            // Only the value "2" blocks with a prompt to certify. Any other value,
                            // including null, opens the privacy screen.
                            if ("2".equals(value)) {
                                // holds the dialog so its own button can dismiss it
                                final Dialog[] dialogHolder = new Dialog[1];
                                dialogHolder[0] = null;
                                DialogHelper dialogHelper = DialogHelper.INSTANCE;
                                Context context = MineFragment.this.requireContext();
                                // The holder slot is filled when showOkDialog returns. The handler
                                // reads it later, and the null check skips dismiss if the slot is
                                // still empty.
                                dialogHolder[0] = dialogHelper.showOkDialog(context, "您未认证，无法修改隐私设置！", "通过认证后可随意修改", "马上认证", new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View it) {
                                        Dialog shownDialog = dialogHolder[0];
                                        if (shownDialog != null) {
                                            shownDialog.dismiss();
                                        }

                                        Activity activity = MineFragment.this.mContext;
                                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, CertifacationCenterActivity.class, new Pair[0]);
                                    }
                                });
                            } else {
                                Activity activity = MineFragment.this.mContext;
                                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, PrivacyActivity.class, new Pair[0]);
                            }

                        }
                    });
                }

            }
        });
        ((TextView)this._$_findCachedViewById(R.id.tv_visitor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity context = MineFragment.this.mContext;
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, VisitorActivity.class, new Pair[0]);
            }
        });
        ((TextView)this._$_findCachedViewById(R.id.tv_block)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Activity context = MineFragment.this.mContext;
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, HeartBeatActivity.class, new Pair[0]);
            }
        });
        // Tiles map to actions by position, so this depends on the placeholder staying at index 0
        // of the adapter data.
        this.photoAdapter.setOnItemClickListener(new BaseItemAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(View v, int position) {
                Activity context;
                // position 0 is the upload placeholder
                if (position == 0) {
                    // albumCount 9 or more shows the limit toast. 8 or fewer opens the uploader.
                    if (MineFragment.getAlbumCount(MineFragment.this) > 8) {
                        MineFragment.this.showToast("最多9张照片");
                    } else {
                        context = MineFragment.this.mContext;
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, UpPhoneActivity.class, new Pair[0]);
                    }
                } else {
                    context = MineFragment.this.mContext;
                    // Any photo tile opens the full album for the current user, whichever tile was
                    // tapped.
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, MineAlbumActivity.class, new Pair[]{TuplesKt.to("id", MineFragment.this.getUserInfo().getId())});
                }

            }
        });
    }

    /**
     * Stores the dialog before the user can confirm. Confirming dismisses it and then calls
     * helpFriends, which shows its own loading indicator and posts the request.
     */
    public final void showInviteCodeDialog() {
        this.dialog = DialogHelper.INSTANCE.showOkDialog(this.mContext, "免费申请邀请码", "我们将会根据您的实际使用情况来评估审核是否发放邀请码。为了维护平台的氛围，请您只向靠谱的朋友分享邀请码", "确认申请", new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Dialog shownDialog = MineFragment.this.getDialog();
                shownDialog.dismiss();
                MineFragment.this.helpFriends();
            }
        });
    }

    @Override
    public void initView() {
        this.bindClickListeners();
        // Listeners are attached first, then the two profile requests start with the id in
        // UserStore. Their replies rebind the views and refill the grid.
        this.loadProfile(String.valueOf(UserStore.INSTANCE.getUserInfo().getId()));
        JXImManager imManager = JXImManager.getInstance();
        // IM setup runs on every initView with the application instance. Debug mode is switched
        // off immediately after init.
        imManager.init(MyApplication.getInstance(), "YOUR_JX_APP_KEY");
        JXImManager.getInstance().setDebugMode(false);
        // The customer record comes from the stored user: nickname, phone, sex and id as text. The
        // same location status value fills both address and city.
        JXCustomerConfig customerConfig = new JXCustomerConfig();
        customerConfig.setName(UserStore.INSTANCE.getUserInfo().getNickname());
        customerConfig.setAddress(MyApplication.locationStatus);
        customerConfig.setCity(MyApplication.locationStatus);
        customerConfig.setPhone(UserStore.INSTANCE.getUserInfo().getPhone());
        customerConfig.setSex(UserStore.INSTANCE.getUserInfo().getSex());
        customerConfig.setCid(String.valueOf(UserStore.INSTANCE.getUserInfo().getId()));
        JXImManager.Config imConfig = JXImManager.Config.getInstance();
        imConfig.setCustomerConfig(customerConfig);
        // the merchant the customer-service row asks: the app's own service
        JXTraderConfig traderConfig = new JXTraderConfig();
        traderConfig.setSuborgId("secret");
        traderConfig.setName("业务咨询");
        imConfig.setTraderConfig(traderConfig);
        RecyclerView photoList = (RecyclerView)this._$_findCachedViewById(R.id.rv_photo);
        // Three columns, so the placeholder and up to two photos fill a single row.
        photoList.setLayoutManager(new GridLayoutManager(this.requireContext(), 3));
        // Seeds the placeholder so position 0 exists before the first reply. loadProfile clears
        // and re-adds it on each reply.
        this.photoAdapter.getData().add("");
        this.photoAdapter.setDeletable(false);
        RecyclerView photoRecycler = (RecyclerView)this._$_findCachedViewById(R.id.rv_photo);
        photoRecycler.setAdapter(this.photoAdapter);
    }

    /**
     * Shown from helpFriends on success. Its only button dismisses it through the dialog field.
     */
    public final void showApplySuccessDialog() {
        this.dialog = DialogHelper.INSTANCE.showOkDialog(this.mContext, "申请成功", "我们将尽快处理您的申请，请您耐心等待。若审核通过，您会在消息中心收到我们发放的二维码。", "好的", new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Dialog shownDialog = MineFragment.this.getDialog();
                shownDialog.dismiss();
            }
        });
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // Event code 10007 triggers a full profile reload; other events only go to the base class.
        if (event.getCode() == 10007) {
            this.loadProfile(String.valueOf(UserStore.INSTANCE.getUserInfo().getId()));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads UserStore on every resume so changes saved by other screens appear, and
        // bindUserInfo then renders that copy.
        this.userInfo = UserStore.INSTANCE.getUserInfo();
        this.bindUserInfo();
    }

    /**
     * Posts two requests with one map. The first is posted with only userId in it. beUserId, the
     * current latitude and longitude, page 1 and size 10 are then added to the same map, which is
     * handed to the second post.
     */
    public final void loadProfile(String userId) {
        Map params = new HashMap();
        params.put("userId", userId);

        HttpManager.getInstance().post(Api.getUserBasics, params, new MyObserver(this) {
            @Override
            public void success(String s) {
                MineFragment.this.dismissDialog();
                UserBean bean = (UserBean)(new Gson()).fromJson(s, UserBean.class);
                UserInfoBean data = bean.getData();
                // The parsed record is marked as registered before saving. The same data object is
                // read from bean again and passed to saveUserInfo.
                data.setRegister(true);
                UserStore userStore = UserStore.INSTANCE;
                data = bean.getData();
                userStore.saveUserInfo(data);
                // bindUserInfo reads the userInfo field, which this reply does not assign.
                // onResume is where the field is refreshed from the store.
                MineFragment.this.bindUserInfo();
            }
        });
        params.put("beUserId", userId);
        params.put("nowLat", MyApplication.latitude);
        params.put("nowLon", MyApplication.longitude);
        params.put("current", 1);
        params.put("size", 10);
        HttpManager.getInstance().post(Api.lookPersonalHome, params, new MyObserver(this) {
            @Override
            public void success(String s) {
                PersionMainBean mainBean = (PersionMainBean)
                        (new Gson()).fromJson(s, PersionMainBean.class);
                MineFragment fragment = MineFragment.this;
                PersionMainBean.DataBean mainData = mainBean.getData();
                // albumCount takes the full list size. For example, 5 album entries give
                // albumCount 5, while the grid shows only two of them.
                fragment.albumCount = mainData.getUserAlbumList().size();
                // Clear, then re-add the placeholder so index 0 stays the upload tile and photo
                // URLs start at index 1.
                MineFragment.getPhotoAdapter(MineFragment.this).getData().clear();
                MineFragment.getPhotoAdapter(MineFragment.this).getData().add("");
                mainData = mainBean.getData();
                // Only the first two album entries (taken by CollectionsKt.take with 2) reach the grid, so the
                // list holds at most 3 items: the placeholder plus two photos. albumCount above
                // still counts the full album.
                Iterable<PersionMainBean.UserAlbumListBean> photoList = CollectionsKt.take(mainData.getUserAlbumList(), 2);
                List<String> data = MineFragment.getPhotoAdapter(MineFragment.this).getData();
                // collectionSizeOrDefault with 10 only sizes the ArrayList up front; the loop below fills it.
                Collection<String> imageUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(photoList, 10));

                for (PersionMainBean.UserAlbumListBean item : photoList) {
                    imageUrls.add(item.getImageUrl());
                }

                data.addAll(imageUrls);
                // selected is rebuilt from the same two shown entries, keeping only those whose
                // herself field is 2. For example, if the first has 2 and the second has 1,
                // selected holds only the first URL.
                MineFragment.getPhotoAdapter(MineFragment.this).getSelected().clear();
                ArrayList<String> selected = MineFragment.getPhotoAdapter(MineFragment.this).getSelected();
                List<PersionMainBean.UserAlbumListBean> ownPhotos = new ArrayList<>();

                for (PersionMainBean.UserAlbumListBean item : photoList) {
                    if (item.herself == 2) {
                        ownPhotos.add(item);
                    }
                }

                Collection<String> ownImageUrls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ownPhotos, 10));

                for (PersionMainBean.UserAlbumListBean item : ownPhotos) {
                    ownImageUrls.add(item.getImageUrl());
                }

                selected.addAll(ownImageUrls);
                // One refresh after both the data and selected lists are rebuilt, so the grid
                // redraws once per reply.
                MineFragment.getPhotoAdapter(MineFragment.this).notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the loading indicator, then posts the stored user id to resetOpt. Success dismisses
     * the indicator and toasts. Failure handling is whatever MyObserver does, since only success
     * is overridden.
     */
    public final void resetSettings() {
        this.showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", UserStore.INSTANCE.getUserInfo().getId());
        HttpManager.getInstance().post(Api.resetOpt, params, new MyObserver(this) {
            @Override
            public void success(String s) {
                MineFragment.this.dismissDialog();
                showToast("设置成功");
            }
        });
    }

    /**
     * Shows the loading indicator and posts the stored user id to helpFriends. Success opens the
     * apply-success dialog. The error path below parses the body and picks a modal or a toast.
     */
    public final void helpFriends() {
        this.showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", UserStore.INSTANCE.getUserInfo().getId());
        HttpManager.getInstance().post(Api.helpFriends, params, new MyObserver(this) {
            @Override
            public void onError(int code, String error, String resposeStr) {
                // The error body is parsed as SimpleBean. A message containing "您最近已经" gets a
                // modal dialog; any other message is only toasted. The loading dialog is
                // dismissed first on this path.
                MineFragment.this.dismissDialog();
                SimpleBean bean = (SimpleBean)(new Gson()).fromJson(resposeStr, SimpleBean.class);
                String msg = bean.getMsg();
                // StringsKt.contains is called with ignoreCase false, so this is a case-sensitive substring
                // match.
                if (StringsKt.contains((CharSequence)msg, (CharSequence)"您最近已经", false)) {
                    // For example, a message that starts with that phrase shows it in a modal with
                    // a single button. That modal replaces the dialog field, and its button
                    // dismisses it through getDialog().
                    MineFragment fragment = MineFragment.this;
                    DialogHelper dialogHelper = DialogHelper.INSTANCE;
                    // Uses the base fragment's context field through the static bridge, not
                    // mContext as the other dialogs do.
                    Context context = MineFragment.contextOf(fragment);
                    String message = bean.getMsg();
                    fragment.setDialog(dialogHelper.showSingleOkDialog(context, message, "好的", new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            Dialog shownDialog = MineFragment.this.getDialog();
                            if (shownDialog != null) {
                                shownDialog.dismiss();
                            }

                        }
                    }));
                } else {
                    showToast(bean.getMsg());
                }

            }

            @Override
            public void success(String s) {
                MineFragment.this.dismissDialog();
                // The loading indicator is dismissed before the success dialog replaces the dialog
                // field.
                MineFragment.this.showApplySuccessDialog();
            }
        });
    }

    /**
     * Called with each dialog returned by DialogHelper, so that later confirm handlers can reach
     * it through getDialog().
     */
    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Loads the same avatar URL into the head image and into the background image. The background
     * goes through loadImageWithMode with mode 0.
     */
    public final void loadAvatar(String avatar) {
        ImageLoader.loadImage(this.mContext, avatar, (ImageView)this._$_findCachedViewById(R.id.iv_head));
        ImageLoader.loadImageWithMode(this.mContext, avatar, (ImageView)this._$_findCachedViewById(R.id.iv_back_bg), 0);
    }

    /**
     * optType 1 stores isActive 2 and selects the icon, and optType 2 stores 1 and clears it. Both
     * changes happen only after the server succeeds, on the field's object, which is then saved to
     * UserStore.
     */
    public final void updateActiveStatus(final int optType) {
        this.showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", UserStore.INSTANCE.getUserInfo().getId());
        params.put("optType", optType);
        HttpManager.getInstance().post(Api.yesAndNoActiveOpt, params, new MyObserver(this) {
            @Override
            public void success(String s) {
                MineFragment.this.dismissDialog();
                MineFragment.this.getUserInfo().setIsActive(optType == 1 ? 2 : 1);
                UserStore.INSTANCE.saveUserInfo(MineFragment.this.getUserInfo());
                ImageView activeView = (ImageView)MineFragment.this._$_findCachedViewById(R.id.iv_act);
                activeView.setSelected(optType == 1);
                showToast("设置成功");
            }
        });
    }


    /**
     * Maps view ids to views found under getView(). A failed lookup stores null, which the next
     * call treats as a miss and looks up again.
     */
    public HashMap _$_findViewCache;

    @Override
    public void onDestroyView() {
        // The cache is cleared when the view is destroyed, so a recreated layout is looked up
        // fresh instead of returning views from the old one.
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    /**
     * Returns the cached view, or finds it under getView() and caches it. Returns null when there
     * is no root view. Callers in this class cast the result and use it directly.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(viewId);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Static bridge used by the refresh listener to run loadProfile for a given id.
     */
    public static final void reloadProfile(MineFragment fragment, String userId) {
        fragment.loadProfile(userId);
    }

    /**
     * Returns the base fragment's context field, which the helpFriends error path passes to
     * DialogHelper.
     */
    public static final Context contextOf(MineFragment fragment) {
        return fragment.context;
    }

    /**
     * Static bridge that the anonymous listeners use to reach the photo adapter.
     */
    public static final PictureAdapter2 getPhotoAdapter(MineFragment fragment) {
        return fragment.photoAdapter;
    }

    /**
     * Static bridge that the tile click handler uses to read the full album size.
     */
    public static final int getAlbumCount(MineFragment fragment) {
        return fragment.albumCount;
    }

    /**
     * Static bridge that runs bindUserInfo on the given fragment.
     */
    public static final void rebindUserInfo(MineFragment fragment) {
        fragment.bindUserInfo();
    }

    /**
     * Static bridge that runs helpFriends on the given fragment.
     */
    public static final void callHelpFriends(MineFragment fragment) {
        fragment.helpFriends();
    }

    /**
     * Static bridge that writes albumCount directly, bypassing loadProfile.
     */
    public static final void setAlbumCount(MineFragment fragment, int count) {
        fragment.albumCount = count;
    }
}

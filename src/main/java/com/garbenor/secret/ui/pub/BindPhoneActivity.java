/*
 * Collects a phone number and a six-character code from a user who came from a third-party login,
 * then asks the server to bind them. The launching Intent supplies token, loginType, avatar,
 * nickname and id, each read lazily on first use and defaulting to an empty string or -1. Tapping
 * the code view posts checkToken and, on success, starts a 60-second countdown that disables that
 * view. Tapping the bind button posts checkBind. A bind success or error 100002 stores the phone
 * in UserStore and opens SelectSexActivity. Error 100004 re-runs the third-party login picked by
 * loginType, whose success fetches user basics, marks the user registered and opens MainActivity.
 */
package com.garbenor.secret.ui.pub;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.UserBean;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.garbenor.secret.ui.main.MainActivity;

import app.base.BaseActivity3;
import app.ui.PhoneValidator;
import app.store.UserStore;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

//绑定手机号
public final class BindPhoneActivity extends BaseActivity3 {

    /**
     * Evaluated once, on the first getToken call; a missing "token" extra becomes an empty string,
     * so callers that put it into request maps never receive null.
     */
    public final Lazy<String> tokenLazy = LazyKt.lazy(new Function0<String>() {
        public final String invoke() {
            String stringExtra = getIntent().getStringExtra("token");
            if (stringExtra == null) {
                stringExtra = "";
            }
            return stringExtra;
        }
    });
    /**
     * Defaults to -1 when the extra is absent; dispatchLogin sends every value other than 2,
     * including -1, down the qqLogin path.
     */
    public final Lazy<Integer> loginTypeLazy = LazyKt.lazy(new Function0<Integer>() {
        public final Integer invoke() {
            return getIntent().getIntExtra("loginType", -1);
        }
    });
    public final Lazy<String> avatarLazy = LazyKt.lazy(new Function0<String>() {
        public final String invoke() {
            String stringExtra = getIntent().getStringExtra("avatar");
            if (stringExtra == null) {
                stringExtra = "";
            }
            return stringExtra;
        }
    });
    public final Lazy<String> nicknameLazy = LazyKt.lazy(new Function0<String>() {
        public final String invoke() {
            String stringExtra = getIntent().getStringExtra("nickname");
            if (stringExtra == null) {
                stringExtra = "";
            }
            return stringExtra;
        }
    });
    /**
     * The "id" extra is the account id that dispatchLogin passes to both login requests as wxId or
     * qqId.
     */
    public final Lazy<String> idLazy = LazyKt.lazy(new Function0<String>() {
        public final String invoke() {
            String stringExtra = getIntent().getStringExtra("id");
            if (stringExtra == null) {
                stringExtra = "";
            }
            return stringExtra;
        }
    });
    /**
     * True while the countdown is still showing remaining seconds, and set back to false on the
     * final tick.
     */
    public boolean countingDown;
    /**
     * Holds the running countdown subscription so that a later startCountdown call can dispose it
     * before starting a new one.
     */
    public io.reactivex.disposables.Disposable timerDisposable;
    /**
     * Number of one-second ticks taken: ticks 0 to 58 display 59 down to 1, and tick 59 re-enables
     * the code view.
     */
    public final int countdownSeconds = 60;

    /**
     * The bind screen shows no title bar, back button or title divider.
     */
    public void initView() {
        showTitleBar(false);
        showBackButton(false);
        showTitleLine(false);
    }

    public void initListener() {
        int i = R.id.btn_bind;
        ((Button) findViewCached(i)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                submitBind();
            }
        });

        int i2 = R.id.tv_code;
        ((TextView) findViewCached(i2)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                verifyPhone();
            }
        });
    }

    public void initContentView() {
        setContentView(R.layout.activity_bind_phone);
    }

    public final void verifyPhone() {
        // 手机号合法时请求 checkToken，成功后开始倒计时
        Map<String, Object> map = new HashMap();
        EditText et_phone = (EditText) findViewCached(R.id.et_phone);
        String obj = et_phone.getText().toString();
        // Validation is delegated to PhoneValidator; on invalid input no request is sent and no
        // loading indicator is shown, only a toast asking for a correct number.
        if (PhoneValidator.isValidPhone(obj)) {
            String token = getToken();
            map.put("token", token);
            map.put("loginType", Integer.valueOf(getLoginType()));
            map.put("phone", obj);
            showLoading();
            // Only success is overridden here, so failures get MyObserver's default handling;
            // since startCountdown runs only on success, a failed request leaves the code view
            // clickable.
            HttpManager.getInstance().post(Api.checkToken, map, new MyObserver(this) {
                public void success(String str) {
                    BindPhoneActivity.this.dismissLoading();
                    startCountdown();
                }
            });
            return;
        }
        Toast makeText = Toast.makeText(this, "请输入正确的手机号", 0);
        makeText.show();
    }

    public final void submitBind() {
        // Phone and code are wrapped in Ref.ObjectRef so that the anonymous observer below can
        // read the values captured at tap time.
        Ref.ObjectRef phoneRef = new Ref.ObjectRef();
        EditText et_phone = (EditText) findViewCached(R.id.et_phone);
        phoneRef.element = et_phone.getText().toString();

        Ref.ObjectRef codeRef = new Ref.ObjectRef();
        EditText et_code = (EditText) findViewCached(R.id.et_code);
        codeRef.element = et_code.getText().toString();

        // The phone is checked before the code, so with both invalid only the phone toast appears.
        if (!PhoneValidator.isValidPhone((String) phoneRef.element)) {
            Toast makeText = Toast.makeText(this, "请输入正确的手机号", 0);
            makeText.show();
            return;
        }

        // The code must be exactly 6 characters: "12345" or "1234567" stops here without any
        // request being sent.
        if (((String) codeRef.element).length() != 6) {
            Toast makeText2 = Toast.makeText(this, "", 0);
            makeText2.show();
            return;
        }

        showLoading();

        // Same token, loginType and phone fields as the checkToken request in verifyPhone, plus
        // the entered code.
        Map<String, Object> map = new HashMap();
        String token = getToken();
        map.put("token", token);
        map.put("loginType", Integer.valueOf(getLoginType()));
        map.put("phone", (String) phoneRef.element);
        map.put("code", (String) codeRef.element);

        HttpManager.getInstance().post(Api.checkBind, map, new MyObserver(this) {
            public void onError(int i, String str, String str2) {
                // The base handling runs first for every error code; only 100004 and 100002 get
                // extra handling after it.
                super.onError(i, str, str2);
                // 错误码 100004 时走第三方登录
                if (i == 100004) {
                    dispatchLogin((String) phoneRef.element, (String) codeRef.element);
                }
                // 错误码 100002 时保存手机号并进入性别选择界面
                if (i == 100002) {
                    // Repeats the success path's steps, so error 100002 ends on the same screen,
                    // with the phone saved, as a successful bind.
                    UserInfoBean userInfo = UserStore.INSTANCE.getUserInfo();
                    userInfo.setPhone((String) phoneRef.element);
                    UserStore.INSTANCE.saveUserInfo(userInfo);

                    AnkoInternals.internalStartActivity(
                            BindPhoneActivity.this,
                            SelectSexActivity.class,
                            new Pair[0]
                    );
                }
            }

            public void success(String str) {
                BindPhoneActivity.this.dismissLoading();

                // 存储用户信息到本地
                UserInfoBean userInfo = UserStore.INSTANCE.getUserInfo();
                userInfo.setPhone((String) phoneRef.element);
                UserStore.INSTANCE.saveUserInfo(userInfo);
                // 跳转到性别选择界面
                AnkoInternals.internalStartActivity(
                        BindPhoneActivity.this,
                        SelectSexActivity.class,
                        new Pair[0]
                );
            }
        });
    }

    public final void startCountdown() {
        // 取消已有倒计时
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        // interval emits 0, 1, 2, … once per second; take(60) completes after value 59, and
        // bindUntilEvent also ends the stream when the activity is destroyed.
        timerDisposable = io.reactivex.Observable
                .interval(1L, TimeUnit.SECONDS)    // 每秒发射一次
                .take((long) countdownSeconds)      // 共发射 countdownSeconds 次
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())      // 后台线程订阅
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())               // 主线程回调
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))  // 页面销毁时结束
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public final void accept(Long aLong) {
                        // Seconds left to display: 60 - 1 - aLong, so aLong 0 shows "59" and aLong
                        // 58 shows "1".
                        long remaining = countdownSeconds - 1 - aLong;

                        // Matches only the last value the stream emits, 59.
                        if (aLong != null && aLong == countdownSeconds - 1) {
                            // 倒计时结束
                            countingDown = false;
                            TextView tvCode = (TextView) findViewCached(R.id.tv_code);
                            tvCode.setEnabled(true);
                            tvCode.setText("");
                        } else {
                            // 还在倒计时中
                            countingDown = true;
                            TextView tvCode = (TextView) findViewCached(R.id.tv_code);
                            tvCode.setEnabled(false);
                            tvCode.setText(String.valueOf(remaining));
                        }
                    }
                });
    }

    public final void dispatchLogin(String phone, String code) {
        // loginType 2 selects weChatLogin; any other value, including the -1 default, selects
        // qqLogin. Both are sent the id, avatar and nickname extras.
        if (getLoginType() == 2) {
            // 微信登录
            String openId = getId();
            String avatar = getAvatar();
            String nickname = getNickname();
            weChatLogin(openId, avatar, nickname);
        } else {
            // QQ登录
            String openId = getId();
            String avatar = getAvatar();
            String nickname = getNickname();
            qqLogin(openId, avatar, nickname);
        }
    }

    /**
     * Error 100003 relaunches this activity with token and id both set to openId and loginType 2,
     * starting a new bind screen for that account; other codes fall through to MyObserver.
     */
    public final void weChatLogin(final String openId, final String avatar, final String nickname) {
        showLoading();
        Map<String, Object> params = new HashMap();
        params.put("wxId", openId);
        params.put("avatar", avatar);
        params.put("nickname", nickname);

        HttpManager.getInstance().post(Api.loginWeChat, params, new MyObserver(this) {
            public void onError(int i, String str, String str2) {
                if (i == 100003) {
                    AnkoInternals.internalStartActivity(
                            BindPhoneActivity.this,
                            BindPhoneActivity.class,
                            new Pair[]{
                                    TuplesKt.to("token", openId),
                                    TuplesKt.to("loginType", Integer.valueOf(2)),
                                    TuplesKt.to("avatar", avatar),
                                    TuplesKt.to("nickname", nickname),
                                    TuplesKt.to("id", openId)
                            }
                    );
                } else {
                    super.onError(i, str, str2);
                }
            }

            public void success(String str) {
                BindPhoneActivity.this.dismissLoading();
                // The response is parsed with the activity's gson into UserBean, and its data id
                // is converted to a string for requestUserBasics.
                Object fromJson = BindPhoneActivity.this.gson.fromJson(str, UserBean.class);
                UserBean userBean = (UserBean) fromJson;
                BindPhoneActivity bindPhoneActivity = BindPhoneActivity.this;
                UserInfoBean data = userBean.getData();
                bindPhoneActivity.requestUserBasics(String.valueOf(data.getId()));
            }
        });
    }

    /**
     * Same flow as weChatLogin, but the account id is sent under "qqId" and a 100003 relaunch
     * carries loginType 1.
     */
    public final void qqLogin(String str, String str2, String str3) {
        showLoading();
        Map hashMap = new HashMap();
        hashMap.put("qqId", str);
        hashMap.put("avatar", str2);
        hashMap.put("nickname", str3);

        HttpManager.getInstance().post(Api.loginQQ, (Map<String, Object>) hashMap, new MyObserver(this) {
            public void onError(int i, String message, String data) {
                if (i == 100003) {
                    AnkoInternals.internalStartActivity(
                            BindPhoneActivity.this,
                            BindPhoneActivity.class,
                            new Pair[]{
                                    TuplesKt.to("token", str),
                                    TuplesKt.to("loginType", Integer.valueOf(1)),
                                    TuplesKt.to("avatar", str2),
                                    TuplesKt.to("nickname", str3),
                                    TuplesKt.to("id", str)
                            }
                    );
                } else {
                    super.onError(i, message, data);
                }
            }

            public void success(String str) {
                BindPhoneActivity.this.dismissLoading();
                Object fromJson = BindPhoneActivity.this.gson.fromJson(str, UserBean.class);
                UserBean userBean = (UserBean) fromJson;
                BindPhoneActivity bindPhoneActivity = BindPhoneActivity.this;
                UserInfoBean data = userBean.getData();
                bindPhoneActivity.requestUserBasics(String.valueOf(data.getId()));
            }
        });
    }

    /**
     * 请求用户基础信息接口
     */
    // 微信、QQ 登录成功后请求用户信息
    public final void requestUserBasics(final String uid) {
        // Posts userId; on success it sets the register flag on the returned user data before
        // saving it to UserStore, then opens MainActivity with the extra type "1".
        showLoading();
        Map<String, Object> params = new HashMap();
        params.put("userId", uid);
        HttpManager.getInstance().post(Api.getUserBasics, params, new MyObserver(this) {
            public void success(String str) {
                BindPhoneActivity.this.dismissLoading();

                UserBean userBean = (UserBean) BindPhoneActivity.this.gson.fromJson(str, UserBean.class);

                UserInfoBean userInfo = userBean.getData();
                userInfo.setRegister(true);
                UserStore.INSTANCE.saveUserInfo(userBean.getData());

                AnkoInternals.internalStartActivity(
                        BindPhoneActivity.this,
                        MainActivity.class,
                        new Pair[]{TuplesKt.to("type", "1")}
                );
                BindPhoneActivity.this.dismissLoading();
            }
        });
    }

    // -------------------------------------------------------------------------------------------------
    public final String getToken() {
        return tokenLazy.getValue();
    }

    /**
     * Unboxes the lazily read Integer, so the -1 default comes back when no loginType extra was
     * given.
     */
    public final int getLoginType() {
        return loginTypeLazy.getValue();
    }

    public final String getAvatar() {
        return avatarLazy.getValue();
    }

    public final String getNickname() {
        return nicknameLazy.getValue();
    }

    public final String getId() {
        return idLazy.getValue();
    }

    /**
     * Maps layout resource ids to views and is created on the first lookup.
     */
    public HashMap viewCache;

    /**
     * Returns the cached view if present; otherwise it calls findViewById and stores the result. A
     * null result is stored too, but because get also returns null for it, the lookup is retried
     * on the next call.
     */
    public View findViewCached(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cachedView = (View) viewCache.get(resId);
        if (cachedView == null) {
            cachedView = this.findViewById(resId);
            viewCache.put(resId, cachedView);
        }
        return cachedView;
    }

}

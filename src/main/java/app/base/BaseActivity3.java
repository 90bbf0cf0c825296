package app.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.sinata.xldutils.activitys.BaseActivity;

import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.ui.pub.LoginActivity;

import io.rong.imkit.RongIM;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui.ActivityStack;
import app.store.UserStore;
import app.dialog.DialogHelper;
import pub.devrel.easypermissions.EasyPermissions;
import ui.systembar.SystemBarHelper;

/**
 * Base screen that wraps every content layout in the shared activity_global frame, which holds the
 * title bar, loading view and status view. onCreate calls the subclass hooks in a fixed order:
 * initData, the layout hooks, initView, the listener hooks, then loadData. Every hook is an
 * optional no-op, so a screen overrides just the ones it uses.
 */
public abstract class BaseActivity3 extends BaseActivity
        implements EasyPermissions.PermissionCallbacks {


    public int initialState = 1;

    /**
     * All view fields below stay null until a setContentView overload runs bindViews. Setters such
     * as setTitle or setRightText must therefore not run before setContentLayout.
     */
    public LinearLayout contentContainer;
    public LinearLayout stateLayout;
    public TextView titleTextView;
    public TextView rightTextView;
    public Gson gson;
    public Intent intent;
    public String userId;
    public RelativeLayout loadingLayout;
    public RelativeLayout titleBarLayout;
    /**
     * Applied in onCreate after initData, so a subclass may change it there. Later changes need an
     * explicit setStatusBarLight call.
     */
    public boolean lightStatusBar = true;
    public ImageView rightImageView;
    public Context context;
    /**
     * The title bar, for screens that restyle it.
     */
    public View titleBar;
    public boolean pageFlag;
    private CountDownTimer countDownTimer;

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public void setContentLayout() {
    }

    public void initView() {
    }

    public void loadData() {
    }

    public void initData() {

    }

    public void setTitleBarEnabled(boolean isEnable) {

    }

    public void setTitleBarVisible(boolean isVisible) {
        titleBarLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Loading and status layouts are always shown or hidden together.
     */
    public void setStateVisible(boolean isVisible) {
        loadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        stateLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void openActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * Below API 23 no system UI flags are set, only the transparent background. The light status
     * flag does not exist before that level.
     */
    public void setStatusBarLight(boolean light) {
        getWindow().getDecorView().setBackgroundResource(R.color.transparent);
        if (light) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public Bundle intentExtras;

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Runs on every resource lookup but rewrites only when the scale differs, e.g. 1.3 becomes
     * 1.0. setToDefaults resets the other configuration fields too, not just fontScale.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // keep the font size independent of the system font scale
        if (resources.getConfiguration().fontScale != 1.0f) {
            android.content.res.Configuration configuration = new android.content.res.Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * While a view has focus, a touch that reaches the activity hides the keyboard and returns
     * that result, so super is skipped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (this.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = null;
            if (android.os.Build.VERSION.SDK_INT >= 3)
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= 3) {
                if (inputMethodManager != null)
                    return inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // Resets the scale through the getResources override before super dispatches the change.
        if (newConfig.fontScale != 1.0f) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    public ImageView backImageView;

    public ImageView getBackImageView() {
        return backImageView;
    }

    public TextView leftButton;
    /**
     * The title bar's left and right texts under the names the screens use.
     */
    public TextView tv_Left;
    public TextView tvLeft;
    public TextView tv_Right;
    public TextView tvRight;

    @SuppressLint("ResourceType")
    @Override
    public void setContentView(int layoutResId) {
        // The requested layout is never the root. It is inflated into lin_body of the global
        // layout, and an id of 0 or less leaves the body empty.
        super.setContentView(R.layout.activity_global);
        // Must follow super.setContentView, because the ids are looked up in the global layout.
        bindViews();
        if (layoutResId > 0) {
            LayoutInflater.from(this).inflate(layoutResId, contentContainer, true);
        }
    }

    private void bindViews() {
        this.contentContainer = findViewById(R.id.lin_body);
        this.loadingLayout = findViewById(R.id.content_loading_layout);
        this.leftButton = findViewById(R.id.tv_left);
        this.stateLayout = findViewById(R.id.layout_view_status);
        this.rightTextView = findViewById(R.id.tv_right);
        this.titleBarLayout = findViewById(R.id.layout_header);
        // The title is looked up by the imkit library's R id, not the app's.
        this.titleTextView = findViewById(io.rong.imkit.R.id.tv_title);
        this.backImageView = findViewById(R.id.iv_back);
        this.rightImageView = findViewById(R.id.iv_right);
        this.titleBar = titleBarLayout;
        this.tv_Left = leftButton;
        this.tvLeft = leftButton;
        this.tv_Right = rightTextView;
        this.tvRight = rightTextView;
        // Tapping the status view (shown on an error) reloads the screen.
        stateLayout.setOnClickListener(v -> onReload());
        // Below API 23 the light status flag is not applied, and the title bar gets a solid colour
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            titleBarLayout.setBackgroundResource(R.color.colorSky);
        }
        // Default back action. Every setContentView call rebinds and replaces a custom listener,
        // so set one only after setContentLayout.
        setBackClickListener(v -> {
            onBackPressed();
        });
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.activity_global);
        bindViews();
        if (null != view) this.contentContainer.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(R.layout.activity_global);
        bindViews();
        if (null != view) this.contentContainer.addView(view, params);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /**
     * Runs before any view exists. intentExtras is null when there is no intent or it carries no
     * extras.
     */
    public void initIntentData() {
        userId = "" + UserStore.Companion.getUserInfo().getId();
        gson = new Gson();
        intent = getIntent();
        intentExtras = this.intent == null ? null : this.intent.getExtras();
    }

    public final void initImmersionBar() {
        Drawable statusDrawable = getResources().getDrawable(R.drawable.bg_lucency);

        // status bar mode from lightStatusBar on that background, navigation bar left as it is
        SystemBarHelper.INSTANCE.setSystemBarsSimple(this, lightStatusBar, statusDrawable, false, false, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Order matters: initData runs before the views are bound, setStatusBarLight picks up any
        // change made in initData, the layout hooks (whichever a screen uses) set the content,
        // then the views and listeners are set up, and loadData runs last with views ready.
        super.onCreate(savedInstanceState);
        context = this;
        initIntentData();
        EventBus.getDefault().register(this);
        ActivityStack.putActivity(this, getClass());
        ActivityStack.getInstance().pushActivity(this);
        initData();
        setStatusBarLight(lightStatusBar);
        setContentLayout();
        initContentView();
        initLayout();
        setLayout();
        // SystemBarHelper adjusts the content's root view, so it runs once the layout is set.
        initImmersionBar();
        initView();
        initListener();
        initListeners();
        initOnclick();
        loadData();
    }

    @Override
    public void onDestroy() {
        // Undoes the three registrations made in onCreate.
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
        ActivityStack.removeActivity(this);
        ActivityStack.getInstance().finishActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        int event = message.getCode();
        // 10000: close this page
        if (event == 10000) {
            finish();
        }
        // 10022: the account was logged in elsewhere
        if (event == 10022) {
            final Dialog dialog = DialogHelper.INSTANCE.showTextDialog(this, "你的账号在其他地方登录，你以被迫下线");
            // The dialog stays up for 1000 ms before the cache is cleared, IM logout happens and
            // login opens. This activity itself is not finished here.
            new Handler(getMainLooper()).postDelayed(() -> {
                dialog.dismiss();
                UserStore.Companion.clearCache();
                RongIM.getInstance().logout();
                startActivity(new Intent(this, LoginActivity.class));
            }, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This activity is passed as the callback; onPermissionsGranted and onPermissionsDenied
        // below receive the outcome and do nothing here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the target stays visible. Others are hidden, not removed, so their state survives
     * switching.
     */
    public void switchFragment(Fragment fragment, int containerId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) { // 先判断是否被add过
            transaction.add(containerId, fragment); // add到Activity中
        }

        // 隐藏所有添加到Activity中的其他fragment
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && f != fragment) {
                transaction.hide(f);
            }
        }
        transaction.show(fragment);// 显示目标fragment
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }


    public boolean hasPermissions(String... permissions) {
        if (EasyPermissions.hasPermissions(this, permissions)) return true;
        else return false;
    }

    public void hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    // Layout hooks: a screen sets its content in whichever one it overrides.
    public void initContentView() {
    }

    public void initLayout() {
    }

    public void setLayout() {
    }

    /**
     * Asks the screen to fetch its data again, e.g. after a change elsewhere.
     */
    public void onRefresh() {
    }

    /**
     * Run when the user taps the status view to retry.
     */
    public void onReload() {
    }

    // Listener hooks, run after initView.
    public void initListener() {
    }

    public void initListeners() {
    }

    public void initOnclick() {
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    public void setPageTitle(String title) {
        setTitle(title);
    }

    public void initTitle(String title) {
        setTitle(title);
    }

    public void setTitleVisible(boolean isVisible) {
        setTitleBarVisible(isVisible);
    }

    public void showTitleBar(boolean isVisible) {
        setTitleBarVisible(isVisible);
    }

    public void setRightVisible(boolean isVisible) {
        rightTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        rightImageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setLeftVisible(boolean isVisible) {
        setBackVisible(isVisible);
    }

    public void setBackVisible(boolean isVisible) {
        leftButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        backImageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setShowBack(boolean isVisible) {
        setBackVisible(isVisible);
    }

    public void showBackButton(boolean isVisible) {
        setBackVisible(isVisible);
    }

    /**
     * A disabled back button stays where it is but ignores taps.
     */
    public void setBackEnabled(boolean isEnabled) {
        leftButton.setEnabled(isEnabled);
        backImageView.setEnabled(isEnabled);
    }

    public ImageView getIvRight() {
        return rightImageView;
    }

    public ImageView getRightIcon() {
        return rightImageView;
    }

    public ImageView leftIcon() {
        return backImageView;
    }

    /**
     * The global frame draws no line under the title bar, so there is nothing to show or hide.
     */
    public void setBottomLineVisible(boolean isVisible) {
    }

    public void showTitleLine(boolean isVisible) {
        setBottomLineVisible(isVisible);
    }

    /**
     * The global frame has no bottom bar, so there is nothing to show or hide.
     */
    public void setBottomVisible(boolean isVisible) {
    }

    public void setBottomBarVisible(boolean isVisible) {
        setBottomVisible(isVisible);
    }

    /**
     * Error mode shows the status view over the content.
     */
    public void setErrorMode(boolean isError) {
        stateLayout.setVisibility(isError ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarVisible(boolean isVisible) {
        if (isVisible) {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setStatusBarTransparent(boolean transparent) {
        if (transparent) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setStatusBarLightMode(boolean light) {
        setStatusBarLight(light);
    }

    /**
     * Dark status bar icons are what the light status bar mode gives.
     */
    public void setStatusBarDark(boolean dark) {
        setStatusBarLight(dark);
    }

    public void setStatusBar(boolean light) {
        setStatusBarLight(light);
    }

    public void navigateTo(Class clazz) {
        openActivity(clazz);
    }

    public Bundle buildArguments(String key, String value) {
        return createBundle(key, value);
    }

    public void addFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    public void replaceFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public void showFragment(Fragment fragment, int containerId) {
        switchFragment(fragment, containerId);
    }

    /**
     * The loading indicator is the progress dialog, so a request observer's dismissDialog ends it.
     */
    public void showLoading() {
        showDialog();
    }

    public void hideLoading() {
        dismissDialog();
    }

    public void dismissLoading() {
        dismissDialog();
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    public void showCustomProgress() {
        showLoading();
    }

    public void dismissCustomProgress() {
        hideLoading();
    }

    /**
     * Closes the progress dialog before a screen opens a dialog of its own.
     */
    public void prepareDialog() {
        dismissDialog();
    }

    public void toast(String msg) {
        showToast(msg);
    }

    /**
     * SMS code countdown on the send button: 60 seconds, one tick a second. The button is disabled
     * until the end.
     */
    public void startCountdown(final TextView tvCode) {
        if (countDownTimer != null) countDownTimer.cancel();
        tvCode.setEnabled(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                onCountdown(tvCode, String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvCode.setEnabled(true);
                onCountdownEnd(tvCode);
            }
        };
        countDownTimer.start();
    }

    public void onCountdown(TextView tvCode, String time) {
        onCountdownTick(tvCode, time);
    }

    public void onCountdownTick(TextView tvCode, String time) {
        updateCountdownText(tvCode, time);
    }

    public void updateCountdownText(TextView tvCode, String time) {
        tvCode.setText(time + "s");
    }

    public void onCountdownEnd(TextView tvCode) {
        onCountdownFinish(tvCode);
    }

    public void onCountdownFinish(TextView tvCode) {
        resetCountdownText(tvCode);
    }

    public void resetCountdownText(TextView tvCode) {
        tvCode.setText("重新获取");
    }
}

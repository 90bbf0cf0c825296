package app.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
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

import cn.sinata.xldutils.activitys.BaseActivity;

import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.ui.pub.LoginActivity;

import d.o.a.p;

import g.i.a.a.a.a_2;
import g.i.a.a.a.i_4;

import io.rong.imkit.RongIM;

import java.util.List;

import m.b.a.r;

import app.ui.ActivityStack;
import app.store.UserStore;
import app.dialog.DialogHelper;
import n.a.a.c_2;

/**
 * Base screen that wraps every content layout in the shared activity_global frame, which holds the
 * title bar, loading view and status view. onCreate calls the subclass hooks setContentLayout,
 * initView and loadData in that order.
 */
public abstract class BaseActivity3 extends BaseActivity
        implements c_2.a {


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

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public abstract void setContentLayout();

    public abstract void initView();

    public abstract void loadData();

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

    public final void bindViews() {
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
        a_2 builder = i_4.a(this);

        builder.a(getResources().getDrawable(2131230866));

        builder.a(true);

        builder.b(false);

        builder.a().a();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Order matters: initData runs before the views are bound, setStatusBarLight picks up any
        // change made in initData, and loadData runs last with views ready.
        super.onCreate(savedInstanceState);
        initIntentData();
        m.b.a.c_2.d().b(this);
        ActivityStack.putActivity(this, getClass());
        ActivityStack.getInstance().pushActivity(this);
        initImmersionBar();
        initData();
        setStatusBarLight(lightStatusBar);
        setContentLayout();
        initView();
        loadData();
    }

    @Override
    public void onDestroy() {
        // Undoes the three registrations made in onCreate.
        super.onDestroy();
        ActivityStack.removeActivity(this);
        ActivityStack.getInstance().finishActivity(this);
        m.b.a.c_2.d().c(this);
    }

    @m.b.a.m_2(threadMode = r.MAIN)
    public void onEventMainThread(EventMessage message) {
        int event = message.getCode();
        // 10000: close this page
        if (event == 10000) {
            finish();
        }
        // 10022: the account was logged in elsewhere
        if (event == 10022) {
            final Dialog dialog = DialogHelper.showTextDialog(this, "你的账号在其他地方登录，你以被迫下线");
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
        // This activity is passed as the callback; a and b below receive the outcome and do
        // nothing here.
        c_2.a(requestCode, permissions, grantResults, this);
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
        p transaction = getSupportFragmentManager().a();
        if (!fragment.isAdded()) { // 先判断是否被add过
            transaction.a(containerId, fragment); // add到Activity中
        }

        // 隐藏所有添加到Activity中的其他fragment
        for (Fragment f : getSupportFragmentManager().e()) {
            if (f.isAdded() && f != fragment) {
                transaction.c(f);
            }
        }
        transaction.e(fragment);// 显示目标fragment
        transaction.b();
        getSupportFragmentManager().b();
    }


    @Override
    public void a(int requestCode, List<String> perms) {
    }

    @Override
    public void b(int requestCode, List<String> perms) {
    }


    public boolean hasPermissions(String... permissions) {
        if (c_2.a(this, permissions)) return true;
        else return false;
    }

    public void hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}

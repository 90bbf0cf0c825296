/*
 * Turns a raw ResponseBody from an RxJava stream into a typed callback. onNext reads the body once
 * and parses it as a plain BaseBean to check the code. When the code is 0, it parses the body
 * again as BaseBean<T> and passes that to success. Empty bodies, non-zero codes and thrown errors
 * all end in onError(int, String, String), which shows a toast unless shouldShowErrorToast returns
 * false. The activity and fragment constructors keep their host only through a weak reference, so
 * the host's loading dialog can be closed, and they register the observer with the host's
 * disposables. T is read from getGenericSuperclass, so instances must come from a subclass that
 * fixes T.
 */
package com.garbenor.secret.netUtls;

import android.content.Context;
import android.util.Log;

import cn.sinata.xldutils.activitys.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.core.CacheManager;
import app.base.BaseFragment;
import app.error.CodeException;
import app.init.AppUtils;
import app.init.ToastManager;
import app.init.StringUtils;

import app.ui.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public abstract class ParameterizedObserver<T> implements Observer<ResponseBody>, Disposable {

    /**
     * Only the reference matching the constructor used is set; the other stays null, and
     * dismissDialog checks for that.
     */
    public WeakReference<BaseActivity> activities;
    public WeakReference<BaseFragment> fragments;
    public Context context;

    public ParameterizedObserver(BaseActivity baseActivity) {
        activities = new WeakReference<>(baseActivity);
        if (baseActivity != null) {
            this.context = baseActivity;
            // Adds this observer to the activity's compositeDisposable, but only when an activity
            // was passed.
            baseActivity.compositeDisposable.add(this);
        }
    }

    public ParameterizedObserver(BaseFragment baseFragment) {
        fragments = new WeakReference<>(baseFragment);
        // A null or detached fragment leaves context null and the observer unregistered.
        if (baseFragment != null && !baseFragment.isDetached()) {
            this.context = baseFragment.getContext();
            baseFragment.addDisposable(this);
        }
    }

    /**
     * Neither weak reference is set here, so dismissDialog has no dialog to close for observers
     * built this way.
     */
    public ParameterizedObserver(Context baseActivity) {
        this.context = baseActivity;
    }

    // 服务器内部异常
    public static final String SERVER_ERROR = "服务器异常，请稍后重试！";
    // 连接异常
    public static final String NET_ERROR = "未连接到服务器！";
    // 服务器请求超时
    public static final String NET_TIMEOUT = "链接超时，请稍后再试！";
    // 数据解析异常
    public static final String PARSER_ERROR = "数据解析出错！";

    /**
     * Fallback message for throwables that match none of the other branches in onError(Throwable).
     */
    public static final String REQUEST_ERROR = "请求出错！";

    @Override
    public void onSubscribe(Disposable p) {

    }

    @Override
    public void onNext(ResponseBody responseString) {
        // The dialog is dismissed before reading, so it closes even when reading or parsing fails.
        dismissDialog();
        try {
            // string() consumes the body and can be read once, so this one string feeds both
            // parses below.
            String string = responseString.string();
            Logger.logError("responseString", "**"+string);
            if (StringUtils.isNullOrEmpty(string)) {
                onError(-1, PARSER_ERROR, string);
                return;
            }
            // The first parse ignores T and is only used to read code and msg.
            BaseBean baseBean = new Gson().fromJson(string, BaseBean.class);
            if(((BaseBean) baseBean).getCode()== 0){
                // For new ParameterizedObserver<User>(activity) { ... }, types[0] is User, so the
                // Type built below stands for BaseBean<User>.
                Type[] types = ((ParameterizedType) getClass()
                        .getGenericSuperclass()).getActualTypeArguments();
                ParameterizedTypeImpl type =
                        new ParameterizedTypeImpl( BaseBean.class, new Type[] {types[0]});

                Gson gson = new Gson();
                success((BaseBean<T>) gson.fromJson(string,type));
            }else {
                onError(baseBean.getCode(), baseBean.getMsg(), string);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            // Malformed JSON goes through onError(Throwable), which maps it to PARSER_ERROR with
            // code -1.
            onError(e);
        }


    }

    /**
     * Default failure handler; responseString is the raw body for server-side errors and "" when
     * called from onError(Throwable).
     */
    public void onError(int errorCode, String errorMsg, String responseString) {
        if(shouldShowErrorToast()){
            showToast(errorMsg);
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean isDisposed() {
        return false;
    }

    public abstract void success(BaseBean<T> data);

    /**
     * Override to return false to suppress the toast while still receiving onError.
     */
    public boolean shouldShowErrorToast(){
        return true;
    }

    public void showToast(String msg) {
        ToastManager.getInstance(context).show(msg);
    }

    /**
     * 数据请求完成后关掉Diolog
     */
    private void dismissDialog() {
        if (activities != null) {
            BaseActivity baseActivity = activities.get();
            if (baseActivity != null) {
                baseActivity.dismissDialog();
            }
        }
        if (fragments != null) {
            BaseFragment baseFragment = fragments.get();
            if (baseFragment != null) {
                baseFragment.dismissDialog();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        if (CacheManager.enabled) e.printStackTrace();
        AppUtils.reportError(e);
        Log.e("responseString", "responseString get  "+e.toString());
        // -1 stays the code for every failure except CodeException, which carries its own.
        int errorCode = -1;
        String errorMsg = "";
        // NumberFormatException and IllegalStateException are grouped with JSON syntax errors, so
        // they also report a parse failure.
        if (e instanceof JsonSyntaxException || e instanceof NumberFormatException || e instanceof IllegalStateException) {
            errorMsg = PARSER_ERROR;
        } else if (e instanceof HttpException) {
            errorMsg = SERVER_ERROR;
        } else if (e instanceof ConnectException) {
            errorMsg = NET_ERROR;
        } else if (e instanceof SocketTimeoutException) {
            errorMsg = NET_TIMEOUT;
        } else if (e instanceof CodeException) {
            errorCode = ((CodeException) e).getCode();
            errorMsg = e.getMessage();
        }else {
            errorMsg = REQUEST_ERROR;
        }
        // Catches exceptions thrown by an overridden onError so they do not propagate out of this
        // method.
        try {
            onError(errorCode, errorMsg, "");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }
    /**
     * Gives Gson the type raw<args> when a generic type has to be built at runtime; getOwnerType
     * returns null.
     */
    public class ParameterizedTypeImpl implements ParameterizedType {
        public final Class raw;
        public final Type[] args;

        public ParameterizedTypeImpl(Class raw, Type[] args) {
            this.raw = raw;
            // A null args array becomes an empty one, so getActualTypeArguments never returns
            // null.
            this.args = args != null ? args : new Type[0];
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args;
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}

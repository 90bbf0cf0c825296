package com.garbenor.secret.netUtls;

import android.content.Context;
import android.util.Log;

import cn.sinata.xldutils.activitys.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.base.BaseFragment;
import app.error.CodeException;
import app.init.StringUtils;
import app.init.ToastManager;
import app.ui.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Base for requests whose body the caller parses itself: the envelope's code decides, Api.SUCCESS
 * (0) hands the raw text to success, anything else goes to onError with the server's code and msg.
 * The caller shows its loading dialog before posting and closes it in success; on an error the
 * default onError closes it and toasts the message.
 */
public abstract class MyObserver implements Observer<ResponseBody> {

    private WeakReference<BaseActivity> activities;
    private WeakReference<BaseFragment> fragments;
    private Context context;

    public MyObserver(BaseActivity baseActivity) {
        activities = new WeakReference<>(baseActivity);
        this.context = baseActivity;
    }

    public MyObserver(BaseFragment baseFragment) {
        fragments = new WeakReference<>(baseFragment);
        if (baseFragment != null) {
            this.context = baseFragment.getContext();
        }
    }

    public MyObserver(Context context) {
        this.context = context;
        if (context instanceof BaseActivity) {
            activities = new WeakReference<>((BaseActivity) context);
        }
    }

    /**
     * Tracks the request with its screen, so it goes with the screen's other requests.
     */
    @Override
    public void onSubscribe(Disposable d) {
        BaseActivity baseActivity = activities != null ? activities.get() : null;
        if (baseActivity != null) {
            baseActivity.compositeDisposable.add(d);
        }
        BaseFragment baseFragment = fragments != null ? fragments.get() : null;
        if (baseFragment != null && !baseFragment.isDetached()) {
            baseFragment.addDisposable(d);
        }
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        String string;
        BaseBean baseBean;
        try {
            string = responseBody.string();
            Logger.logError("responseString", "**" + string);
            baseBean = new Gson().fromJson(string, BaseBean.class);
        } catch (IOException | JsonParseException | IllegalStateException e) {
            onError(e);
            return;
        }
        if (StringUtils.isNullOrEmpty(string) || baseBean == null) {
            onError(-1, ParameterizedObserver.PARSER_ERROR, string);
        } else if (baseBean.getCode() == Api.SUCCESS) {
            success(string);
        } else {
            onError(baseBean.getCode(), baseBean.getMsg(), string);
        }
    }

    public abstract void success(String response);

    /**
     * Server-side failures arrive with the server code and the raw text; transport failures with
     * -1 and an empty string. Overrides that skip super leave the loading dialog up.
     */
    public void onError(int code, String msg, String response) {
        dismissHostDialog();
        if (!StringUtils.isNullOrEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e("responseString", "responseString get  " + e.toString());
        int errorCode = -1;
        String errorMsg;
        if (e instanceof JsonParseException || e instanceof NumberFormatException || e instanceof IllegalStateException) {
            errorMsg = ParameterizedObserver.PARSER_ERROR;
        } else if (e instanceof HttpException) {
            errorMsg = ParameterizedObserver.SERVER_ERROR;
        } else if (e instanceof ConnectException) {
            errorMsg = ParameterizedObserver.NET_ERROR;
        } else if (e instanceof SocketTimeoutException) {
            errorMsg = ParameterizedObserver.NET_TIMEOUT;
        } else if (e instanceof CodeException) {
            errorCode = ((CodeException) e).getCode();
            errorMsg = e.getMessage();
        } else {
            errorMsg = ParameterizedObserver.REQUEST_ERROR;
        }
        onError(errorCode, errorMsg, "");
    }

    @Override
    public void onComplete() {

    }

    public void showToast(String msg) {
        if (context != null) {
            ToastManager.getInstance(context).show(msg);
        }
    }

    private void dismissHostDialog() {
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
}

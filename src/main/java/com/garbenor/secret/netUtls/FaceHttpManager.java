/*
 * Sends form-encoded POST and query-string GET requests through ApiServics and delivers the raw
 * response to an RxJava Observer on the Android main thread. Every call rebuilds Retrofit, first
 * reinitialising the headerParams and map fields, and relative urls resolve against a fixed HTTPS
 * base. Because one instance is shared through getInstance, those fields are shared by all
 * callers.
 */
package com.garbenor.secret.netUtls;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class FaceHttpManager {
    public static FaceHttpManager httpManager;
    public Gson gson;
    public Map<String, String> headerParams;
    public HashMap<String, Object> map;   //默认map


    /**
     * The whole method is synchronized, so only one thread at a time checks and creates the
     * instance, and every later call returns that same object.
     */
    public static synchronized FaceHttpManager getInstance() {
        if (httpManager == null) {
            synchronized (FaceHttpManager.class) {
                if (httpManager == null) {
                    httpManager = new FaceHttpManager();
                }
            }
        }

        return httpManager;
    }


    private Retrofit initBaseData(String url) {
        initHeader();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20L, TimeUnit.SECONDS);
        Retrofit.Builder retrofit = new Retrofit.Builder();
        retrofit.client(builder.build());
        retrofit.addConverterFactory(GsonConverterFactory.create());
        retrofit.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofit.baseUrl("https://face.cn-north-4.myhuaweicloud.com/");
        return retrofit.build();
    }


    public HashMap<String, Object> getMap() {   //得到默认转递参数的map
        if (map == null) {
            map = new HashMap<>();
        }
        // Clearing on each call empties any map an earlier getMap returned; initHeader also
        // replaces map on every request, so fill and send it before another request starts.
        map.clear();
        return map;
    }

    public void initHeader() {
        headerParams = new HashMap<>();
        map = new HashMap<>();
        headerParams.put("Content-Type", "application/json");
    }

    /**
     * @param url      post请求的url 我们默认是没有query参数的,所以直接传递的body参数咯
     * @param map      body参数
     * @param observer 回调
     */
    public void post(String url, Map<String, Object> map, Observer<ResponseBody> observer) {
        // headerParams is built here but not passed to postResult; the form encoding supplies the
        // body content type.
        Retrofit retrofit = initBaseData(url);
        if (map == null)
            map = new HashMap<>();
        ApiServics services = retrofit.create(ApiServics.class);
        // Network work runs on the io scheduler, and the observer receives onNext and onError on
        // the main thread, so its callbacks may touch the UI.
        services.postResult(url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /***
     * get 方法
     *
     * @param url      get 请求里面的url(基础地址+get的url)
     * @param m        m 需要传递的参数
     * @param observer 回调
     */
    public void get(String url, Map<String, String> m,
                    Observer<ResponseBody> observer) {
        // A null query map becomes an empty one, because Retrofit rejects a null @QueryMap
        // argument.
        if (m == null)
            m = new HashMap<>();
        final Map<String, String> map = m;

        if (gson == null)
            gson = new Gson();
        Retrofit retrofit = initBaseData(url);
        ApiServics apiServics = retrofit.create(ApiServics.class);
        apiServics.getResult(url, headerParams, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}

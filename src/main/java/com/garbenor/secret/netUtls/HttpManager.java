package com.garbenor.secret.netUtls;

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

/**
 * The app's requests: form posts and gets against the backend, answered on the main thread to a
 * MyObserver or ParameterizedObserver. The host is the system property "api.base.url", else
 * Api.BASE_URL.
 */
public class HttpManager {
    public static HttpManager httpManager;
    public Map<String, String> headerParams;
    public Retrofit retrofit;
    public String baseUrl;


    public static synchronized HttpManager getInstance() {
        if (httpManager == null) {
            synchronized (HttpManager.class) {
                if (httpManager == null) {
                    httpManager = new HttpManager();
                }
            }
        }

        return httpManager;
    }

    public static String getBaseUrl() {
        return System.getProperty("api.base.url", Api.BASE_URL);
    }

    /**
     * Built once per base URL, so a changed setting takes effect on the next request.
     */
    private synchronized Retrofit initBaseData() {
        String url = getBaseUrl();
        if (retrofit == null || !url.equals(baseUrl)) {
            initHeader();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(20L, TimeUnit.SECONDS);
            Retrofit.Builder retrofit = new Retrofit.Builder();
            retrofit.client(builder.build());
            retrofit.addConverterFactory(GsonConverterFactory.create());
            retrofit.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            retrofit.baseUrl(url);
            this.retrofit = retrofit.build();
            this.baseUrl = url;
        }
        return retrofit;
    }

    public void initHeader() {
        headerParams = new HashMap<>();
    }

    /**
     * @param url      post请求的url, 参数以表单提交
     * @param map      body参数
     * @param observer 回调
     */
    public void post(String url, Map<String, Object> map, Observer<ResponseBody> observer) {
        Retrofit retrofit = initBaseData();
        if (map == null)
            map = new HashMap<>();
        ApiServics services = retrofit.create(ApiServics.class);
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
        if (m == null)
            m = new HashMap<>();
        Retrofit retrofit = initBaseData();
        ApiServics apiServics = retrofit.create(ApiServics.class);
        apiServics.getResult(url, headerParams, m)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}

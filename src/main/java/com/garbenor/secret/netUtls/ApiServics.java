/*
 * Declares the Retrofit interface whose methods all return an RxJava Observable of the raw
 * ResponseBody and leave parsing to the subscriber. Most methods take the target as an @Url
 * argument, so one interface serves every path in Api; postResultll instead substitutes the path
 * into the annotation template.
 */
package com.garbenor.secret.netUtls;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiServics {
    @GET("")//注意使用@GET时参数中没有/，而注解中有/(例@GET("Login/login"))
    Observable<ResponseBody> getResult(@Url String url, @HeaderMap Map<String, String> headersMap, @QueryMap Map<String, String> map);

    /**
     * encoded = true keeps the slashes in action unescaped, so a multi-segment path such as
     * app/user/login reaches the server as written.
     */
    @POST("{action}")
    Observable<ResponseBody> postResultll(@Path(value = "action", encoded = true) String action, @Body RequestBody requestBody);

    @GET("")
    Observable<ResponseBody> getResult(@Url String url, @HeaderMap Map<String, String> headersMap);

    // 开发都可能需要的  文件上传
    @Multipart
    @POST("")
    Observable<ResponseBody> upload(@Url String url, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("")
    Observable<ResponseBody> postResult(@Url String url, @FieldMap Map<String, Object> requestBodyMap);

}

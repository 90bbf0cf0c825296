package com.garbenor.secret.netUtls;

import h.a.Observable;

import java.util.Map;

import k.MultipartBody;
import k.RequestBody;
import k.ResponseBody;

import o.s.Body;
import o.s.FieldMap;
import o.s.FormUrlEncoded;
import o.s.GET;
import o.s.HeaderMap;
import o.s.Multipart;
import o.s.Part;
import o.s.POST;
import o.s.Path;
import o.s.QueryMap;
import o.s.Url;

public interface ApiServics {
    @GET("")//注意使用@GET时参数中没有/，而注解中有/(例@GET("Login/login"))
    Observable<ResponseBody> getResult(@Url String url, @HeaderMap Map<String, String> headersMap, @QueryMap Map<String, String> map);

    @POST("{action}")
    Observable<ResponseBody> postResultll(@Path("action") String action, @Body RequestBody requestBody);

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

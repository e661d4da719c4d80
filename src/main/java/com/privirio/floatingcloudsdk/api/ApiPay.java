/*
 * Retrofit interface for do.aspx: the action query parameter picks the operation, and the data
 * goes either as form fields or as a JSON request body.
 */
package com.privirio.floatingcloudsdk.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 获得支付的API
 */
public interface ApiPay {
    /**
     * Each map entry is sent as one url-encoded form field.
     */
    @FormUrlEncoded
    @POST("do.aspx?")
    Call<ResponseBody> postData(@Query("action") String action, @FieldMap Map<String, String> maps);

    @Headers("Content-type:application/json;charset=utf-8")
    @POST("do.aspx?")
    Call<ResponseBody> createCommit(@Query("action") String action, @Body RequestBody info);
}

/*
 * Retrofit interface with the same two calls as the do.aspx payment interface, aimed at do_yz.aspx
 * instead: the action query parameter picks the operation, sent as form fields or a JSON body.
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

public interface YzApiPay {
    @FormUrlEncoded
    @POST("do_yz.aspx?")
    Call<ResponseBody> postData(@Query("action") String action, @FieldMap Map<String, String> maps);

    @Headers("Content-type:application/json;charset=utf-8")
    @POST("do_yz.aspx?")
    Call<ResponseBody> createCommit(@Query("action") String action, @Body RequestBody body);
}

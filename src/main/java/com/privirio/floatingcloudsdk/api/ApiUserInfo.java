/*
 * Retrofit interface that posts a JSON request body to userInfo.aspx and returns the raw, unparsed
 * response body.
 */
package com.privirio.floatingcloudsdk.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiUserInfo {
    @Headers("Content-type:application/json;charset=utf-8")
    @POST("userInfo.aspx")
    Call<ResponseBody> postJson(@Body RequestBody info);
}

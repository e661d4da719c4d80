/*
 * Adapts both Retrofit and plain OkHttp callbacks to one ICloudSDKHttpHandler. The reply body is
 * read into a string on the calling thread. Then exactly one of onSuccess or onFailure runs on the
 * main thread.
 */
package com.privirio.floatingcloudsdk.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads a reply on the network thread and hands the raw body to the screen's handler on the
 * main thread, because the handlers touch views. Serves Retrofit calls and the plain OkHttp
 * upload of CloudNetEngine.doCommitSuggestion.
 */
public class CloudSDKHttpHandler implements Callback<ResponseBody>, okhttp3.Callback {
    private final ICloudSDKHttpHandler mHandler;

    public CloudSDKHttpHandler(ICloudSDKHttpHandler handler) {
        mHandler = handler;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A failed HTTP status still has its error body read, so the screen can show the server's
        // reply text.
        deliver(response.code(), response.isSuccessful() ? response.body() : response.errorBody(), response.isSuccessful());
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // There is no status code for a network failure, so 0 and an empty body are reported along
        // with the exception.
        post(0, "", t);
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) {
        deliver(response.code(), response.body(), response.isSuccessful());
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        post(0, "", e);
    }

    private void deliver(int code, ResponseBody body, boolean ok) {
        String text = "";
        try {
            if (body != null) {
                // string() reads the whole reply into memory and closes the body, so it must run
                // here, off the main thread.
                text = body.string();
            }
        } catch (IOException e) {
            post(code, text, e);
            return;
        }
        // A non-2xx reply becomes a failure with a synthetic exception. For example, a 404 with
        // text "Not Found" calls onFailure(404, "Not Found", IOException("HTTP 404")).
        post(code, text, ok ? null : new IOException("HTTP " + code));
    }

    /** error == null means success. */
    private void post(final int code, final String body, final Throwable error) {
        // Each call makes a new Handler on the main looper, so delivery works no matter which
        // thread it comes from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    mHandler.onSuccess(code, body);
                } else {
                    mHandler.onFailure(code, body, error);
                }
            }
        });
    }
}

/*
 * Implemented by each screen to receive one request's outcome; CloudSDKHttpHandler chooses the
 * method.
 */
package com.privirio.floatingcloudsdk.net;

/**
 * The reply of one API request, delivered on the main thread. body is the raw reply text
 * (XML for lists and status, JSON for the rest); on a failure it is the error reply or "".
 */
public interface ICloudSDKHttpHandler {
    void onSuccess(int statusCode, String body);

    void onFailure(int statusCode, String body, Throwable error);
}

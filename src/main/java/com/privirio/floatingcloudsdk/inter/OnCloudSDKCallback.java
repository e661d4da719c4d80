/*
 * Single callback through which the game receives each SDK result string.
 */
package com.privirio.floatingcloudsdk.inter;

/**
 * Receives the JSON messages that the SDK sends back to the game.
 */
public interface OnCloudSDKCallback {
    void onCallback(String result);
}

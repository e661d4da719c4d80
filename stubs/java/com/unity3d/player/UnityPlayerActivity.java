// Stand-in for the Unity engine's player activity (com.unity3d.player.UnityPlayerActivity), which can't
// be had. No Unity player runs here: it is a plain base on the SDK's SupportActivity, whose members
// (onBackPressedSupport, onCreateFragmentAnimator, pop, getSupportFragmentManager)
// org/velrono/cpp/CloudSDKUnityProxyActivity overrides and calls.
package com.unity3d.player;

import com.privirio.floatingcloudsdk.fragmentation.SupportActivity;

public class UnityPlayerActivity extends SupportActivity {
}

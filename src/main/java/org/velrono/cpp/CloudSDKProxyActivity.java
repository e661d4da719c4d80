/*
 * An abstract base activity for an SDK host. On creation it registers doCallback with Main and
 * turns a VIEW deep link's p parameter into a JSON "start" callback while reporting sid and
 * TDevice.getIMEI() to the server. onNewIntent repeats that for later links and opens guild-invite
 * or team fragments for "invite" and "notify" extras, first attaching the shared
 * Main.mSDKContainer to Main.mSDKActivity when the SDK is not visible. onActivityResult sends file
 * chooser results to ServersOnLineFragment's static callbacks and, for request 0, captures one
 * screen frame through MediaProjection and shares it. releaseCapture tears down the capture after
 * that share and again in onDestroy.
 */
package org.velrono.cpp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.fragmentation.SupportActivity;
import com.privirio.floatingcloudsdk.fragmentation.anim.DefaultHorizontalAnimator;
import com.privirio.floatingcloudsdk.fragmentation.anim.FragmentAnimator;
import com.privirio.floatingcloudsdk.inter.OnCloudSDKCallback;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.shareLib.ShareUtils;
import com.privirio.floatingcloudsdk.ui.BaseContainerFragment;
import com.privirio.floatingcloudsdk.ui.ServersOnLineFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;

import commune.fragment.InviteJoinGuildFragment;
import commune.fragment.TeamOfServiceFragment;

public abstract class CloudSDKProxyActivity extends SupportActivity implements BaseContainerFragment.OnBackToFirstListener {
    /**
     * Both outcomes are ignored, so the link report is sent and never checked.
     */
    CloudSDKHttpHandler sendLinkShareInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
        }

        @Override
        public void onFailure(int statusCode, String mjson, Throwable e) {
        }
    });


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareUtils = new ShareUtils(this);

        // Every result Main reports from here on reaches the subclass's doCallback.
        Main.setOnCloudSDKCallback(new OnCloudSDKCallback() {
            @Override
            public void onCallback(String result) {
                doCallback(result);
            }
        });

        Intent intent = getIntent();
        // Only a VIEW intent that carries data is handled. If p is missing or does not parse,
        // nothing is reported and no callback is made.
        if (intent != null && TextUtils.equals(Intent.ACTION_VIEW, intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String p = uri.getQueryParameter("p");
                String sid = uri.getQueryParameter("sid");
                JSONObject jsonObject = parseLinkParams(p);
                if (jsonObject != null) {
                    // Setting "type" to "start" replaces any type already in p before the object
                    // is serialized.
                    jsonObject.put("type", "start");

                    // The report is sent before the callback, and both happen only when p parsed.
                    CloudNetEngine.doSendLinkShareInfo(sid, TDevice.getIMEI(), sendLinkShareInfoHandler);

                    CloudGameSDK.getInstance().onCallback(jsonObject.toString());
                }
            }
        }
    }

    /** A deep link's p as a JSON object, or null when it is missing or no JSON object (both hosts start from it). */
    static JSONObject parseLinkParams(String p) {
        try {
            return JSON.parseObject(p);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same handling as onCreate, so a link that reaches a running instance starts the same
        // way.
        if (intent != null && TextUtils.equals(Intent.ACTION_VIEW, intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String p = uri.getQueryParameter("p");
                String sid = uri.getQueryParameter("sid");
                JSONObject jsonObject = parseLinkParams(p);
                if (jsonObject != null) {
                    jsonObject.put("type", "start");
                    CloudNetEngine.doSendLinkShareInfo(sid, TDevice.getIMEI(), sendLinkShareInfoHandler);

                    CloudGameSDK.getInstance().onCallback(jsonObject.toString());
                }
            }
        } else if (intent != null && TextUtils.equals(Intent.ACTION_MAIN, intent.getAction())) {
            // For MAIN intents only type "invite" does anything. guild_id is read with
            // Bundle.getInt, which gives 0 when the key is absent.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String type = bundle.getString("type");

                if (TextUtils.equals("invite", type)) {
                    int guildId = bundle.getInt("guild_id");

                    // If the SDK is visible, the fragment is pushed onto the current stack.
                    // Otherwise the shared container is moved onto Main.mSDKActivity and the
                    // fragment becomes the root.
                    if (CloudGameSDK.getInstance().isSDKVisibly()) {
                        start(InviteJoinGuildFragment.newInstance(guildId));
                    } else {
                        // A view that already has a parent cannot be added again, so it is
                        // detached first.
                        if (Main.mSDKContainer.getParent() != null) {
                            ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                        }
                        Main.mSDKActivity.addContentView(Main.mSDKContainer, Main.mLayoutParams);

                        loadRootFragment(R.id.fl_container, InviteJoinGuildFragment.newInstance(guildId));
                    }

                }
            }

            return;
        } else if (intent != null) {
            // Any other action with an extras type of "notify" opens the team fragment, using the
            // same visible or attach logic as invite.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String type = bundle.getString("type");

                if (TextUtils.equals("notify", type)) {

                    if (CloudGameSDK.getInstance().isSDKVisibly()) {
                        start(TeamOfServiceFragment.newInstance(false, false));
                    } else {
                        if (Main.mSDKContainer.getParent() != null) {
                            ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                        }
                        Main.mSDKActivity.addContentView(Main.mSDKContainer, Main.mLayoutParams);

                        loadRootFragment(R.id.fl_container, TeamOfServiceFragment.newInstance(false, false));
                    }
                }
            }

            return;
        }
    }

    @Override
    public void onBackPressedSupport() {
        // If fragments are on the back stack, one is popped. If none are, the whole SDK is
        // finished.
        int backCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backCount > 0) {
            pop();

            // When the last fragment is popped and an orientation was saved, it is restored and
            // the marker is reset to -1. For example, count 1 with ORIENTATION_LANDSCAPE saved
            // sets landscape. A saved value that matches neither case is still reset.
            if (backCount == 1 && AppConfig.requestedOrientation != -1) {
                switch (AppConfig.requestedOrientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;

                    case Configuration.ORIENTATION_PORTRAIT:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                }
                AppConfig.requestedOrientation = -1;
            }

        } else {
            CloudGameSDK.getInstance().finishSDK();
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onBackToFirstFragment() {
        // Fragments that ask to return to the first fragment go through the same back handling.
        onBackPressedSupport();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share helper first, before the chooser and capture checks
        // below.
        shareUtils.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ServersOnLineFragment.FILE_CHOOSER_REQUEST) {
            // Returns early when no chooser callback is waiting. result is null on cancel or when
            // no data came back.
            if (null == ServersOnLineFragment.mUploadMessage && null == ServersOnLineFragment.mUploadCallbackAboveL) return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            // The Lollipop-style callback takes priority. Each callback is cleared after its value
            // is delivered, so a request is answered once.
            if (ServersOnLineFragment.mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (ServersOnLineFragment.mUploadMessage != null) {
                ServersOnLineFragment.mUploadMessage.onReceiveValue(result);
                ServersOnLineFragment.mUploadMessage = null;
            }
        }

        // Request 0 with RESULT_OK carries the data that getMediaProjection needs to start a
        // capture.
        if (0 == requestCode && RESULT_OK == resultCode) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The reader uses the SDK's screen size in RGBA_8888 and holds at most 2 images.
                mImageReader = ImageReader.newInstance(CloudGameSDK.getInstance().getScreenWidth(), CloudGameSDK.getInstance().getScreenHeight(), PixelFormat.RGBA_8888, 2);
                mediaProjection = CloudGameSDK.getInstance().getMediaProjectionManager().getMediaProjection(resultCode, data);
                // Auto-mirroring draws the screen into the reader's surface.
                mVirtualDisplay = mediaProjection.createVirtualDisplay(
                        "mediaprojection",
                        CloudGameSDK.getInstance().getScreenWidth(),
                        CloudGameSDK.getInstance().getScreenHeight(),
                        CloudGameSDK.getInstance().getScreenDensity(),
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mImageReader.getSurface(), null, null);
                // As the Unity twin: the image is read a second later and shared, then the capture ends.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Image image = mImageReader.acquireLatestImage();
                        if (image != null) {
                            Image.Plane plane = image.getPlanes()[0];
                            // Rows can be padded past the image width. For example, with width
                            // 1080, pixelStride 4 and rowStride 4352, rowPadding is 32 bytes,
                            // which is 8 pixels, so a 1088-wide bitmap matches the buffer and is
                            // then cropped back to 1080.
                            int rowPadding = plane.getRowStride() - plane.getPixelStride() * image.getWidth();
                            Bitmap bitmap = Bitmap.createBitmap(image.getWidth() + rowPadding / plane.getPixelStride(), image.getHeight(), Bitmap.Config.ARGB_8888);
                            bitmap.copyPixelsFromBuffer(plane.getBuffer());
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, image.getWidth(), image.getHeight());
                            CloudGameSDK.getInstance().doShareImage(shareUtils, CloudGameSDK.getInstance().getScreenText(),
                                    CloudGameSDK.getInstance().getScreenPlatform(), "", bitmap);
                        }
                        // Runs whether or not a frame arrived, so the capture always ends here.
                        releaseCapture();
                    }
                }, 1000);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != ServersOnLineFragment.FILE_CHOOSER_REQUEST
                || ServersOnLineFragment.mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        // Cancel or missing data leaves results null, and null is still delivered so the pending
        // request is answered.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {

                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        ServersOnLineFragment.mUploadCallbackAboveL.onReceiveValue(results);
        ServersOnLineFragment.mUploadCallbackAboveL = null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share helper is released first, then any capture that is still open.
        shareUtils.release();
        releaseCapture();
    }

    private void releaseCapture() {
        // Only acts while a virtual display exists and clears it, so the second call (after the
        // share and again in onDestroy) does nothing.
        if (mVirtualDisplay != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mVirtualDisplay.release();
            }
            mVirtualDisplay = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (mImageReader != null) {
                    mImageReader.close();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mediaProjection != null) {
                    mediaProjection.stop();
                }
            }
        }
    }

    /**
     * Implemented by the concrete host; it receives every result registered through Main in
     * onCreate.
     */
    public abstract void doCallback(String result);
    /**
     * Created in onCreate and used for activity results, the screenshot share and release in
     * onDestroy.
     */
    public ShareUtils shareUtils;
    /**
     * The capture objects exist only between a request-0 result and releaseCapture.
     */
    private MediaProjection mediaProjection;
    private ImageReader mImageReader;
    private VirtualDisplay mVirtualDisplay;
}

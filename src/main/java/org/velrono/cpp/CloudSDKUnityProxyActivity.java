/*
 * Base Unity activity that wires the game to the cloud SDK. onCreate routes SDK callbacks to the
 * subclass's doCallback and, like onNewIntent, turns a VIEW link carrying p and sid into a share
 * report plus a "start" JSON callback. Back presses pop the fragment stack or close the SDK.
 * onActivityResult feeds share results to ShareUtils and file-chooser results to
 * ServersOnLineFragment's static callbacks. For request code 0 it captures one screen frame
 * through MediaProjection, shares it and tears the capture down; onDestroy releases whatever a
 * pending capture still holds.
 */
package org.velrono.cpp;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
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
import com.unity3d.player.UnityPlayerActivity;

import java.nio.ByteBuffer;

public abstract class CloudSDKUnityProxyActivity extends UnityPlayerActivity implements BaseContainerFragment.OnBackToFirstListener {

    public ShareUtils shareUtils;


    public final static String FRAGMENT_TAG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareUtils = new ShareUtils(this);

        // Every string the SDK reports through Main goes to the subclass's doCallback.
        Main.setOnCloudSDKCallback(new OnCloudSDKCallback() {
            @Override
            public void onCallback(String s) {
                doCallback(s);
            }
        });
        //处理通过统一智联传过来的数据
        Intent intent1 = getIntent();
        // Handles the link that launched the activity; onNewIntent repeats the same steps for
        // links that arrive while it is already running.
        if (intent1 != null && TextUtils.equals(Intent.ACTION_VIEW, intent1.getAction())) {
            Uri data = intent1.getData();
            if (data != null) {
                String p = data.getQueryParameter("p");
                String sid = data.getQueryParameter("sid");
                // A null parse result skips both the share report and the callback; sid is sent as
                // read and may be null.
                JSONObject jsonObject = CloudSDKProxyActivity.parseLinkParams(p);
                if (jsonObject != null) {
                    // The "type" key marks this as a start event before the JSON goes to the SDK
                    // callback.
                    jsonObject.put("type", "start");
                    CloudNetEngine.doSendLinkShareInfo(sid, TDevice.getIMEI(), sendLinkShareInfoHandler);
                    CloudGameSDK.getInstance().onCallback(jsonObject.toString());
                }
            }
        }
    }

    // 用于处理统一智联传过来的数据
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && TextUtils.equals(Intent.ACTION_VIEW, intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                String p = data.getQueryParameter("p");
                String sid = data.getQueryParameter("sid");
                JSONObject jsonObject = CloudSDKProxyActivity.parseLinkParams(p);
                if (jsonObject != null) {
                    jsonObject.put("type", "start");
                    CloudNetEngine.doSendLinkShareInfo(sid, TDevice.getIMEI(), sendLinkShareInfoHandler);
                    CloudGameSDK.getInstance().onCallback(jsonObject.toString());
                }
            }
        }


    }

    //回调监听-由子类实现
    public abstract void doCallback(String s);

    //分享链接-启动回调处理
    CloudSDKHttpHandler sendLinkShareInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
        }
    });

    @Override
    public void onBackPressedSupport() {
        // With fragments on the back stack one is popped; with none, the whole SDK is finished.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            CloudGameSDK.getInstance().finishSDK();
        }
    }

    //处理返回键，SDK界面显示时交给onBackPressed处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by returning true only while the SDK UI is showing; otherwise the
        // default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && CloudGameSDK.getInstance().isSDKVisibly()) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onBackToFirstFragment() {
        // Going back to the first fragment is treated as a back press.
        onBackPressedSupport();
    }

    /**
     * Screen-capture state set for request code 0; the delayed capture task releases it and nulls
     * mVirtualDisplay.
     */
    private MediaProjection mediaProjection;
    private ImageReader mImageReader;
    private VirtualDisplay mVirtualDisplay;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareUtils != null) {
            shareUtils.onActivityResult(requestCode, resultCode, data);
        }
        // 文件选择结果
        if (requestCode == ServersOnLineFragment.FILE_CHOOSER_REQUEST) {
            // If neither callback is waiting, the whole method returns here and the screen-capture
            // branch below is not reached.
            if (ServersOnLineFragment.mUploadMessage == null
                    && ServersOnLineFragment.mUploadCallbackAboveL == null)
                return;
            // result stays null when the chooser was canceled or returned no data, and null is
            // then what the callback receives.
            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            // The array callback is preferred; each callback is cleared after one use so a later
            // result cannot reach it twice.
            if (ServersOnLineFragment.mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (ServersOnLineFragment.mUploadMessage != null) {
                ServersOnLineFragment.mUploadMessage.onReceiveValue(result);
                ServersOnLineFragment.mUploadMessage = null;
            }
        }

        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Two buffers, as acquireLatestImage needs, sized to the SDK's reported screen;
                // the virtual display mirrors the screen into the reader's surface.
                mImageReader = ImageReader.newInstance(CloudGameSDK.getInstance().getScreenWidth(),CloudGameSDK.getInstance().getScreenHeight(),
                        PixelFormat.RGBA_8888, 2);
                mediaProjection = CloudGameSDK.getInstance().getMediaProjectionManager().getMediaProjection(resultCode, data);
                mVirtualDisplay = mediaProjection.createVirtualDisplay("mediaprojection", CloudGameSDK.getInstance().getScreenWidth(),
                        CloudGameSDK.getInstance().getScreenHeight(),
                        CloudGameSDK.getInstance().getScreenDensity(), DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mImageReader.getSurface(), null, null);
                // new Handler() binds to this thread's looper. The one-second delay lets frames
                // reach the reader; if none has arrived, acquireLatestImage returns null and
                // nothing is shared.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //捕获图片
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            final Image image = mImageReader.acquireLatestImage();
                            if (image != null) {
                                int width = image.getWidth();
                                int height = image.getHeight();
                                final Image.Plane[] planes = image.getPlanes();
                                final ByteBuffer buffer = planes[0].getBuffer();
                                int pixelStride = planes[0].getPixelStride();
                                int rowStride = planes[0].getRowStride();
                                // Rows may be wider than the image: with width 1080, pixelStride 4
                                // and rowStride 4352, rowPadding is 32 bytes. The bitmap is
                                // therefore made 1088 pixels wide to take the buffer as is, then
                                // cropped back to 1080.
                                int rowPadding = rowStride - pixelStride * width;
                                Bitmap mBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                                mBitmap.copyPixelsFromBuffer(buffer);
                                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height);
                                CloudGameSDK.getInstance().doShareImage(shareUtils, CloudGameSDK.getInstance().getScreenText(),
                                        CloudGameSDK.getInstance().getScreenPlatform(), "", mBitmap);
                            }
                            // 截图已取，结束本次录屏
                            mVirtualDisplay.release();
                            // Nulling the display tells onDestroy that this capture is finished,
                            // so it is not released again.
                            mVirtualDisplay = null;
                            mImageReader.close();
                            mediaProjection.stop();
                        }

                    }
                }, 1000); //延迟1S执行
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent data) {
        // Returns at once if this is not a chooser result or if no array callback is waiting.
        if (requestCode != ServersOnLineFragment.FILE_CHOOSER_REQUEST
                || ServersOnLineFragment.mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == RESULT_OK) {

            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // Several picks come through ClipData, one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A single data string replaces any ClipData list, so the callback gets one Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // Cancel, failure or empty data delivers null.
        ServersOnLineFragment.mUploadCallbackAboveL.onReceiveValue(results);
        ServersOnLineFragment.mUploadCallbackAboveL = null;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareUtils != null) {
            shareUtils.release();
        }
        // Only a capture still waiting for its delayed task leaves mVirtualDisplay set, so only
        // then are the display, reader and projection released here.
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
}

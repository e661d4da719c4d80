/*
 * Drives the service centre, settings, invite and share screens through Main's static entry
 * points, on the host activity and ApiStandIn server that StandInScreenCase boots for every test.
 * Results are read back from views, toasts, the clipboard, started intents and the JSON callbacks
 * recorded in host.callbacks. Each test taps views by resource id on whichever fragment is on top.
 * Between steps it uses idle() or until(), so the main looper and the server's replies have caught
 * up before anything is asserted.
 */
package com.privirio.floatingcloudsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.privirio.floatingcloudsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velrono.cpp.Main;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service centre (help pages, feedback with a photo), the settings, the invite page and the share dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceSettingsShareTest extends StandInScreenCase {

    /**
     * Reads the type field of the newest callback JSON the host recorded; with no callback yet,
     * size() - 1 is -1 and get() throws.
     */
    private String lastCallbackType() {
        return JSON.parseObject(host.callbacks.get(host.callbacks.size() - 1)).getString("type");
    }

    @Test
    public void serviceCentreCopiesShowsHelpAndSendsFeedbackWithAPhoto() throws Exception {
        Main.velrono_showService();
        // idle() runs what the show call queued on the main looper before the first tap looks up
        // views on the top screen.
        idle();
        tap(R.id.tv_weibo);
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例微博", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(R.id.btn_problems);
        assertTrue(shadowOf((WebView) view(R.id.web_view)).getLastLoadedUrl().endsWith("/callcenter.aspx?code=10006"));
        // Back returns from the help web page to the service centre, so the next tap can find
        // btn_suggestion there.
        host.onBackPressed();
        idle();

        tap(R.id.btn_suggestion);
        // A commit with an empty suggestion is expected to be refused with a toast before any
        // field is filled.
        tap(R.id.btn_commit);
        assertEquals("建议不能为空！", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_suggest, "游戏卡顿");
        type(R.id.edt_phone, "13800138000");
        type(R.id.edt_qq, "12345");
        // Picking a photo: the camera icon opens a dialog whose photo item starts an activity for
        // result. The test answers that recorded request with a file URI to a small temp file that
        // starts with PNG header bytes.
        tap(R.id.iv_cream);
        ShadowDialog.getLatestDialog().findViewById(R.id.item_photo).performClick();
        Intent gallery = shadowOf(host).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        tap(R.id.btn_commit);
        // The feedback reaches the server from another thread, so until() polls the server's
        // recorded feedback list instead of relying on a single idle().
        until(() -> !server.feedback().isEmpty());

        Map<String, String> sent = server.feedback().get(0);
        assertEquals("游戏卡顿", sent.get("text"));
        // The file the server saved under the photo key must match the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(Paths.get(sent.get("photo"))));
        // After sending, the screen is expected to come back to ServersCenterFragment.
        until(() -> top() instanceof ServersCenterFragment);
    }

    @Test
    public void settingsTurnMusicOffAndSwitchAccount() {
        Main.velrono_showSet();
        idle();
        // Turning the music switch off sends a setSound callback with state false, while the
        // sound-effect state stays on.
        tap(R.id.sw_setting_music);
        assertEquals("setSound", lastCallbackType());
        assertEquals("false", JSON.parseObject(host.callbacks.get(host.callbacks.size() - 1)).getString("state"));
        assertFalse(Main.velrono_getSoundState());
        assertTrue(Main.velrono_getSoundEffectState());

        // Switching account sends a changeUser callback and leaves the SDK hidden.
        tap(R.id.btn_switch_account);
        assertEquals("changeUser", lastCallbackType());
        assertFalse(Main.isSDKVisibly());
    }

    @Test
    public void inviteShowsTheShareUrlAsAQrCode() throws Exception {
        Main.velrono_showSet();
        idle();
        tap(R.id.ll_setting_share);
        // The QR image is drawn after a request, so the test waits for a drawable, then reads its
        // pixels and decodes them with ZXing. PURE_BARCODE tells the reader the bitmap holds only
        // the code, with no background to search.
        final ImageView qr = (ImageView) view(R.id.iv_bt);
        until(() -> qr.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The decoded text must be the invite page on this server's port for user 10001, the user
        // set in boot().
        assertEquals("http://127.0.0.1:" + server.port() + "/invite.aspx?uid=10001", text);
    }

    @Test
    public void shareDialogNeedsThePlatformsApp() throws Exception {
        // showShare starts ShareDialgActivity through the host. Robolectric records started
        // activities but does not launch them, so the test builds the activity from the recorded
        // intent.
        Main.velrono_showShare();
        until(() -> shadowOf(host).peekNextStartedActivity() != null);
        ShareDialgActivity share = Robolectric.buildActivity(ShareDialgActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no package registered, the click only toasts and leaves the activity open. Once
        // installPackage adds a PackageInfo with that package name, the same click sets result
        // code 200 and finishes.
        dialog.findViewById(R.id.ly_share_weichat).performClick();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(share.getPackageManager()).installPackage(weChat);
        dialog.findViewById(R.id.ly_share_weichat).performClick();
        assertEquals(200, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
    }

    @Test
    public void gameSharesToWeChatOrThroughTheDialogAndHearsTheRefusedSignIn() {
        // Type 2 is tried before the app is installed and only toasts. Type 3 after installPackage
        // starts an intent aimed at that package, with title, description and link joined by
        // newlines, and toasts success.
        Main.velrono_ShareWebLink(2, "云顶", "来玩", "http://127.0.0.1/x", "");
        idle();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.getPackageManager()).installPackage(weChat);
        Main.velrono_ShareWebLink(3, "云顶", "来玩", "http://127.0.0.1/x", "");
        idle();
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("云顶\n来玩\nhttp://127.0.0.1/x", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // ShareText with 0 starts the share dialog activity, carrying the text in
        // EXTRA_SHARE_CONTENT.
        Main.velrono_ShareText(0, "来玩");
        idle();
        assertEquals("来玩", shadowOf(host).getNextStartedActivity().getStringExtra(ShareDialgActivity.EXTRA_SHARE_CONTENT));

        // Sign-in through the same platform is expected to be answered with a loginWithWeixin
        // callback whose state is fail.
        Main.velrono_loginWithWeixin("wx1", "secret");
        idle();
        assertEquals("loginWithWeixin", lastCallbackType());
        assertEquals("fail", JSON.parseObject(host.callbacks.get(host.callbacks.size() - 1)).getString("state"));
    }
}

package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lixxix.hall.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends AppCompatActivity implements View.OnTouchListener  {
    /**
     * The "config" preferences, written only when a drag on the pull button ends (keys lastx and
     * lasty).
     */
    private SharedPreferences sp;
    private int screenHeight;
    private int screenWidth;
    /**
     * Raw screen position of the last touch point that was applied; it is only moved forward when
     * a drag step is accepted, so rejected steps add up into the next delta.
     */
    private int sx;
    private int sy;
    /**
     * Overwritten in onCreate by the intent extra, so it can end up null; only the exact value "1"
     * forces landscape.
     */
    private String changeScreen = "1";
    static WebView webView;
    static WebView webView1;
    String Url;
    Button btnPull;
    Button btnBack;
    private String isHideMyButton;
    private RelativeLayout mContent;
    LinearLayout Image_BG_Kuang;
    /**
     * Set in onCreate and read by the static helpers, which fail with a null context if they are
     * called before any instance has been created.
     */
    private static Context mContext = null;
    private static  WebActivity WebActivy = null;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mContext = this;
        WebActivy = this;

        // Read once at creation and used only as the bounds a drag must stay inside.
        screenHeight=this.getWindowManager().getDefaultDisplay().getHeight();
        screenWidth=this.getWindowManager().getDefaultDisplay().getWidth();

        isHideMyButton = getIntent().getStringExtra("isHideMyButton");
        changeScreen = getIntent().getStringExtra("changeScreen");
        if (!TextUtils.isEmpty(changeScreen) && changeScreen.equals("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        webView = findViewById(R.id.WebView);
        webView1 = findViewById(R.id.WebView1);

        Image_BG_Kuang = findViewById(R.id.Image_BG_Kuang);
        btnPull = findViewById(R.id.button_pull);
        btnPull.setOnTouchListener(this);
        btnBack = findViewById(R.id.button_backToGame);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog("您确定要退出游戏吗？");
            }
        });

        // The value "1" hides the pull button, the back button and the overlay together, which
        // leaves the page's own Exit call or the system back key as the way out.
        if(!TextUtils.isEmpty(isHideMyButton) && isHideMyButton.equals("1")) {
            btnPull.setVisibility(View.GONE);
            btnBack.setVisibility(View.GONE);
            Image_BG_Kuang.setVisibility(View.GONE);
        }

        sp = getSharedPreferences("config",MODE_PRIVATE);

        Url = getIntent().getStringExtra("Url");
        // DOM storage is turned on only for the main view, not for webView1.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView1.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView1.getSettings().setMediaPlaybackRequiresUserGesture(false);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webView1.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Only the main view exposes the bridge, so pages that open in webView1 cannot call these
        // methods.
        webView.addJavascriptInterface(new JavaScriptinterface(), "cqllData");

        // Every navigation the main page starts is loaded into webView1 instead, and returning
        // true keeps the main view on its current page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView1.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书校验失败时停止加载
            }
        });

        // Loaded after the client is set, so later navigations from this page go through the
        // override above.
        webView.loadUrl(Url);

        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // An alipays: link opens an external app only if checkAliPayInstalled finds a
                    // handler, and otherwise shows a toast. Both paths return true so webView1
                    // never tries to load that scheme itself. Any other URL uses the default
                    // behaviour and loads in webView1.
                    if (url != null && url.startsWith("alipays://")) {
                        if (checkAliPayInstalled()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "您还没有下载支付宝，可以试试微信支付哟！", Toast.LENGTH_LONG).show();
                        }
                        return true;
                    }else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP,会导致crash)
                    return false;
                }
            }
        });

        // Keeps the screen on for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Only touches on button_pull are handled. ACTION_DOWN records the start point, each
     * ACTION_MOVE shifts the overlay by the delta through layout(), and ACTION_UP saves its
     * position. The method always returns true, so the button consumes every touch and gets no
     * click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x= 0,y=0,l,r,t,b;
        int lastx,lasty;
        switch(v.getId()){
            case R.id.button_pull:
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        sx= (int) event.getRawX();
                        sy= (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x= (int) event.getRawX();
                        y= (int) event.getRawY();
                        int dx = x -sx;
                        int dy = y -sy;

                        l=Image_BG_Kuang.getLeft();
                        r=Image_BG_Kuang.getRight();
                        t=Image_BG_Kuang.getTop();
                        b=Image_BG_Kuang.getBottom();
                        // A move is applied only if the whole rectangle stays on screen. For
                        // example, with sx=100, a move to raw x 130 gives dx=30, and l=0, r=200
                        // become 30 and 230, which is accepted while 230 <= screenWidth.
                        if((l+dx>=0)&&(t+dy)>=0&&r+dx<=screenWidth&&(b+dy)<=screenHeight){
                            Image_BG_Kuang.layout(l+dx,t+dy,r+dx,b+dy);
                            sx=(int) event.getRawX();
                            sy=(int) event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Saves the top-left corner after the drag; nothing in this class reads
                        // these keys back.
                        lasty=Image_BG_Kuang.getTop();
                        lastx=Image_BG_Kuang.getLeft();
                        SharedPreferences.Editor editor=sp.edit();
                        editor.putInt("lasty",lasty);
                        editor.putInt("lastx",lastx);
                        // commit writes synchronously on the touch thread before the event
                        // returns.
                        editor.commit();
                        break;
                    default:
                        break;
                }
                break;
            default: break;
        }
        return true;
    }

    /**
     * Scans every installed package for the exact name com.tencent.mm and returns false when the
     * list is null or has no match.
     */
    public static boolean isWeixinAvilible() {
        PackageManager packageManager = mContext.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                if(pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether any activity can resolve an alipays: VIEW intent instead of looking up a
     * package name, so any app that handles that scheme counts.
     */
    public static boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(mContext.getPackageManager());
        return componentName != null;
    }

    /**
     * The positive button finishes this activity and the negative button only dismisses the
     * dialog. The result of create() is discarded, and show() builds and displays the dialog on
     * its own.
     */
    private void showDialog(String tipInfo) {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(mContext);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(tipInfo);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        WebActivity.this.finish();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        normalDialog.create();
        normalDialog.show();
    }

    /**
     * Does nothing if no instance has been created yet, and otherwise finishes the last instance
     * that onCreate stored.
     */
    public static void closeMyWebView() {
        if(WebActivy != null) {
            WebActivy.finish();
        }
    }

    public class JavaScriptinterface {
        @JavascriptInterface
        public void WxPay(String payInfo){
            // The payment JSON's keys appid, partnerid, prepayid, package, noncestr, timestamp and
            // sign are copied into a PayReq. A missing key becomes an empty string through
            // optString, and malformed JSON is only printed.
            if (isWeixinAvilible()) {
                try {
                    JSONObject jsonObject = new JSONObject(payInfo);
                    PayReq request = new PayReq();
                    request.appId = jsonObject.optString("appid");
                    request.partnerId = jsonObject.optString("partnerid");
                    request.prepayId = jsonObject.optString("prepayid");
                    request.packageValue = jsonObject.optString("package");
                    request.nonceStr = jsonObject.optString("noncestr");
                    request.timeStamp = jsonObject.optString("timestamp");
                    request.sign = jsonObject.optString("sign");
                    AppActivity.api.sendReq(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(mContext, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_LONG).show();
            }
        }

        //webview与安卓交互事件
        @JavascriptInterface
        public void H5GameAction(String strArray) {
            // Splits the string into &-separated pairs. Any pair that contains "type" (checked
            // first) or "action" sets that field to the text after its first '=', and later pairs
            // overwrite earlier ones. For example, "type=share&action=open" becomes
            // {"type":"share","action":"open"}, and a field with no pair stays "".
            if(strArray != null) {
                String dataArray[] = strArray.split("&");
                String strType = "";
                String strAction = "";
                for(int i=0; i<dataArray.length; i++) {
                    if(dataArray[i].contains("type")) {
                        String tableArray[] = dataArray[i].split("=");
                        strType = tableArray.length > 1 ? tableArray[1] : "";
                    }else if (dataArray[i].contains("action")) {
                        String tableArray[] = dataArray[i].split("=");
                        strAction = tableArray.length > 1 ? tableArray[1] : "";
                    }
                }

                final String value = "{"
                        + "\"type\":\""  + strType + "\","
                        + "\"action\":\"" + strAction + "\""
                        + "}";

                // Lua 只能在游戏的 GL 线程上调用
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onresult", value);
                    }
                });
            }
        }

        //webview cqr
        @JavascriptInterface
        public void CqrLogin() {
            // Result code 888 lets the caller tell this exit apart from an ordinary finish.
            setResult(888);
            finish();
        }

        @JavascriptInterface
        public void Exit() {
            finish();
        }

        //webview自己定义的
        @JavascriptInterface
        public void LevelUpload(String strArray) {
            // Turns "role_level=10&server_id=3" into "10&3" for Lua. A missing field leaves its
            // side empty, so "server_id=3" alone gives "&3".
            System.out.println("Jasmine" +strArray);
            if(strArray != null) {
                String dataArray[] = strArray.split("&");
                String role_level = "";
                String server_id = "";
                for(int i=0; i<dataArray.length; i++) {
                    if(dataArray[i].contains("role_level")) {
                        String tableArray[] = dataArray[i].split("=");
                        role_level = tableArray.length > 1 ? tableArray[1] : "";
                        System.out.println("Jasmine>>>> role_level == " +role_level);
                    }else if (dataArray[i].contains("server_id")) {
                        String tableArray[] = dataArray[i].split("=");
                        server_id = tableArray.length > 1 ? tableArray[1] : "";
                        System.out.println("Jasmine>>>> server_id == " +server_id);
                    }
                }

                final String value = role_level
                        + "&" + server_id;

                // Posted to the GL thread, the same as in H5GameAction, because this method runs
                // on the WebView's bridge thread.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("luaGlobalFunction_JavaH5GameLevelToLua", value);
                    }
                });
            }
        }
    }
}

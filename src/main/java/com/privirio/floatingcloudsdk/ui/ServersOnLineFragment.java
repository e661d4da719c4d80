/*
 * Opens the online service page for the current user in the parent's WebView and adds a
 * WebChromeClient that answers the page's file requests. Each request stores its callback in a
 * static field and starts a GET_CONTENT chooser from the activity with FILE_CHOOSER_REQUEST. The
 * activity must then pass the chosen Uri to whichever field is set.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.net.ApiServiceItem;

/**
 * The online customer service page. A file the page asks for is chosen through the activity
 * (request code 30); the activity hands the result to the waiting callback below.
 */
public class ServersOnLineFragment extends BrowserFragment {
    public static final int FILE_CHOOSER_REQUEST = 30;
    /**
     * The fields are static so the activity can reach the callback without holding this fragment.
     * Only one pending request per field is kept, and a new request overwrites it.
     */
    public static ValueCallback<Uri> mUploadMessage;
    public static ValueCallback<Uri[]> mUploadCallbackAboveL;

    public static ServersOnLineFragment newInstance() {
        Bundle args = new Bundle();
        ServersOnLineFragment fragment = new ServersOnLineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence setTitleText() {
        return "在线客服";
    }

    @Override
    protected String getUrl() {
        // Unlike the parent, no code is sent: the URL is the base URL, then online.aspx?userid=,
        // then the AppContext user ID.
        return ApiServiceItem.getInstance().getBaseUrl() + "online.aspx?userid=" + AppContext.getInstance().getUserID();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                chooseFile();
                // Returning true tells the WebView the request is handled, so filePathCallback
                // must receive a value later, with null meaning cancel.
                return true;
            }

            // Android 4.1-4.4 calls this hidden method.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                chooseFile();
            }
        });
    }

    private void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        _mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST);
    }
}

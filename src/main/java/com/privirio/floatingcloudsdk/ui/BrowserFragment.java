/*
 * Loads a server page into a WebView. initView sets up the view with JavaScript and DOM storage
 * on, and initData then loads getUrl, which subclasses override to open other pages. The title is
 * picked from the code argument.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.ApiServiceItem;

/**
 * A web page of the API server: its path with the page code (10005 game description, 10006
 * frequently asked questions).
 */
public class BrowserFragment extends HomeFragment {
    private static final String CODE = "code";
    private static final String PATH = "path";
    protected WebView mWebView;

    public static BrowserFragment newInstance(String code, String path) {
        Bundle args = new Bundle();
        args.putString(CODE, code);
        args.putString(PATH, path);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_web;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        String code = getArguments() == null ? null : getArguments().getString(CODE);
        // Any code other than 10005 or 10006, or none at all, gives an empty title.
        return "10005".equals(code) ? "游戏说明" : "10006".equals(code) ? "常见问题" : "";
    }

    /**
     * The page to load: the server base URL (ending in "/") with the path and the code.
     */
    protected String getUrl() {
        String path = getArguments().getString(PATH, "");
        // A leading slash is dropped so it does not double the base URL's slash. For example, base
        // "B/" with path "/faq.aspx" and code "10006" gives "B/faq.aspx?code=10006"; with no
        // arguments both parts fall back to "".
        return ApiServiceItem.getInstance().getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path)
                + "?code=" + getArguments().getString(CODE, "");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mWebView = (WebView) view.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links open inside this page, not in an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        super.initData();
        // mWebView is assigned in initView, so this load needs initView to have run first.
        mWebView.loadUrl(getUrl());
    }
}

/*
 * Points the parent's WebView at lottery.aspx on the API server for the current user, under the
 * title 奖品兑换. Loading and WebView setup come from the parent.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;

import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.net.ApiServiceItem;

/**
 * The prize / lottery page of the user centre (the user's tickets), from the API server.
 */
public class WebViewFragment extends BrowserFragment {

    public static WebViewFragment newInstance() {
        Bundle args = new Bundle();
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence setTitleText() {
        return "奖品兑换";
    }

    @Override
    protected String getUrl() {
        // No code argument is used; the URL is the base URL, then lottery.aspx?userid=, then the
        // AppContext user ID.
        return ApiServiceItem.getInstance().getBaseUrl() + "lottery.aspx?userid=" + AppContext.getInstance().getUserID();
    }
}

/*
 * Lists promotions in a RecyclerView next to a WebView. initView wires the adapter so a tapped
 * promotion loads its url into the page. initData requests the list, and its handler fills the
 * adapter and opens the first promotion. The click listener and the network handler both use
 * mAdapter and mWebView, so both must exist before either fires.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.PromotionAdapter;
import com.privirio.floatingcloudsdk.bean.PromotionInfo;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.PromotionParserImpl;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import java.util.List;

/**
 * 活动: the promotions as buttons beside a page of the chosen one (the first at start).
 */
public class PromotionFragment extends HomeFragment {
    private PromotionAdapter mAdapter;
    private WebView mWebView;

    public static PromotionFragment newInstance() {
        Bundle args = new Bundle();
        PromotionFragment fragment = new PromotionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_promotion;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "活动";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mWebView = (WebView) view.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mAdapter = new PromotionAdapter(_mActivity);
        mAdapter.setOnPromotionClickListener(new PromotionAdapter.OnPromotionClickListener() {
            @Override
            public void onClick(String url) {
                // The url of the tapped promotion replaces whatever page is showing.
                mWebView.loadUrl(url);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        // The reply writes into mAdapter and mWebView, both of which are set in initView.
        CloudNetEngine.doGetPromotionList(getPromotionHandler);
    }

    CloudSDKHttpHandler getPromotionHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            try {
                PromotionInfo info = new PromotionParserImpl().parse(mjson);
                // Only result "10000" touches the list; any other result leaves the list and the
                // page unchanged and toasts the server message.
                if (TextUtils.equals(info.getResult().getResult(), "10000")) {
                    List<PromotionInfo.PromotionItem> items = info.getItems();
                    // The list goes to the adapter before any page loads. An empty list loads no
                    // page, so the WebView keeps what it had.
                    mAdapter.setItemList(items);
                    if (!items.isEmpty()) {
                        mWebView.loadUrl(items.get(0).getURL());
                    }
                } else {
                    ToastUtils.showShortToast(info.getResult().getMessage());
                }
            } catch (Exception e) {
                // A failed parse is only printed, and the list and page keep their previous state.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            // A network failure only toasts net_error_work; nothing else changes.
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });
}

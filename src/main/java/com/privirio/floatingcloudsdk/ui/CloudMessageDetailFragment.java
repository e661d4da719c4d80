/*
 * Shows one cloud message fetched by its sysid. initData sends the detail request, and the handler
 * fills the title, time and content views from the first parsed item. Only then does the fragment
 * set result code 200 with no data. Any other reply shows the server's message as a toast, and a
 * network failure shows net_error_work.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.CloudMessageItem;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.CloudMessageItemParserImpl;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

/**
 * One cloud message. Reading it marks it read at the server, and result 200 makes the list reload.
 */
public class CloudMessageDetailFragment extends HomeFragment {
    private static final String SYSID = "sysid";
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvContent;

    public static CloudMessageDetailFragment newInstance(String sysid) {
        Bundle args = new Bundle();
        args.putString(SYSID, sysid);
        CloudMessageDetailFragment fragment = new CloudMessageDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_cloud_message_detail;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "消息详情";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvTitle = (TextView) view.findViewById(R.id.tv_message_title);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    public void initData() {
        super.initData();
        // The sysid comes from newInstance's arguments; a fragment built without it sends a null
        // id.
        CloudNetEngine.doGetCloudMessageDetail(getArguments().getString(SYSID), getDetailHandler);
    }

    /**
     * The handler is a field made with the fragment, so its callbacks write into this instance's
     * text views. Those views must already be set by initView when a reply arrives.
     */
    CloudSDKHttpHandler getDetailHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            try {
                CloudMessageItem entity = new CloudMessageItemParserImpl().parse(mjson);
                // Only result "10000" with at least one item fills the views; the empty check
                // keeps get(0) from throwing on an empty list.
                if (TextUtils.equals(entity.getResult().getResult(), "10000") && !entity.getItems().isEmpty()) {
                    CloudMessageItem.Item item = entity.getItems().get(0);
                    mTvTitle.setText(item.getTitle());
                    mTvTime.setText(item.getAddTime());
                    mTvContent.setText(item.getContent());
                    // The result is set only after the views are filled, so an error reply, an
                    // empty reply or a failed parse leaves no result for the caller.
                    setFragmentResult(200, null);
                } else {
                    ToastUtils.showShortToast(entity.getResult().getMessage());
                }
            } catch (Exception e) {
                // A parse error or a missing part of the reply is printed and otherwise ignored,
                // and the views stay as they were.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });
}

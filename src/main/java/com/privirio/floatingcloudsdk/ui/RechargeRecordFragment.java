/*
 * Shows the user's recharge records as a pull-to-refresh list that loads one page at a time from
 * CloudNetEngine. Refresh resets mCurrentPage to 0 and load-more increments it. initData then
 * requests that page, and getChargeRecordInfoHandler parses the reply and either replaces or
 * extends recordItems, which the adapter shares. The state layout switches between content, empty
 * and error views by outcome, and its retry action re-requests the current page.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.ChargeRecordAdapter;
import com.privirio.floatingcloudsdk.bean.ChargeRecordInfo;
import com.privirio.floatingcloudsdk.bean.Result;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.ChargeRecordParserImpl;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of recharge records with pull-to-refresh and load-more; mCurrentPage decides whether
 * a response replaces or extends recordItems.
 */
public class RechargeRecordFragment extends HomeFragment {

    private XRecyclerView mRecyclerView;
    private ChargeRecordAdapter mAdapter;
    /**
     * Page index sent to the server as a string. 0 means the first page and makes the next
     * successful reply replace the list instead of appending to it.
     */
    protected int mCurrentPage = 0;
    /**
     * The same list instance is handed to ChargeRecordAdapter, so it is cleared and filled in
     * place and then announced with notifyDataSetChanged rather than reassigned.
     */
    private List<ChargeRecordInfo.ChargeRecordItem> recordItems = new ArrayList<>();
    private ChargeRecordParserImpl mParser;

    public static RechargeRecordFragment newInstance() {
        Bundle args = new Bundle();

        RechargeRecordFragment fragment = new RechargeRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_charge_record;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "充值记录";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Retry from the error or empty view reloads whatever page mCurrentPage points at, without
        // resetting it.
        mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        mRecyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.sdk_iconfont_downgrey);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 0;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Advances before the request, so after a refresh a load-more asks for page 1 and
                // its items are appended.
                mCurrentPage++;
                initData();
            }
        });
        mAdapter = new ChargeRecordAdapter(_mActivity, recordItems);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        CloudNetEngine.doGetChargeRecordInfo(String.valueOf(mCurrentPage), getChargeRecordInfoHandler);
    }

    CloudSDKHttpHandler getChargeRecordInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (TextUtils.isEmpty(mjson)) {
                return;
            }
            try {
                // The parser is built on the first reply and reused for later pages.
                if (mParser == null) {
                    mParser = new ChargeRecordParserImpl();
                }
                ChargeRecordInfo chargeRecordInfo = mParser.parse(mjson);
                Result result = chargeRecordInfo.getResult();
                // Only result code "10000" counts as success. Any other code shows the server's
                // message in the error view.
                if (TextUtils.equals(result.getResult(), "10000")) {
                    //请求成功
                    List<ChargeRecordInfo.ChargeRecordItem> items = chargeRecordInfo.getItems();
                    // Worked example: a refresh returns 10 items on page 0, so the list is cleared
                    // and holds 10. Load-more then returns 10 items for page 1, and they are
                    // appended to give 20.
                    if (mCurrentPage == 0) {
                        recordItems.clear();
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    recordItems.addAll(items);
                    // The empty view is chosen only when the merged list has no items, so an empty
                    // later page keeps the earlier rows on screen.
                    if (recordItems.isEmpty()) {
                        mStateLayout.showEmptyView();
                    } else {
                        mAdapter.notifyDataSetChanged();
                        mStateLayout.showContentView();
                    }
                } else {
                    mStateLayout.showErrorView(result.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            // Transport failures show a fixed network-error message, whatever page was asked for.
            mStateLayout.showErrorView("网络异常，请重试！");
        }
    });

    @Override
    public boolean isShowStateLayout() {
        return true;
    }
}

/*
 * Shows the server's cloud messages as a paged, pull-to-refresh list and lets the user delete a
 * message or open its detail screen. Every load goes through initData, which asks CloudNetEngine
 * for page mCurrentPage. The shared list handler treats page 0 as a full reload that also sets
 * mPageSize, and treats any other page as a replacement of that page's slice of itemList. The
 * adapter holds the same itemList instance, so every change here is followed by a notify call.
 * Deleting takes a dialog confirmation, a server request and then a removal by the Sysid the
 * server returns. A result of 200 from the detail screen reloads from page 0.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.CloudMessageAdapter;
import com.privirio.floatingcloudsdk.bean.CloudMessageItem;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.CloudMessageItemParserImpl;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CommonDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CloudMessageFragment extends HomeFragment implements CloudMessageAdapter.OnDeleteMessageListener {


    /**
     * The arguments bundle is attached empty and carries no values.
     */
    public static CloudMessageFragment newInstance() {
        Bundle args = new Bundle();
        CloudMessageFragment fragment = new CloudMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built on the first onDelete and reused for later ones; onDestroy closes it if it is still
     * showing.
     */
    private CommonDialog mDeleteDialog;

    /**
     * 下拉刷新和加载更多的控件
     */
    private XRecyclerView mRecyclerView;
    /**
     * Zero-based page that initData requests; 0 also tells the handler to clear the list and
     * measure mPageSize again.
     */
    private int mCurrentPage=0;
    /**
     * Rows in a page: as many as the first page brought.
     */
    private int mPageSize;

    /**
     * 数据适配器集合
     */
    private List<CloudMessageItem.Item> itemList=new ArrayList<>();
    /**
     * Bound to itemList itself, so the handlers edit that list in place and then notify the
     * adapter.
     */
    private CloudMessageAdapter mAdapter;

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_message;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "云消息";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置刷新样式
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.sdk_iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always starts again from page 0.
                mCurrentPage=0;
                initData();
            }

            @Override
            public void onLoadMore() {
                // The page that holds the first row not shown yet: rows deleted here have moved
                // the later ones up.
                mCurrentPage=itemList.size()/mPageSize;
                initData();
            }
        });
        mAdapter = new CloudMessageAdapter(_mActivity,itemList);
        mAdapter.setOnDeleteMessageListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Retry from the error or empty view reloads the current value of mCurrentPage, which may
        // not be page 0.
        mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Refresh, load-more, retry and the detail-screen result all share this handler. It tells
        // them apart only by mCurrentPage.
        CloudNetEngine.doGetCloudMessages(mCurrentPage, getCloudMessageHandler);
    }

    private CloudMessageItemParserImpl mParser;
    /**
     * Shared response handler for every page load, created together with the fragment.
     */
    CloudSDKHttpHandler getCloudMessageHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {

        @Override
        public void onSuccess(int statusCode, String mjson) {
            try {
                if (mjson != null) {
                    if (mParser == null) {
                        mParser = new CloudMessageItemParserImpl();
                    }
                    CloudMessageItem entity = mParser.parse(mjson);
                    // Only result "10000" is treated as success. Any other code toasts the server
                    // message, ends the refresh or load-more, and leaves the list and the state
                    // layout as they were.
                    if (TextUtils.equals(entity.getResult().getResult(), "10000")) {
                        List<CloudMessageItem.Item> mItems = entity.getItems();
                        // On page 0 the list is rebuilt, and the number of rows in this response
                        // becomes the page size that later pages are located by.
                        if (mCurrentPage==0){
                            itemList.clear();
                            mPageSize=mItems.size();
                            mRecyclerView.refreshComplete();
                        }
                        // Called on every successful response, so a pending load-more indicator
                        // stops as well.
                        mRecyclerView.loadMoreComplete();
                        // The rows of this page that are shown already give way to the page as it is now.
                        itemList.subList(Math.min(mCurrentPage*mPageSize, itemList.size()), itemList.size()).clear();
                        // For example, with mPageSize 10 and 28 rows after two deletions,
                        // load-more asks for page 2: rows 20 to 27 are cleared and the fresh page
                        // is appended. Math.min keeps the start inside the list when the page
                        // would begin past its end.
                        itemList.addAll(mItems);
                        // An empty result leaves nothing to show, so the empty view, with its
                        // retry action, replaces the list.
                        if (itemList.isEmpty()){
                            mStateLayout.showEmptyView();
                        }else {
                            mAdapter.notifyDataSetChanged();
                            mStateLayout.showContentView();
                        }

                    } else {
                        ToastUtils.showShortToast(entity.getResult().getMessage());
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                    }
                }
            } catch (Exception e) {
                // Parse or data errors are printed and not rethrown, so the list and the
                // indicators stay as they were.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            // A network failure brings up the error view, whose retry action reloads the same
            // page.
            mStateLayout.showErrorView("网络异常，请重试！");
        }
    });
    /**
     * Last position passed to onDelete, or -1 before the first call. The reused dialog reads this
     * field when the user confirms instead of capturing a position.
     */
    private int mPosition=-1;
    @Override
    public void onDelete(final int position,final  CloudMessageItem.Item item) {
        mPosition=position;
        if (mDeleteDialog==null){
            mDeleteDialog = new CommonDialog(_mActivity);
            mDeleteDialog.setTitle("温馨提示");
            mDeleteDialog.setMessage("您确定删除这条信息吗？");
            mDeleteDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDeleteDialog.dismiss();
                }
            });
            mDeleteDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDeleteDialog.dismiss();
                    // The sysid is read from itemList when the user confirms, at mPosition as it
                    // stands at that moment.
                    CloudNetEngine.doDeleteCloudMessage(itemList.get(mPosition).getSysid(), deleteCloudMessageHandler);
                }
            });
        }
        // The dialog is not shown while the activity is finishing.
        if (!_mActivity.isFinishing()) {
            mDeleteDialog.show();
        }

    }
    CloudSDKHttpHandler deleteCloudMessageHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {

        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject Obj = JSON.parseObject(mjson);
               int result=Obj.getIntValue("Result");
               String message=Obj.getString("Message");
                // The Sysid the server sends back is read as an int and compared with each row's
                // sysid as a string; for example, 42 matches "42".
                int sysId=Obj.getIntValue("Sysid");
                if (result==10000){
                   // Removes the row of the message the server deleted (its Sysid): mPosition may
                   // already belong to a later long press.
                   for (int i = 0; i < itemList.size(); i++) {
                       if (TextUtils.equals(itemList.get(i).getSysid(), String.valueOf(sysId))) {
                           // Only the first matching row is removed, because the loop stops there.
                           itemList.remove(i);
                           mAdapter.notifyDataSetChanged();
                           break;
                       }
                   }

                }else{
                    ToastUtils.showShortToast(message);
                }
            }
        }
        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });


    @Override
    public void onLookup(CloudMessageItem.Item item) {
        // Request code 100 ties the detail screen's result to onFragmentResult below.
        startForResult(CloudMessageDetailFragment.newInstance(item.getSysid()),100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only result 200 from request 100 triggers a reload, and it starts from page 0 so the
        // whole list is rebuilt.
        if (requestCode==100&&resultCode==200){
            mCurrentPage=0;
            initData();
        }
    }
}

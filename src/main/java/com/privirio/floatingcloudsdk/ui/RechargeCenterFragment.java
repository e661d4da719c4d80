/*
 * Lists the recharge channels the server reports for the current game, in a grid that has four
 * columns in landscape and two in portrait. A newInstance argument chooses between personal and
 * guild-fund recharge. handleIntent reads it into isGuildFund and the global AppConfig flag before
 * the parent's view setup. initData fetches and parses the pay status and drops channels that are
 * not "on". In guild mode it also drops channels other than ids 17 and 29, then hands the rest to
 * the adapter. The adapter opens further screens through onStartEvent.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.RechargeCenterAdapter;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.PayStatus;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.PayStatusParserImpl;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.privirio.floatingcloudsdk.inter.OnStartFragmentListener;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import java.util.List;

public class RechargeCenterFragment extends HomeFragment implements OnStartFragmentListener {
    public static final String IS_GUILD_FUND = "is_guild_fund";
    /**
     * Decides both which pay items survive filtering and what the adapter is told.
     */
    private boolean isGuildFund;
    private RechargeCenterAdapter mAdapter;

    /**
     * @param isGuildFund 判断是否为俱乐部充值， true为充值俱乐部资金，false为充值个人
     */
    public static RechargeCenterFragment newInstance(boolean isGuildFund) {
        Bundle args = new Bundle();
        args.putBoolean(IS_GUILD_FUND, isGuildFund);
        RechargeCenterFragment fragment = new RechargeCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_charge_center;
    }


    @Override
    protected View setRightView() {
        // The title bar's right icon opens the recharge record screen.
        ImageView imageView = new ImageView(_mActivity);
        imageView.setImageResource(R.drawable.sdk_charge_center_search);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(RechargeRecordFragment.newInstance());
            }
        });
        return imageView;
    }

    @Override
    protected CharSequence setTitleText() {
        return "充值";
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Arguments are read before calling the parent, so isGuildFund and AppConfig's guild-pay
        // flag are already set while the parent's onViewCreated runs.
        handleIntent();
        super.onViewCreated(view, savedInstanceState);
    }

    private void handleIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, isGuildFund stays false and AppConfig's flag is not touched.
            isGuildFund = bundle.getBoolean(IS_GUILD_FUND);
            AppConfig.setIsGuildPay(isGuildFund);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ImageView czyh = (ImageView) view.findViewById(R.id.iv_czyh);
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 4));
            czyh.setBackgroundResource(R.drawable.land_sdk_charge_center_czyh);
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 2));
            czyh.setBackgroundResource(R.drawable.sdk_charge_center_czyh);
        }
        //复制官网到剪贴板
        czyh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts a fixed text on the system clipboard and confirms with a toast.
                ClipboardManager clipboard = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText("91y游戏中心官方网站");
                ToastUtils.showShortToast("复制成功!");
            }
        });
        mAdapter = new RechargeCenterAdapter(_mActivity);
        // The adapter calls back onStartEvent to push screens onto this fragment's stack.
        mAdapter.setOnStartFragmentListener(this);
        mRecyclerView.setAdapter(mAdapter);

        setOnBackButton(new BackButton() {
            @Override
            public void backToUp() {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Queries pay status with the current game's game, site and union ids plus the app's
        // version name.
        final GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        String gameID = gameInfo.getGameID();
        String siteID = gameInfo.getSiteID();
        CloudNetEngine.doGetPayStatus(gameID, siteID, gameInfo.getUnionID(), TDevice.getVersionName(), new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String mjson) {
                // payStatus stays null when parsing throws, so a parse error shows a toast and
                // then the error view.
                PayStatus payStatus = null;
                try {
                    PayStatusParserImpl payStatusParser = new PayStatusParserImpl();
                    payStatus = payStatusParser.parse(mjson);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("数据解析异常");
                }
                if (payStatus == null) {
                    mStateLayout.showErrorView();
                    return;
                }
                // The success code is compared as the string "10000", not as a number.
                if (TextUtils.equals(payStatus.getResult().getResult(), "10000")) {


                    List<PayStatus.ParItem> items = payStatus.getItems();
                    // Iterates from the end so each removal only shifts items already visited.
                    // E.g. items (on,17), (off,29), (on,5): guild mode keeps only (on,17), while
                    // personal mode keeps (on,17) and (on,5).
                    for (int i = items.size() - 1; i >= 0; i--) {
                        if (!"on".equals(items.get(i).getStatus()) ||
                                (isGuildFund && !items.get(i).getId().equals("17") && !items.get(i).getId().equals("29"))) {
                            items.remove(items.get(i));
                        }
                    }

                    // If every channel was filtered out, the empty view is shown instead of an
                    // empty grid.
                    if (items.isEmpty()) {
                        mStateLayout.showEmptyView();
                    } else {
                        mAdapter.setItemList(items, payStatus.getNotices(), isGuildFund);
                        mStateLayout.showContentView();
                    }
                } else {
                    // A non-success result shows the server's message and the error view.
                    ToastUtils.showShortToast(payStatus.getResult().getMessage());
                    mStateLayout.showErrorView();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                ToastUtils.showShortToast("获取充值状态异常,请稍后重试！");
                // Network failures show a toast and an error view with its own retry text.
                mStateLayout.showErrorView("网络异常，请重试!");
            }
        }));
    }

    @Override
    public void onStartEvent(SupportFragment toFragment) {
        start(toFragment);
    }
}

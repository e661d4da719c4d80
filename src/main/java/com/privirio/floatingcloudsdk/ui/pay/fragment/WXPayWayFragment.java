/*
 * Shows the WeChat pay options as a pager. newInstance attaches the caller's arguments bundle, and
 * the getPayAdapter override passes every value it receives, unchanged, to a WxPayAdapter, so the
 * tabs, notices and item pages are all built by that adapter.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.adapter.WxPayAdapter;
import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.BasePayWayFragment;

import java.util.List;

/**
 * 微信支付页面
 */

public class WXPayWayFragment extends BasePayWayFragment {

    public static WXPayWayFragment newInstance(Bundle arguments) {
        WXPayWayFragment wxPayWayFragment = new WXPayWayFragment();
        wxPayWayFragment.setArguments(arguments);
        return wxPayWayFragment;
    }

    @Override
    public FragmentStatePagerAdapter getPayAdapter(FragmentManager fm, String payType, List<NoticeItem> payNotice,
            List<List<PayItem>> allItems, List<String> mTabTitle, boolean isGuildFund) {
        // isGuildFund and the lists go through exactly as given; this class adds no logic of its
        // own.
        return new WxPayAdapter(fm, payType, payNotice, allItems, mTabTitle, isGuildFund);
    }

}

/*
 * Alipay payment page. The arguments bundle is stored unchanged, and BasePayWayFragment is given a
 * ZFBAdapter to build the tab pages from the pay type, notices, tiers per tab, tab titles and
 * guild flag.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.adapter.ZFBAdapter;
import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.BasePayWayFragment;

import java.util.List;

/**
 * 支付宝支付
 * 继承BasePayWayFragment类，只要重写里面的getPayAdapter抽象方法
 */

public class ZFBPayWayFragment extends BasePayWayFragment {


    public static ZFBPayWayFragment newInstance(Bundle bundle) {
        ZFBPayWayFragment fragment = new ZFBPayWayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public FragmentStatePagerAdapter getPayAdapter(FragmentManager fm, String payType, List<NoticeItem> payNotice, List<List<PayItem>> allItems, List<String> mTabTitle, boolean isGuildFund) {
        // Passes every parameter straight to ZFBAdapter.
        return new ZFBAdapter(fm, payType, payNotice, allItems, mTabTitle, isGuildFund);
    }
}

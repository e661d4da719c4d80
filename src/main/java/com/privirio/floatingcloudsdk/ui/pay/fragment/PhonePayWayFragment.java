/*
 * Phone-card payment page. The arguments bundle is stored unchanged, and BasePayWayFragment is
 * given a PhonePayAdapter to build the tab pages from the pay type, notices, tiers per tab, tab
 * titles and guild flag.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.adapter.PhonePayAdapter;
import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.BasePayWayFragment;

import java.util.List;

/**
 * 手机卡支付方式类，继承BasePayWayFragment
 */

public class PhonePayWayFragment extends BasePayWayFragment {

    public static PhonePayWayFragment newInstance(Bundle bundle) {
        PhonePayWayFragment phonePayWayFragment = new PhonePayWayFragment();
        phonePayWayFragment.setArguments(bundle);
        return phonePayWayFragment;
    }

    @Override
    public FragmentStatePagerAdapter getPayAdapter(FragmentManager fm, String payType, List<NoticeItem> payNotice, List<List<PayItem>> allItems, List<String> mTabTitle, boolean isGuildFund) {
        // Passes every parameter straight to PhonePayAdapter.
        return new PhonePayAdapter(fm, payType, payNotice, allItems, mTabTitle, isGuildFund);
    }
}

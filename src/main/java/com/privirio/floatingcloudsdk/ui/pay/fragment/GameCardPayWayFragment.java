/*
 * Game-card pay-way screen: it gives BasePayWayFragment a GameCardPayAdapter to build its tabbed
 * pay pages.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.adapter.GameCardPayAdapter;
import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.BasePayWayFragment;

import java.util.List;

public class GameCardPayWayFragment extends BasePayWayFragment {

    public static GameCardPayWayFragment newInstance(Bundle bundle) {
        GameCardPayWayFragment fragment = new GameCardPayWayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public FragmentStatePagerAdapter getPayAdapter(FragmentManager fm, String payType, List<NoticeItem> payNotice,
                                                   List<List<PayItem>> allItems, List<String> mTabTitle, boolean isGuildFund) {
        // Every argument, including the tab titles and the guild-fund flag, is handed to the
        // adapter unchanged.
        return new GameCardPayAdapter(fm, payType, payNotice, allItems, mTabTitle, isGuildFund);
    }
}

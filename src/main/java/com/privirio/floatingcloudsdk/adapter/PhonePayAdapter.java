package com.privirio.floatingcloudsdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.pay.fragment.PhonePayFragment;

import java.util.List;

/**
 * Each title reads "label-extra": the first dash-separated part is the tab label and the second is
 * passed to the page. Item lists are read at the same index; the notice is the one of the page's
 * category, the second part.
 */
public class PhonePayAdapter extends FragmentStatePagerAdapter {

    private String mPayType;
    private List<String> TITLES;
    private List<NoticeItem> mPayNotice;
    private List<List<PayItem>> allItems;
    private boolean isGuildFund;

    public PhonePayAdapter(FragmentManager fm, String payType, List<NoticeItem> payNotice, List<List<PayItem>> allItems, List<String> mTabTitle, boolean isGuildFund) {
        super(fm);
        this.mPayType = payType;
        this.mPayNotice = payNotice;
        this.allItems = allItems;
        this.TITLES = mTabTitle;
        this.isGuildFund = isGuildFund;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES.get(position).split("-")[0];
    }

    @Override
    public Fragment getItem(int position) {
        // A title without a dash throws here, because index 1 of the split does not exist.
        return PhonePayFragment.newInstance(mPayType, mPayNotice.get(Integer.parseInt(TITLES.get(position).split("-")[1])).getContent(), allItems.get(position), TITLES.get(position).split("-")[1], isGuildFund);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return TITLES == null ? 0 : TITLES.size();
    }
}

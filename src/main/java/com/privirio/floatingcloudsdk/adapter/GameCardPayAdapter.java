/*
 * Supplies one GameCardPayFragment page per tab title to a ViewPager, built from parallel lists
 * given at construction. Each title has the form name-index. The part before the first '-' is the
 * tab label. The part after it selects the notice whose content the page shows, and is also passed
 * to the fragment as a string.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.pay.fragment.GameCardPayFragment;

import java.util.List;

public class GameCardPayAdapter extends FragmentStatePagerAdapter {

    private String mPayType;
    private List<NoticeItem> mPayNotice;
    private List<String> TITLES;
    private List<List<PayItem>> allItems;
    private boolean isGuildFund;

    public GameCardPayAdapter(FragmentManager fm, String payType, List<NoticeItem> payNotice, List<List<PayItem>> allItems, List<String> mTabTitle, boolean isGuildFund) {
        super(fm);
        this.mPayType = payType;
        this.mPayNotice = payNotice;
        this.allItems = allItems;
        this.TITLES = mTabTitle;
        this.isGuildFund = isGuildFund;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For a title "Card-2" this returns "Card".
        return TITLES.get(position).split("-")[0];
    }

    @Override
    public Fragment getItem(int position) {
        // For page 1 titled "Card-2", the fragment gets notice 2's content, allItems.get(1) and
        // the string "2". So allItems must line up with TITLES by position, and each index must be
        // a valid position in mPayNotice.
        return GameCardPayFragment.newInstance(mPayType,mPayNotice.get(Integer.parseInt(TITLES.get(position).split("-")[1])).getContent(),allItems.get(position),TITLES.get(position).split("-")[1],isGuildFund);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged
        // instead of keeping existing fragments.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return TITLES == null ? 0 : TITLES.size();
    }
}

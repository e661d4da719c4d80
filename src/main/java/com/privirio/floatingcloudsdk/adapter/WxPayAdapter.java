/*
 * Shows payment options as tabbed pager pages, one fragment per tab title. Each title has the form
 * "label-index": the label becomes the tab text, and the index selects a payment notice. The index
 * string is also handed to the fragment, together with the item list at the same position. The
 * titles list drives the page count, so allItems must hold at least as many lists as there are
 * titles.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.pay.fragment.WxPayFragment;

import java.util.List;

public class WxPayAdapter extends FragmentStatePagerAdapter {
	private String mPayType;
	private List<NoticeItem> mPayNotice ;
	private List<List<PayItem>> allItems;
	private List<String> TITLES ;
	private boolean isGuildFund ;
	
	public WxPayAdapter (FragmentManager fm,String payType,List<NoticeItem> payNotice,List<List<PayItem>> allItems,List<String> mTabTitle,boolean isGuildFund) {
		super(fm);
		mPayType =payType;
		mPayNotice =payNotice;
		this.allItems = allItems;
		TITLES =mTabTitle;
		this.isGuildFund = isGuildFund;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Everything before the first '-' is the tab text, so "Card-2" shows as "Card".
		return TITLES.get(position).split("-")[0];
	}
	@Override
	public Fragment getItem(int position) {
		// For "Card-2", the notice at index 2 supplies the content, allItems.get(position)
		// supplies the items, and "2" is passed as text; a title without '-' or with a non-numeric
		// index throws here.
		return WxPayFragment.newInstance(mPayType,mPayNotice.get(Integer.parseInt(TITLES.get(position).split("-")[1])).getContent(),allItems.get(position),TITLES.get(position).split("-")[1],isGuildFund);

	}
	@Override
	public int getItemPosition(Object object) {
		// Always treating pages as changed makes notifyDataSetChanged rebuild every fragment
		// instead of keeping stale ones.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// A null title list yields an empty pager rather than a crash.
		return TITLES == null ? 0 : TITLES.size();
	}

}

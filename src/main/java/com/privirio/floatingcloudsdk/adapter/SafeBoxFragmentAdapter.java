/*
 * Supplies the three pages of the safe-box screen. Position 0 is the deposit page, 1 is the
 * take-out page, and any other position gets the password-change page. mTitles only fixes the page
 * count at three. Returning POSITION_NONE makes the pager recreate every page on
 * notifyDataSetChanged.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.ui.DepositFragment;
import com.privirio.floatingcloudsdk.ui.ModifyPasswordRootFragment;
import com.privirio.floatingcloudsdk.ui.TakeoutFragment;

public class SafeBoxFragmentAdapter extends FragmentStatePagerAdapter {
    String[] mTitles = new String[]{"存入金币", "取出金币", "修改保险箱密码"};

    public SafeBoxFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? DepositFragment.newInstance() :
                position == 1 ? TakeoutFragment.newInstance() : ModifyPasswordRootFragment.newInstance();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

/*
 * Supplies the three pages of the security center. Position 0 is identity verification, built with
 * isAuth, 1 is the login-password change, and any other position gets phone binding. mTitles only
 * fixes the page count at three. Returning POSITION_NONE makes the pager recreate every page
 * whenever notifyDataSetChanged is called.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.ui.BindPhoneRootFragment;
import com.privirio.floatingcloudsdk.ui.ChangeLoginPasswordRootFragment;
import com.privirio.floatingcloudsdk.ui.UserAuthFragment;

public class SecurityCenterFragmentAdapter extends FragmentStatePagerAdapter {
    String[] mTitles = new String[]{"实名认证", "修改密码", "绑定手机"};
    /**
     * Fixed at construction and passed to the verification page each time the pager creates it.
     */
    private boolean isAuth;

    public SecurityCenterFragmentAdapter(FragmentManager fm, boolean isAuth) {
        super(fm);
        this.isAuth = isAuth;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? UserAuthFragment.newInstance(isAuth) :
                position == 1 ? ChangeLoginPasswordRootFragment.newInstance() : BindPhoneRootFragment.newInstance();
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

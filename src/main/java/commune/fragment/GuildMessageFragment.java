/*
 * Hosts three message pages in a view pager: join applications, fund applications and contribution
 * messages. setupViewPagerAdapter returns the pages and the tab titles as two parallel lists. The
 * title at each index labels the fragment at the same index, so both lists must keep the same
 * length and order.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * 公社信息
 *
 */

public class GuildMessageFragment extends BaseViewPagerFragment {

    public GuildMessageFragment() {
    }

    public static GuildMessageFragment newInstance() {
        Bundle args = new Bundle();
        GuildMessageFragment fragment = new GuildMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence setTitleText() {
        return "公社信息";
    }

    @Override
    public FragmentInfo setupViewPagerAdapter() {
        // Each call builds a fresh set of page fragments rather than reusing earlier ones.
        FragmentInfo fragmentInfo = new FragmentInfo();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(ApplyGuildMessageFragment.newInstance());
        fragmentList.add(ApplyFundMessageFragment.newInstance());
        fragmentList.add(GuildContributionMessageFragment.newInstance());
        fragmentInfo.setFragmentList(fragmentList);
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add("申请入社");
        titleList.add("申请资金");
        titleList.add("公会贡献");
        fragmentInfo.setTitleList(titleList);
        return fragmentInfo;
    }

}

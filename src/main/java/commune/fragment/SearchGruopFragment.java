/*
 * Hosts the guild search screen as two tabs built by setupViewPagerAdapter: FindGroupFragment
 * titled 找公社, and GroupRankFragment, created with false, titled 排行榜.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找公社
 */
public class SearchGruopFragment extends BaseViewPagerFragment {

    public static SearchGruopFragment newInstance() {
        Bundle args = new Bundle();
        SearchGruopFragment fragment = new SearchGruopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence setTitleText() {
        return "查找公社";
    }

    @Override
    public FragmentInfo setupViewPagerAdapter() {
        FragmentInfo fragmentInfo = new FragmentInfo();
        FindGroupFragment findGroupFragment = FindGroupFragment.newInstance();
        GroupRankFragment groupRankFragment = GroupRankFragment.newInstance(false);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(findGroupFragment);
        fragmentList.add(groupRankFragment);
        fragmentInfo.setFragmentList(fragmentList);

        List<String> titleList = new ArrayList<>();
        titleList.add("找公社");
        titleList.add("排行榜");
        fragmentInfo.setTitleList(titleList);
        return fragmentInfo;
    }
}

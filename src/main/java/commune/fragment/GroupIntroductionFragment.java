/*
 * Guild introduction screen with a collapsing toolbar titled with a fixed guild-title string. It
 * supplies its layout through getRootLayoutId instead of getLayoutId, and on initData it fills a
 * list with 49 placeholder page strings.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;

import com.privirio.floatingcloudsdk.R;

import java.util.ArrayList;

/**
 * Describe:公会介绍
 * <p>
 */

public class GroupIntroductionFragment extends BaseDetailFragment {

    public GroupIntroductionFragment() {
    }

    private ArrayList<String> mData;

    public static GroupIntroductionFragment newInstance() {
        Bundle args = new Bundle();
        GroupIntroductionFragment fragment = new GroupIntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Returning 0 makes GroupHomeFragment.onCreateView skip inflation, so mRootView must come
        // from another path.
        return 0;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) mRootView.findViewById(R.id.collapsingToolbarLayout);
        collapsingToolbarLayout.setTitle("公会称号");
        // As an ARGB int with no alpha byte, 0xFFFFFF is fully transparent.
        collapsingToolbarLayout.setExpandedTitleColor(0xFFFFFF);
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void initData() {
        super.initData();
        mData = new ArrayList<>();
        // The loop runs for i from 1 to 49, so it makes 49 entries, and the list is rebuilt every
        // time initData runs.
        for (int i = 1; i < 50; i++) {
            mData.add("pager 第" + i + "个item");
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_group_introduction;
    }

    @Override
    protected CharSequence setTitleText() {
        return "公会称号";
    }
}

/*
 * Base for tabbed screens: the root layout is inflated once and cached, and the toolbar is wired
 * in onViewCreated when a title is shown. Only after the enter animation does setupViewPager bind
 * the TabLayout to the ViewPager and wrap the subclass's FragmentInfo (page fragments plus tab
 * titles) in a FragmentPagerAdapter; initView runs after that. The initData hook is declared but
 * never called by this class.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.fragmentation.swipe.SwipeBackFragment;

import java.util.List;

/**
 * 万能Fragment框架,使用前只需继承即可
 */

public abstract class BaseViewPagerFragment extends SwipeBackFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPagerAdapterWrapper mViewPagerAdapterWrapper;
    protected Toolbar mToolBar;


    protected View mRootView;

    /**
     * Orientation read from the current Configuration on each onCreateView, so it follows the
     * screen after a rotation rebuilds the view.
     */
    public int screenOrientation;

    public int getLayoutId() {
        return R.layout.fragment_view_pager;
    }

    public boolean isShowTitle() {
        return true;
    }


    protected abstract CharSequence setTitleText();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenOrientation = _mActivity.getResources().getConfiguration().orientation;
        if (mRootView == null && getLayoutId() != 0) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the list base, nothing is hidden when the title is off; the toolbar stays as the
        // layout defines it and mToolBar stays null.
        if (isShowTitle()) {
            setupToolBar();
        }
    }

    private void setupToolBar() {
        mToolBar = (Toolbar) mRootView.findViewById(R.id.tool_bar);
        mToolBar.setNavigationIcon(R.drawable.g_back_image);
        if (!TextUtils.isEmpty(setTitleText())) {
            mToolBar.setTitle(setTitleText());
        }
        // The root view is reused, so the menu of an earlier view is cleared first.
        mToolBar.getMenu().clear();
        mToolBar.inflateMenu(R.menu.menu_tool_bar_title);
        Menu menu = mToolBar.getMenu();
        MenuItem menuItem = menu.findItem(R.id.item_select);
        if (!TextUtils.isEmpty(setMenuTitle())) {
            menuItem.setTitle(setMenuTitle());
        }
        if (setMenuDrawable() != 0) {
            menuItem.setIcon(_mActivity.getResources().getDrawable(setMenuDrawable()));
        }
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.item_select) {
                    doMenuClick(mToolBar);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackEvent();
            }
        });
    }

    protected void onBackEvent() {
        _mActivity.onBackPressed();
    }

    public void doMenuClick(View actionView) {
    }

    public String setMenuTitle() {
        return "";
    }

    public int setMenuDrawable() {
        return 0;
    }

    protected void setupViewPager(View view) {
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Tabs take their labels from the adapter's getPageTitle once the adapter is set on the
        // ViewPager.
        mTabLayout.setupWithViewPager(mViewPager);
        // setupViewPagerAdapter is called twice, once to test for null and once to build the
        // adapter, so an override should return an equivalent result on each call; a null result
        // leaves the pager empty.
        if (setupViewPagerAdapter() != null) {
            // The child fragment manager makes the pages children of this fragment, so they live
            // and die with it.
            mViewPagerAdapterWrapper = new ViewPagerAdapterWrapper(getChildFragmentManager(), setupViewPagerAdapter());
            mViewPager.setAdapter(mViewPagerAdapterWrapper);
        }
    }

    public void initView(View view) {

    }

    public void initData() {

    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Runs on every enter-animation end, so the pager is built before initView can use it.
        setupViewPager(mRootView);
        initView(mRootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideSoftInput();
    }


    /**
     * Two parallel lists: index i holds the page fragment and its tab title, so titleList needs an
     * entry for every fragment. As a non-static inner class it must be created through an instance
     * of this fragment.
     */
    public class FragmentInfo {
        private List<Fragment> fragmentList;
        private List<String> titleList;

        public List<Fragment> getFragmentList() {
            return fragmentList;
        }

        public void setFragmentList(List<Fragment> fragmentList) {
            this.fragmentList = fragmentList;
        }

        public List<String> getTitleList() {
            return titleList;
        }

        public void setTitleList(List<String> titleList) {
            this.titleList = titleList;
        }
    }

    private class ViewPagerAdapterWrapper extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;
        private final List<String> titleList;

        public ViewPagerAdapterWrapper(FragmentManager fm, FragmentInfo fragmentInfo) {
            super(fm);
            // Both lists are kept by reference; later edits to them change what the adapter
            // reports, but nothing here tells the ViewPager to refresh.
            this.fragmentList = fragmentInfo.getFragmentList();
            this.titleList = fragmentInfo.getTitleList();
        }


        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a position only when the fragment manager holds no
            // fragment for it yet, so each list entry is normally handed out once.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // A null fragment list yields zero pages, so getItem and getPageTitle are never
            // reached.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

    }

    public abstract FragmentInfo setupViewPagerAdapter();
}

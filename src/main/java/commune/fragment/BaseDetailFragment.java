/*
 * Base fragment that builds a root layout with a toolbar and a swipe-refresh area, inflates the
 * subclass layout into its container and wraps the result for swipe-back. Subclasses supply the
 * layout and title through getLayoutId and setTitleText. They may also override the menu, title
 * visibility, initView and initData hooks. Content starts hidden with the refresh spinner on; a
 * pull to refresh and the end of the enter animation both call initData, and showContent reveals
 * the child view again.
 */
package commune.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.fragmentation.swipe.SwipeBackFragment;

public abstract class BaseDetailFragment extends SwipeBackFragment {

    /**
     * Set from the current resource configuration each time the view is created.
     */
    public int screenOrientation;
    protected View mRootView;
    protected View mChildFragment;
    protected Toolbar mToolBar;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    public int getRootLayoutId() {
        return R.layout.fragment_detail_root;
    }

    protected abstract CharSequence setTitleText();

    protected View setRightView() {
        return null;
    }

    public boolean isShowTitle() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Configuration mConfiguration = _mActivity.getResources().getConfiguration();
        screenOrientation = mConfiguration.orientation;

        if (getRootLayoutId() != 0) {
            mRootView = inflater.inflate(getRootLayoutId(), container, false);
        }
        // The child layout is inflated against the container only for its layout params, then
        // added to fl_container_detail by hand.
        if (mRootView != null && getLayoutId() != 0) {
            FrameLayout mFragmentContainer = mRootView.findViewById(R.id.fl_container_detail);
            mChildFragment = inflater.inflate(getLayoutId(), container, false);
            mFragmentContainer.addView(mChildFragment);
        }
        // Toolbar and refresh setup run before initView, so subclasses can already use mToolBar
        // and mSwipeRefreshLayout there.
        setupToolBar();
        setupSwipeRefreshLayout();
        if (mChildFragment != null) {
            initView(mChildFragment);
        } else {
            initView(mRootView);
        }
        return attachToSwipeBack(mRootView);
    }

    /**
     * Reads mRootView without a null check, so getRootLayoutId must return a real layout.
     * setTitleText, setMenuTitle and setMenuDrawable are each called twice, so overrides should
     * return the same value each time.
     */
    private void setupToolBar() {
        mToolBar = mRootView.findViewById(R.id.tool_bar);
        if (mToolBar != null) {
            if (isShowTitle()) {
                mToolBar.setNavigationIcon(R.drawable.g_back_image);
                if (!TextUtils.isEmpty(setTitleText()))
                    mToolBar.setTitle(setTitleText());
                mToolBar.inflateMenu(R.menu.menu_tool_bar_title);
                Menu menu = mToolBar.getMenu();
                MenuItem item = menu.findItem(R.id.item_select);
                if (!TextUtils.isEmpty(setMenuTitle()))
                    item.setTitle(setMenuTitle());
                if (setMenuDrawable() != 0)
                    item.setIcon(_mActivity.getResources().getDrawable(setMenuDrawable()));
                mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.item_select) {
                            doMenuClick(mToolBar);
                        }
                        // Returning false reports the menu click as not consumed after doMenuClick
                        // has run.
                        return false;
                    }
                });
                mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackEvent();
                    }
                });
            } else {
                mToolBar.setVisibility(View.GONE);
            }
        }
    }

    protected void onBackEvent() {
        _mActivity.onBackPressed();
    }

    protected void setupSwipeRefreshLayout() {
        // The layout may have no swipe_refresh_layout; hideContent and showContent both check for
        // null.
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_layout);
        hideContent();
    }

    public boolean isShowStateLayout() {
        return true;
    }

    protected void hideContent() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // A pull to refresh calls initData, the same hook that the end of the enter animation
            // uses.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    initData();
                }
            });
        }
        // INVISIBLE rather than GONE keeps the child's space in the layout while data loads.
        if (mChildFragment != null)
            mChildFragment.setVisibility(View.INVISIBLE);
    }

    public void showContent() {
        if (mChildFragment != null)
            mChildFragment.setVisibility(View.VISIBLE);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void doMenuClick(View actionView) {
    }

    public String setMenuTitle() {
        return "";
    }

    public int setMenuDrawable() {
        return 0;
    }

    public void initView(View root) {
    }

    public void initData() {
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        // Calls initData once the enter animation ends; subclasses that override this without
        // calling super have to start loading elsewhere.
        super.onEnterAnimationEnd(savedInstanceState);

        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any open soft keyboard along with the view.
        hideSoftInput();
    }

    public abstract int getLayoutId();
}

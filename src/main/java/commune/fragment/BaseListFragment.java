/*
 * Base screen with a toolbar, an optional pull-to-refresh layout and a subclass-supplied body.
 * onCreateView inflates the layout once, wires the toolbar and refresh layout, then calls initView
 * on the root view. initData, the data-loading hook, runs first when the enter animation ends and
 * again on each pull-to-refresh. Subclasses must give a title and may override the layout, the
 * menu text, icon and click, and the back action.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.fragmentation.swipe.SwipeBackFragment;

/**
 * 万能Fragment框架,使用前只需继承即可
 */
public abstract class BaseListFragment extends SwipeBackFragment {

    protected Toolbar mToolBar;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mRootView;

    public int getLayoutId() {
        return R.layout.fragment_root;
    }

    public boolean isShowStateLayout() {
        return true;
    }


    public boolean isShowTitle() {
        return true;
    }

    protected View setRightView() {
        return null;
    }

    protected abstract CharSequence setTitleText();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once per fragment instance; when the view is created again,
        // the cached tree is returned and set up again.
        if (mRootView == null && getLayoutId() != 0) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        }
        setupToolBar();
        setupSwipeRefreshLayout();
        initView(mRootView);
        return mRootView;
    }

    private void setupToolBar() {
        // The layout must contain a tool_bar view even when the title is off, because it is looked
        // up unconditionally and then hidden.
        mToolBar = (Toolbar) mRootView.findViewById(R.id.tool_bar);
        if (isShowTitle()) {
            mToolBar.setNavigationIcon(R.drawable.g_back_image);
            // A null or empty title leaves whatever title the layout already gives the toolbar.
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
            // Zero means no icon, so the menu item keeps the one from the menu resource.
            if (setMenuDrawable() != 0) {
                menuItem.setIcon(_mActivity.getResources().getDrawable(setMenuDrawable()));
            }
            mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (menuItem.getItemId() == R.id.item_select) {
                        doMenuClick(mToolBar);
                    }
                    // Returning false reports the click as not consumed, even for item_select.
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

    protected void onBackEvent() {
        _mActivity.onBackPressed();
    }

    protected void setupSwipeRefreshLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_layout);
        if (mSwipeRefreshLayout != null) {
            // The spinner starts on and stays on until something calls setRefreshing(false); the
            // base initData does not.
            mSwipeRefreshLayout.setRefreshing(true);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reuses the same hook as the first load, so initData must be
                    // safe to call repeatedly.
                    initData();
                }
            });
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

    public void initView(View view) {

    }


    public void initData() {

    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Data is loaded only after the enter animation, so initView (run in onCreateView) has
        // already prepared the views initData fills.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideSoftInput();
    }
}

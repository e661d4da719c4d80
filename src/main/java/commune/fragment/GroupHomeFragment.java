/*
 * Base screen for guild pages that builds or reuses a root view, optionally sets up a toolbar, and
 * defers data loading until the enter transition finishes. Android calls onCreateView and then
 * onViewCreated. That runs setupToolBar when isShowTitle is true, then looks up the swipe-refresh
 * layout, then calls initView, which turns the refresh spinner on. Later, onEnterAnimationEnd
 * calls initData, so subclasses load data only after their views exist. Subclasses shape the
 * toolbar through hook methods for the title, the menu resource, the menu text and icon, and the
 * menu and back clicks.
 */
package commune.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.stateLayout.StateLayout;
import com.privirio.floatingcloudsdk.fragmentation.swipe.SwipeBackFragment;
import com.privirio.jnitest.JniHelper;

import commune.core.TCPClient;

/**
 * Describe:公会  -- 主界面
 * <p>
 */

public abstract class GroupHomeFragment extends SwipeBackFragment {
    public TCPClient instance;

    /**
     * Read again on every onCreateView from the activity's Configuration, so it holds one of the
     * Configuration orientation constants for the current view.
     */
    public int screenOrientation;
    /**
     * Kept across view recreation; a subclass whose getLayoutId returns 0 must assign it itself
     * before onViewCreated reads it.
     */
    protected View mRootView;
    protected Toolbar mToolBar;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected StateLayout mStateLayout;
    /**
     * Set only in setupToolBar, so setIconVisibily works only after the toolbar has been set up
     * and while isShowTitle returns true.
     */
    private MenuItem menuItem;
    /**
     * Returning false skips setupToolBar, which leaves mToolBar and menuItem null.
     */
    public boolean isShowTitle(){
        return true;
    }
    private JniHelper jniHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Reuses the cached root when the view is recreated, so only the first call inflates. If
     * getLayoutId() returns 0, nothing is inflated here, and mRootView must already be set
     * before onViewCreated reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取屏幕的Orientation
        screenOrientation = _mActivity.getResources().getConfiguration().orientation;

        if (mRootView == null) {

            if (getLayoutId() != 0) {// 只有当子类没有完全自定义（重写onCreateView方法的情况下）才会需要下面方法。
                mRootView = inflater.inflate(getLayoutId(), container, false);
            }
        }
        // The view handed back to the framework is whatever attachToSwipeBack returns for the
        // root, not mRootView directly.
        return attachToSwipeBack(mRootView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       // The toolbar is ready before initView runs, so subclass initView code can use mToolBar
       // when titles are shown.
       if (isShowTitle()) {
           setupToolBar();
       }

        // Stays null if the layout has no view with this id; initView checks for that before
        // touching it.
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_layout);
        initView(mRootView);
    }

    /**
     * @return 右侧的menu资源
     */
    public int setupMenuResourse() {
        return R.menu.menu_tool_bar_title;
    }

    private void setupToolBar() {

        // When isShowTitle is true, the layout must contain a Toolbar with id tool_bar.
        mToolBar = (Toolbar) mRootView.findViewById(R.id.tool_bar);
        mToolBar.setNavigationIcon(R.drawable.g_back_image);

        //titile
        if (!TextUtils.isEmpty(setTitleText())) {
            // TextUtils.isEmpty treats null as empty, so a null or empty title leaves the
            // toolbar's existing title unchanged.
            mToolBar.setTitle(setTitleText());
        }
        //右边的menu 的资源（根视图会复用，先清掉上次的菜单）
        mToolBar.getMenu().clear();
        mToolBar.inflateMenu(setupMenuResourse());
        //右边的menu 文本&图片

        Menu menu = mToolBar.getMenu();
        // The menu resource must define item_select, because menuItem is used without a null check
        // just below.
        menuItem = menu.findItem(R.id.item_select);

        if (!TextUtils.isEmpty(setMenuTitle())) menuItem.setTitle(setMenuTitle());

        // A value of 0 keeps whatever icon the menu resource declares.
        if (setMenuDrawable() != 0) {
            menuItem.setIcon(_mActivity.getResources().getDrawable(setMenuDrawable()));
        }

        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.item_select) {
                    doMenuClick(mToolBar);
                }

                // Returning false reports the click as not consumed, even after doMenuClick runs.
                return false;
            }
        });

        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // By default this forwards to the activity's back press; subclasses can override
                // onBackEvent to intercept it.
                onBackEvent();
            }
        });
    }




    /**
     * 右边menu 是否显示
     *
     * @param visibily true 显示 ；false 不显示
     */
    public void setIconVisibily(boolean visibily) {

        menuItem.setVisible(visibily);

    }

    protected abstract CharSequence setTitleText();

    /**
     * toolbar 左侧返回键的回调
     */
    public void onBackEvent() {
        // 让外部的activity 消费OnBackPressed 方法
        _mActivity.onBackPressed();
    }

    /**
     * 子类覆写，处理右侧menu的点击事件
     *
     * @param actionView 当前的toolbar
     */
    public void doMenuClick(View actionView) {
    }

    /**
     * 子类覆写，设置右侧menu的文字
     *
     * @return menu的文字
     */
    public String setMenuTitle() {
        return "";
    }

    /**
     * 设置右侧menu 的图片
     *
     * @return menu的图片资源id，0 表示不设置
     */
    public int setMenuDrawable() {
        return 0;
    }

    //子类覆写  返回布局
    public abstract int getLayoutId();

    // 子类覆写，摄者子类的布局实现
    public void initView(View view) {


        // 控件状态初始化
        if (mSwipeRefreshLayout != null) {
            // The spinner starts on for every screen that has the layout, so each subclass must
            // turn it off once its data is shown.
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    public void initData() {
    }


    /**
     * 转场动画结束后加载数据
     */
    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        // The superclass runs first; initData is then the point where subclasses start loading
        // data.
        super.onEnterAnimationEnd(savedInstanceState);
        // 设置数据
        initData();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The soft keyboard is hidden whenever the view is torn down.
        hideSoftInput();
    }
}

/*
 * Hosts the guild home screen: a toolbar whose menu opens guild search or guild creation, and a
 * bottom bar whose two tabs switch a NoScrollViewPager between the adapter's pages. isFirstEnter
 * from the arguments chooses the starting tab, with true selecting position 1 and false position
 * 0. When a new bundle arrives, the fragment broadcasts one of two refresh events through
 * EventSubject. refreshBadgerCount sets the badge count on the message tab.
 */
package commune.fragment;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.widget.NoScrollViewPager;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import commune.adapter.MainGroupFragementAdapter;
import commune.core.MessageDefine;
import commune.core.Observer.EventSubject;

public class MainGroupFragment extends GroupHomeFragment {

    public static final String IS_FIRST_ENTER = "isFirstEnter";

    public static final String IS_TOKEN_LOSE = "isTokenLose";

    private int badgerCount;

    private BroadcastReceiver broadcastReceiver;

    private boolean isFirstEnter;


    private NoScrollViewPager mViewPager;

    private BottomBarTab messageTab;


    /**
     * Stores the flag in the arguments bundle so handleIntent can read it back after recreation.
     */
    public static MainGroupFragment newInstance(final boolean isFirstEnter) {
        Bundle args = new Bundle();
        args.putBoolean(IS_FIRST_ENTER, isFirstEnter);
        MainGroupFragment fragment = new MainGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int setMenuDrawable() {
        return R.drawable.g_add;
    }

    @Override
    public int setupMenuResourse() {
        return R.menu.menu_tool_bar_options;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Runs before super.onViewCreated so isFirstEnter is already set before any base-class
        // setup in that call; initView needs it to pick the starting tab.
        handleIntent();

        super.onViewCreated(view, savedInstanceState);

        EMMessageNotification();

    }

    public void refreshBadgerCount(final int badgerCount) {
        // messageTab is assigned in initView, so calling this earlier throws a NullPointerException.
        messageTab.setBadgeCount(badgerCount);
    }


    @Override
    protected void onNewBundle(final Bundle args) {
        super.onNewBundle(args);

        // getBoolean yields false when the key is absent, so a bundle without IS_TOKEN_LOSE
        // triggers the join-my-guild refresh; args itself must not be null.
        boolean tokenLost = args.getBoolean(IS_TOKEN_LOSE);

        if (tokenLost) {
            EventSubject.getInstance().notifyObserver(MessageDefine.CMD_COMMUNE_REFRESH_NO_GUILD, null);
        } else {
            EventSubject.getInstance().notifyObserver(MessageDefine.CMD_COMMUNE_REFRESH_JOIN_MY_GUILD, null);
        }

    }

    private void handleIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // bundle.get returns an Object that is unboxed here, so a bundle lacking the key would
            // throw NullPointerException; newInstance always puts it.
            isFirstEnter = (boolean) bundle.get(IS_FIRST_ENTER);
        }
    }


    private void EMMessageNotification() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.acticity_main_group;
    }


    @Override
    public void initView(View view) {
        super.initView(view);

        setSwipeBackEnable(false);

        // Returns true for every item, so clicks on ids other than search and create are also
        // consumed.
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_search) {
                    start(SearchGruopFragment.newInstance());
                } else if (id == R.id.menu_create) {
                    start(CreateGuildFragment.newInstance());
                }
                return true;
            }
        });

        mViewPager = (NoScrollViewPager) view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(new MainGroupFragementAdapter(getChildFragmentManager()));
        BottomBar bottomBar = (BottomBar) view.findViewById(R.id.bottomBar);
        // Kept in a field so refreshBadgerCount can update this tab's badge later.
        messageTab = bottomBar.getTabWithId(R.id.tab_message);
        // tab_message maps to page 0 with the toolbar icon shown; any other tab id maps to page 1
        // with the icon hidden, and each branch also sets its own toolbar title.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                int position;
                if (tabId == R.id.tab_message) {
                    position = 0;
                    mToolBar.setTitle("91Y公社");
                    setIconVisibily(true);
                } else {
                    position = 1;
                    mToolBar.setTitle("我的公社");
                    setIconVisibily(false);
                }
                mViewPager.setCurrentItem(position);
            }
        });
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {

            }
        });
        bottomBar.selectTabAtPosition(isFirstEnter ? 1 : 0);
    }

    @Override
    protected CharSequence setTitleText() {
        return "91Y公社";
    }

    @Override
    public void initData() {
        super.initData();
    }


}

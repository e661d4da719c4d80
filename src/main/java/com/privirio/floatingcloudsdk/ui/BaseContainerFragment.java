/*
 * Hosts a child screen inside fl_child_container of sdk_layout_container, and subclasses supply
 * only the root, through newRootFragment. This class adds that root once, turns swipe-back off in
 * landscape, and sends back presses through the child fragment manager before anything else sees
 * them.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

/**
 * A page that holds its real screen as a child root, so that the screen can start further screens
 * in its own child stack (for example as a tab of a ViewPager). Back pops that child stack; with
 * only the first child left it goes to the activity through {@link OnBackToFirstListener}.
 */
public abstract class BaseContainerFragment extends HomeFragment {

    /**
     * The screen shown first in the container.
     */
    protected abstract SupportFragment newRootFragment();

    @Override
    public int getLayoutId() {
        return R.layout.sdk_layout_container;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return null;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Swipe-back is off only when screenOrientation equals ORIENTATION_LANDSCAPE, and on for
        // every other value.
        setSwipeBackEnable(screenOrientation != Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check keeps the root from being added twice: after a recreation the child fragment
        // manager already restores the old child, and a second add would stack a duplicate over
        // it.
        if (getChildFragmentManager().findFragmentById(R.id.fl_child_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_child_container, newRootFragment()).commit();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        FragmentManager fm = getChildFragmentManager();
        // Any child back-stack entry is popped first. Both handled branches return true, and false
        // comes only when there is nothing to pop and the activity lacks OnBackToFirstListener,
        // which leaves the press to the caller.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (_mActivity instanceof OnBackToFirstListener) {
            ((OnBackToFirstListener) _mActivity).onBackToFirstFragment();
        } else {
            return false;
        }
        return true;
    }

    public interface OnBackToFirstListener {
        void onBackToFirstFragment();
    }
}

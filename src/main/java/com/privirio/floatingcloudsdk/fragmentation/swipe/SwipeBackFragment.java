/*
 * Makes a screen that can be closed by dragging it from the left edge. attachToSwipeBack wraps the
 * screen's view in a SwipeBackLayout. The layout then asks canSwipeBack on every touch and asks
 * getBelowView when a drag begins. It finishes the gesture through pop().
 */
package com.privirio.floatingcloudsdk.fragmentation.swipe;

import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.fragmentation.FragmentStack;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

/**
 * A screen that the user can pop by dragging it to the right from the left edge.
 */
public class SwipeBackFragment extends SupportFragment {
    private boolean mSwipeBackEnable = true;

    /**
     * Wraps the screen's view; return the result from onCreateView.
     */
    protected View attachToSwipeBack(View view) {
        // A view can have only one parent, and addView below would throw if the view were still
        // attached elsewhere.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        SwipeBackLayout layout = new SwipeBackLayout(getActivity(), this);
        layout.addView(view);
        return layout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    /**
     * Only a visible screen that was started (a root or a ViewPager page has nothing to go back to).
     */
    boolean canSwipeBack() {
        // A negative entryIndex means this fragment is not a started entry in the stack, so the
        // edge drag is ignored.
        return mSwipeBackEnable && isSupportVisible() && FragmentStack.entryIndex(getFragmentManager(), this) >= 0;
    }

    View getBelowView() {
        SupportFragment below = FragmentStack.below(getFragmentManager(), this);
        // Null when nothing lies below or its view is not created yet; the layout then slides
        // without showing anything underneath.
        return below == null ? null : below.getView();
    }
}

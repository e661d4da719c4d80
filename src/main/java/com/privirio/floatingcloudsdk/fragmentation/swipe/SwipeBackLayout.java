/*
 * Runs the swipe-back gesture with ViewDragHelper. Touches are taken only while the fragment's
 * canSwipeBack holds. Only a drag starting at the left edge captures the first child. Capture
 * makes the view below visible. Release settles the child either fully out or back to 0, with
 * computeScroll driving the animation. When dragging goes idle, the fragment is popped or the view
 * below is hidden again.
 */
package com.privirio.floatingcloudsdk.fragmentation.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a SwipeBackFragment's view. A drag from the left edge moves it right and shows the screen
 * below; released past 40% of the width (or flung right) it slides out and the screen is popped,
 * otherwise it slides back.
 */
class SwipeBackLayout extends FrameLayout {
    private final SwipeBackFragment mFragment;
    private final ViewDragHelper mDragHelper;
    /**
     * Set on capture and cleared when the drag goes idle, so it is non-null only during one
     * gesture.
     */
    private View mBelowView;

    SwipeBackLayout(Context context, SwipeBackFragment fragment) {
        super(context);
        mFragment = fragment;
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, normal interception applies and children get their touches.
        return mFragment.canSwipeBack() ? mDragHelper.shouldInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mFragment.canSwipeBack()) {
            return super.onTouchEvent(ev);
        }
        mDragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this layout so the helper can
        // follow it.
        return true;
    }

    @Override
    public void computeScroll() {
        // Called on every frame while the settle animation runs; it keeps posting invalidations
        // until the child reaches its target.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Refusing direct captures means a touch in the middle of the screen never starts a
            // drag; only onEdgeDragStarted captures.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // Only the first child, the wrapped screen view, is ever dragged.
            if (getChildCount() > 0) {
                mDragHelper.captureChildView(getChildAt(0), pointerId);
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Asked fresh on each capture because the screen below can change between gestures.
            mBelowView = mFragment.getBelowView();
            if (mBelowView != null) {
                mBelowView.setVisibility(VISIBLE);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the view between its resting place and one full width to the right. For
            // example, with width 1000, a drag to -30 gives 0 and a drag to 1200 gives 1000.
            return Math.max(0, Math.min(left, child.getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // A rightward fling faster than the helper's minimum velocity, or a slow release past
            // 40%, sends it out. With width 1000, a release at left 450 passes 400 and goes to
            // 1000; at 350 it returns to 0.
            boolean out = xvel > mDragHelper.getMinVelocity() || releasedChild.getLeft() > width * 0.4f;
            mDragHelper.settleCapturedViewAt(out ? width : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE || getChildCount() == 0) {
                return;
            }
            View child = getChildAt(0);
            // The left > 0 test stops a zero-width child at 0 from counting as fully out.
            if (child.getLeft() > 0 && child.getLeft() >= child.getWidth()) {
                mFragment.pop();
            } else if (mBelowView != null) {
                mBelowView.setVisibility(GONE);
            }
            // Cleared in both cases so a later gesture cannot hide a stale view.
            mBelowView = null;
        }
    }
}

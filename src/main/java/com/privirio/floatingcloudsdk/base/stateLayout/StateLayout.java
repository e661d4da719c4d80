/*
 * Switches a FrameLayout between its content children and one state view that holds a progress bar
 * and a message. The state view is inflated on first use. Every public show method first calls
 * stateView, which creates the view if needed, then sets the visibility of all children through
 * show and hide. Those two animate only when a view's visibility really changes. mState records
 * the current state, so the state view's click handler forwards taps only in the empty and error
 * states. Calls may come in any order, since each switch sets every child's visibility afresh.
 */
package com.privirio.floatingcloudsdk.base.stateLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;

/**
 * FrameLayout whose children are the content. It switches between that content and one state
 * view that shows progress, "empty" or an error. A tap on the empty or error view runs the action
 * set with setErrorAndEmptyAction. Switches are animated by the ViewAnimProvider, if one is set.
 */
public class StateLayout extends FrameLayout {
    /**
     * State codes kept in mState; only the click handler reads them, to tell the empty and error
     * states apart from progress and content.
     */
    private static final int STATE_CONTENT = 0;
    private static final int STATE_PROGRESS = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;

    private View mStateView;
    private ProgressBar mProgress;
    private TextView mMessage;
    private ViewAnimProvider mAnimProvider;
    private OnClickListener mAction;
    private int mState = STATE_CONTENT;

    public StateLayout(Context context) {
        super(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with this as parent, so the view gets matching LayoutParams, but leaves it
     * unattached, then adds it as the last child; later calls return the same view. It starts
     * GONE, so adding it never covers the content before a state is shown.
     */
    private View stateView() {
        if (mStateView == null) {
            mStateView = LayoutInflater.from(getContext()).inflate(R.layout.sdk_state_layout, this, false);
            mProgress = (ProgressBar) mStateView.findViewById(R.id.sdk_state_progress);
            mMessage = (TextView) mStateView.findViewById(R.id.sdk_state_message);
            mStateView.setVisibility(GONE);
            mStateView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps during progress or content do nothing, even with an action set.
                    if ((mState == STATE_EMPTY || mState == STATE_ERROR) && mAction != null) {
                        mAction.onClick(v);
                    }
                }
            });
            addView(mStateView);
        }
        return mStateView;
    }

    public void setViewSwitchAnimProvider(ViewAnimProvider provider) {
        mAnimProvider = provider;
    }

    public void setErrorAndEmptyAction(OnClickListener action) {
        mAction = action;
    }

    public void showContentView() {
        // Calls stateView even here, so the state view exists and the loop can tell it apart from
        // the content children.
        View state = stateView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != state) {
                show(child);
            }
        }
        hide(state);
        mState = STATE_CONTENT;
    }

    public void showProgressView(String message) {
        showState(STATE_PROGRESS, message);
    }

    public void showEmptyView() {
        showState(STATE_EMPTY, getContext().getString(R.string.sdk_state_empty));
    }

    public void showErrorView() {
        showErrorView(getContext().getString(R.string.sdk_state_error));
    }

    public void showErrorView(String message) {
        showState(STATE_ERROR, message);
    }

    private void showState(int state, String message) {
        View view = stateView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != view) {
                hide(child);
            }
        }
        // The progress bar shows only in the progress state, while the message text is replaced in
        // every state.
        mProgress.setVisibility(state == STATE_PROGRESS ? VISIBLE : GONE);
        mMessage.setText(message);
        show(view);
        mState = state;
    }

    private void show(View view) {
        // Skips views that are already visible, so repeated calls don't restart the show
        // animation.
        if (view.getVisibility() != VISIBLE) {
            view.setVisibility(VISIBLE);
            if (mAnimProvider != null) {
                view.startAnimation(mAnimProvider.showAnimation());
            }
        }
    }

    private void hide(View view) {
        if (view.getVisibility() == VISIBLE) {
            // A view with a running animation is still drawn after GONE, so the fade plays out.
            if (mAnimProvider != null) {
                view.startAnimation(mAnimProvider.hideAnimation());
            }
            view.setVisibility(GONE);
        }
    }
}

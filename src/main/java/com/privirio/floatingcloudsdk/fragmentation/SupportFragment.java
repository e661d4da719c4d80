/*
 * Adds to Fragment a stack-screen lifecycle: a delayed enter callback, a computed visibility
 * state, results passed between screens, SINGLETASK bundles, and keyboard and wait dialog helpers.
 * Visibility is derived from the resumed state, hidden, the user visible hint and the parent's
 * state. dispatchSupportVisible pushes every change down to resumed child screens and calls
 * onLazyInitView once before the first onSupportVisible. Stack changes go through FragmentStack on
 * this screen's own FragmentManager, so the screens it starts share its container. Handler work
 * runs on the main looper, after the transaction or animation it waits for.
 */
package com.privirio.floatingcloudsdk.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.privirio.floatingcloudsdk.widget.WaitDialog;

/**
 * A screen of the stack hosted by a {@link SupportActivity}. Screens it starts go into its own
 * container, over it.
 */
public class SupportFragment extends Fragment {
    public static final int STANDARD = 0;
    /**
     * Launch mode: reuse the screen of the same class already in the stack.
     */
    public static final int SINGLETASK = 2;

    /**
     * Set in onAttach by casting the host activity, so a host that is not a SupportActivity fails
     * there with a ClassCastException. start and the dialog helpers rely on it.
     */
    protected SupportActivity _mActivity;

    /**
     * Main-looper handler for the enter callback and the delayed result delivery.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Bundle mSavedInstanceState;
    /**
     * True from onActivityCreated until the enter callback runs or the view is destroyed;
     * onCreateAnimation uses it to retime only the first enter.
     */
    private boolean mEnterPending;
    private boolean mIsSupportVisible;
    /**
     * Makes onLazyInitView run once per view; onDestroyView resets it.
     */
    private boolean mFirstVisible = true;
    private Bundle mNewBundle;
    /**
     * The screen started by startForResult, kept until this screen is shown again after that
     * screen was popped.
     */
    private SupportFragment mResultFrom;
    private int mRequestCode;
    private int mResultCode;
    private Bundle mResultData;
    private WaitDialog mProgressDialog;

    /**
     * A single shared instance, so it can be removed and posted again once the enter animation's
     * duration is known.
     */
    private final Runnable mEnterAnimationEnd = new Runnable() {
        @Override
        public void run() {
            mEnterPending = false;
            onEnterAnimationEnd(mSavedInstanceState);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept so that the delayed enter callback and onLazyInitView get the same saved state.
        mSavedInstanceState = savedInstanceState;
        if (getView() != null && getView().getParent() instanceof ViewPager) {
            // A ViewPager page has no enter animation of its own.
            onEnterAnimationEnd(savedInstanceState);
        } else {
            mEnterPending = true;
            // Posted rather than run, so that without an animation the callback runs on the next
            // loop pass; onCreateAnimation may replace this with a delayed post.
            mHandler.post(mEnterAnimationEnd);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Applies only to an entering screen with an animation resource whose enter callback has
        // not run yet. Exits, and enters after that callback, fall through to the default.
        if (enter && nextAnim != 0 && mEnterPending) {
            // Waits for the enter animation to end.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            mHandler.removeCallbacks(mEnterAnimationEnd);
            // Example: a 300 ms enter animation moves the callback to 300 ms after this point
            // instead of the next loop pass.
            mHandler.postDelayed(mEnterAnimationEnd, animation.getDuration());
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Called once the screen has entered (its enter animation has ended).
     */
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming makes the screen visible only when it is also shown, current and inside a
        // visible parent; pausing always hides it.
        if (shouldBeVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when this starter is shown again. The result screen no longer being added tells a
        // pop apart from other hides. mResultFrom is cleared first, so the result is delivered
        // only once.
        if (!hidden && mResultFrom != null && !mResultFrom.isAdded()) {
            // The screen started for a result has been popped; the result is delivered once the pop
            // transaction has run, so that onFragmentResult may start or pop screens.
            final SupportFragment from = mResultFrom;
            mResultFrom = null;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the code and data that the popped screen stored with
                    // setFragmentResult; if it set none, they are 0 and null.
                    onFragmentResult(mRequestCode, from.mResultCode, from.mResultData);
                }
            });
        }
        // Visibility changes here only while resumed; otherwise onResume or onPause settles it.
        if (isResumed()) {
            dispatchSupportVisible(shouldBeVisible());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchSupportVisible(shouldBeVisible());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEnterPending = false;
        mHandler.removeCallbacks(mEnterAnimationEnd);
        // A view made again (a pager page brought back) is initialised again when it shows.
        mFirstVisible = true;
    }

    private boolean shouldBeVisible() {
        Fragment parent = getParentFragment();
        // A SupportFragment parent is asked for its computed state. Any other parent is checked
        // only for hidden and the user visible hint, and no parent at all counts as visible.
        boolean parentVisible = parent instanceof SupportFragment ? ((SupportFragment) parent).isSupportVisible()
                : parent == null || !parent.isHidden() && parent.getUserVisibleHint();
        return !isHidden() && getUserVisibleHint() && parentVisible;
    }

    private void dispatchSupportVisible(boolean visible) {
        // Ignores repeats, so callbacks fire only on a real change and no child is told twice.
        if (visible == mIsSupportVisible) {
            return;
        }
        mIsSupportVisible = visible;
        if (visible) {
            if (mFirstVisible) {
                mFirstVisible = false;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        // Children are updated only while this fragment is attached to a host.
        if (getHost() != null) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment && child.isResumed()) {
                    SupportFragment page = (SupportFragment) child;
                    // A child becomes visible only if its own state also allows it; hiding a
                    // parent always hides its visible children.
                    page.dispatchSupportVisible(visible && page.shouldBeVisible());
                }
            }
        }
    }

    /**
     * Called the first time the screen's view becomes visible.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /**
     * The screen became visible: resumed, shown, the current page and inside a visible parent.
     */
    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public final boolean isSupportVisible() {
        return mIsSupportVisible;
    }

    /**
     * Starts toFragment over this screen, in this screen's container.
     */
    public void start(SupportFragment toFragment) {
        FragmentStack.start(getFragmentManager(), this, toFragment, _mActivity.getFragmentAnimator());
    }

    /**
     * Like start; when toFragment is popped this screen gets onFragmentResult with requestCode and
     * what toFragment gave to setFragmentResult.
     */
    public void startForResult(SupportFragment toFragment, int requestCode) {
        // Remembered before the start, so onHiddenChanged can match the result screen when this
        // screen is shown again.
        mResultFrom = toFragment;
        mRequestCode = requestCode;
        start(toFragment);
    }

    /**
     * Starts toFragment in place of this screen, which leaves the stack.
     */
    public void startWithPop(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        SupportFragment below = FragmentStack.below(fm, this);
        // Only a screen added by FragmentStack.start, with a back stack entry and a screen below
        // it, is popped and replaced over the one below. Otherwise it is treated as a root and
        // swapped in place.
        if (below != null && FragmentStack.entryIndex(fm, this) >= 0) {
            // Pops this screen's entry and every later one, then starts toFragment over the screen
            // that is uncovered.
            fm.popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentStack.start(fm, below, toFragment, _mActivity.getFragmentAnimator());
        } else {
            fm.beginTransaction().remove(this).commit();
            // getId is this screen's container, so the new root takes the old one's place without
            // a back stack entry.
            FragmentStack.loadRoot(fm, getId(), toFragment);
        }
    }

    /**
     * Pops the top screen of this screen's stack.
     */
    public void pop() {
        // Pops the last entry of this screen's manager, which need not be this screen's own entry.
        getFragmentManager().popBackStack();
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return FragmentStack.find(getFragmentManager(), fragmentClass);
    }

    /**
     * The result the starter gets in onFragmentResult once this screen is popped.
     */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * The bundle that reaches onNewBundle when this screen is started as SINGLETASK and one of its
     * class is already in the stack.
     */
    public void putNewBundle(Bundle newBundle) {
        mNewBundle = newBundle;
    }

    void handleNewBundle(SupportFragment toFragment) {
        // Takes the bundle from the unused new instance and clears it there, so it is never
        // delivered twice.
        Bundle newBundle = toFragment.mNewBundle;
        toFragment.mNewBundle = null;
        if (newBundle != null) {
            if (getArguments() != null) {
                // Merged into the current arguments, so later reads of getArguments see the new
                // values. With no arguments, only onNewBundle receives them.
                getArguments().putAll(newBundle);
            }
            onNewBundle(newBundle);
        }
    }

    protected void onNewBundle(Bundle args) {
    }

    /**
     * A back press reaches the top screen first; true means it was handled here.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    protected void hideSoftInput() {
        if (_mActivity == null) {
            return;
        }
        // Falls back to the decor view when nothing has focus, since hiding needs some window
        // token.
        View view = _mActivity.getCurrentFocus() != null ? _mActivity.getCurrentFocus() : _mActivity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showSoftInput(final View view) {
        view.requestFocus();
        // Posted to the view's queue, so it runs after requestFocus has been handled.
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * One wait dialog per screen, as HomeFragment's own; not shown while the activity is finishing.
     */
    public void showProgressDialog(String title, boolean cancelable) {
        if (mProgressDialog == null) {
            // Created once and reused, so repeated calls update one dialog instead of stacking new
            // ones.
            mProgressDialog = new WaitDialog(_mActivity);
        }
        if (!_mActivity.isFinishing()) {
            mProgressDialog.setMessage(title);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was ever created or it is no longer showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}

/*
 * Serves as the base for the SDK's full-screen pages, each built from a subclass layout, an
 * optional StateLayout, and a title bar. onCreateView inflates the root once. Next it sets up the
 * state layout in its loading state, then calls initView, then builds the title from setTitleText
 * and setRightView, and wraps the result for swipe-back. Loading is deferred: initData runs only
 * from onEnterAnimationEnd and from the retry action. A lazily created WaitDialog and an optional
 * BackButton hook run on view teardown.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.stateLayout.FadeViewAnimProvider;
import com.privirio.floatingcloudsdk.base.stateLayout.StateLayout;
import com.privirio.floatingcloudsdk.fragmentation.swipe.SwipeBackFragment;
import com.privirio.floatingcloudsdk.widget.WaitDialog;

/**
 * {@link #onEnterAnimationEnd} 做异步延时加载
 */
public abstract class HomeFragment extends SwipeBackFragment {
    /**
     * Created on first show and cleared after a successful dismiss, so the next show builds a new
     * dialog.
     */
    private WaitDialog _waitDialog;
    /**
     * Read again on every view creation, so subclasses see the orientation at the time the page
     * was built.
     */
    public int screenOrientation;
    protected View mRootView;
    protected TextView mTvTitle;
    protected StateLayout mStateLayout;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenOrientation = _mActivity.getResources().getConfiguration().orientation;
        // The root view is inflated only once per fragment instance and reused when the view is
        // recreated. getLayoutId must be non-zero, because the steps below use mRootView.
        if (mRootView == null && getLayoutId() != 0) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        }
        // When a subclass returns true, its layout must contain R.id.stateLayout, or the cast
        // result is null and the next line throws.
        if (isShowStateLayout()) {
            mStateLayout = (StateLayout) mRootView.findViewById(R.id.stateLayout);
            mStateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
            mStateLayout.showProgressView("加载中....");
            mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }
        // initView runs after mStateLayout is ready, so subclasses may replace the retry action or
        // switch views from there.
        initView(mRootView);
        initTitleModel(mRootView);
        return attachToSwipeBack(mRootView);
    }

    /**
     * 子类需要改成true
     */
    public boolean isShowStateLayout() {
        return false;
    }

    /**
     * 加载布局
     */
    public abstract int getLayoutId();

    /**
     * 标题栏右侧视图，没有则返回null
     */
    protected abstract View setRightView();

    /**
     * 标题文字
     */
    protected abstract CharSequence setTitleText();

    /**
     * 初始化
     */
    public void initView(View view) {
    }

    /**
     * Called after the enter animation and on each retry tap. Subclasses start requests here and
     * do nothing else on the UI thread.
     */
    public void initData() {
    }

    private BackButton backButton;

    private void initTitleModel(View view) {
        View header = view.findViewById(R.id.header);
        // Layouts without R.id.header get no title bar, and the title hooks are not called.
        if (header != null) {
            header.setVisibility(View.VISIBLE);
            RelativeLayout titleModel = (RelativeLayout) header.findViewById(R.id.rl_title);
            ImageView ivBack = (ImageView) titleModel.findViewById(R.id.iv_black);
            mTvTitle = (TextView) titleModel.findViewById(R.id.tv_title);
            FrameLayout llContainer = (FrameLayout) titleModel.findViewById(R.id.title_container);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackEvent();
                }
            });
            // setTitleText is called twice as well; it should return the same text on each call.
            if (!TextUtils.isEmpty(setTitleText())) {
                mTvTitle.setText(setTitleText());
            }
            // setRightView is called twice, and only the second view is added. Implementations
            // should build a new view on each call and keep references from the last one.
            // A recreated view keeps its header, so the right view added before is replaced.
            llContainer.removeAllViews();
            if (setRightView() != null) {
                llContainer.addView(setRightView());
            }
        }
    }


    /**
     * Default back handling passes to the activity; subclasses may override it.
     */
    protected void onBackEvent() {
        _mActivity.onBackPressed();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        /**
         * 这里已经进行了切换动画的延时
         */
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideSoftInput();
        // Runs the hook a subclass registered with setOnBackButton each time the view is
        // destroyed.
        if (backButton != null) {
            backButton.backToUp();
        }
    }

    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    public WaitDialog showWaitDialog(String message) {
        if (_waitDialog == null) {
            _waitDialog = new WaitDialog(_mActivity);
        }
        // The dialog is not shown while the activity finishes, but it is still returned, so
        // callers get an existing but hidden dialog.
        if (_waitDialog != null && !_mActivity.isFinishing()) {
            _waitDialog.setMessage(message);
            _waitDialog.show();
        }
        return _waitDialog;
    }

    public void hideWaitDialog() {
        if (_waitDialog != null && _waitDialog.isShowing()) {
            // If dismiss throws, the exception is printed and the reference is kept, so a later
            // hide can try again.
            try {
                _waitDialog.dismiss();
                _waitDialog = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setOnBackButton(BackButton backButton) {
        this.backButton = backButton;
    }

    /**
     * A hook that runs when the page's view is destroyed.
     */
    public interface BackButton {
        void backToUp();
    }

}

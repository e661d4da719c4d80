/*
 * Gives fragments a shared lifecycle. onCreateView records the orientation and inflates the layout
 * once. It can show a loading state, then calls initView and sets up the header. initData runs
 * after the enter animation ends, and again from the state layout's retry tap. Subclasses supply
 * the layout, the title and an optional right-hand header view.
 */
package com.privirio.floatingcloudsdk.base;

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
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

public abstract class NoBackFragment extends SupportFragment {
    protected TextView mTvTitle;
    protected StateLayout mStateLayout;
    /**
     * Kept across view recreation, so the layout is inflated only once per fragment.
     */
    protected View mRootView;//根布局
    public int screenOrientation;//屏幕方向

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Recorded on every onCreateView before initView, so subclasses can read it while binding
        // views.
        screenOrientation = _mActivity.getResources().getConfiguration().orientation;

        //将布局文件转换为view对象
        if (mRootView == null && getLayoutId() != 0) {
            mRootView = inflater.inflate(getLayoutId(), container, false);

        }

        //是否显示状态状态布局
        if (isShowStateLayout()) {
            mStateLayout = (StateLayout) mRootView.findViewById(R.id.stateLayout);
            mStateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());//淡入淡出
            mStateLayout.showProgressView("加载中....");
            mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }


        // Views are bound before the header is built.
        initView(mRootView);
        initTitleModel(mRootView);
        return mRootView;
    }

    protected abstract CharSequence setTitleText();

    protected abstract View setRightView();

    public abstract int getLayoutId();

    public boolean isShowStateLayout() {
        return false;
    }

    /**
     * Layouts without a header view are skipped. The back arrow defers to the activity's back
     * handling, and an empty title leaves the existing text unchanged.
     */
    private void initTitleModel(View view) {
        View header = view.findViewById(R.id.header);
        if (header != null) {
            header.setVisibility(View.VISIBLE);
            RelativeLayout titleModel = (RelativeLayout) header.findViewById(R.id.rl_title);
            ImageView ivBack = (ImageView) titleModel.findViewById(R.id.iv_black);
            mTvTitle = (TextView) titleModel.findViewById(R.id.tv_title);
            FrameLayout llContainer = (FrameLayout) titleModel.findViewById(R.id.title_container);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _mActivity.onBackPressed();
                }
            });
            if (!TextUtils.isEmpty(setTitleText())) {
                mTvTitle.setText(setTitleText());
            }
            // A recreated view keeps its header, so the right view added before is replaced.
            llContainer.removeAllViews();
            if (setRightView() != null)
                llContainer.addView(setRightView());
        }
    }


    /**
     * 子类实现  初始化布局
     */
    public void initView(View view) {

    }

    public void initData() {

    }

    // Perform other initialization in this method
    // 在这里进行其他的初始化操作
    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroyView() {
        //防止软键盘没有关闭
        super.onDestroyView();
        // Closes the soft keyboard when the view goes away.
        hideSoftInput();
    }
}

/*
 * Base for full-screen dialog fragments. onCreateView inflates the subclass layout, optionally
 * puts a StateLayout into its loading state, then runs initView and the header setup.
 * onActivityCreated removes the window title, makes the window transparent and full-screen, and
 * then calls initData. With the state layout on, its error and empty views retry by calling
 * initData again. The header is optional, and its back arrow dismisses the dialog.
 */
package com.privirio.floatingcloudsdk.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.stateLayout.FadeViewAnimProvider;
import com.privirio.floatingcloudsdk.base.stateLayout.StateLayout;

/**
 * dialogFragment 的基类
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected TextView mTvTitle;
    protected View mRootView;
    protected StateLayout mStateLayout;

    /**
     * 返回layout的布局
     */
    public abstract int getLayoutId();

    protected abstract CharSequence setTitleText();

    protected abstract View setRightView();

    /**
     * 初始化view
     */
    public void initView(View view) {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // When enabled, the layout must contain stateLayout; initData can run again from the error
        // or empty view, so it must cope with repeated calls.
        if(isShowStateLayout()){
            mStateLayout = (StateLayout) mRootView.findViewById(R.id.stateLayout);
            mStateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
            mStateLayout.showProgressView("加载中....");
            mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
        }
        initView(mRootView);
        initTitleModel(mRootView);
        return mRootView;
    }

    public boolean isShowStateLayout(){
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature only works before the dialog's content is set, and
        // super.onActivityCreated sets it, so this line must stay above the super call.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 解决有标题的问题
        super.onActivityCreated(savedInstanceState);
        // Background and size are applied after super, once the dialog has its content, so the
        // window fills the screen and shows only the layout's own background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initData();
    }
    /**
     * 初始化head
     */
    private void initTitleModel(View view) {
        View header = view.findViewById(R.id.header);
        // Layouts without a header skip title setup and leave mTvTitle null; when a header is
        // present it must contain rl_title with iv_black, tv_title and title_container.
        if (header != null) {
            header.setVisibility(View.VISIBLE);
            RelativeLayout titleModel = (RelativeLayout) header.findViewById(R.id.rl_title);
            ImageView ivBack = (ImageView) titleModel.findViewById(R.id.iv_black);
            mTvTitle = (TextView) titleModel.findViewById(R.id.tv_title);
            FrameLayout llContainer = (FrameLayout) titleModel.findViewById(R.id.title_container);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // setTitleText and setRightView are each called twice, so they must return the same
            // value every time; unlike BaseActivity, no click listener is attached to the right
            // view here.
            if (!TextUtils.isEmpty(setTitleText())) {
                mTvTitle.setText(setTitleText());
            }
            if (setRightView() != null) {
                llContainer.addView(setRightView());
            }
        }
    }
}

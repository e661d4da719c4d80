/*
 * Base for the SDK's activities. onCreate sets the subclass layout, optionally shows a StateLayout
 * in its loading state, sets up the header, then calls initView and initData in that order.
 * Subclasses supply the layout id, the title text and an optional right-hand header view with its
 * click listener. The back arrow and the hardware back key both go through onBackEvent, which
 * subclasses can override. It also keeps one reusable wait dialog and a route method that swaps
 * fragments in ll_container.
 */
package com.privirio.floatingcloudsdk.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.stateLayout.FadeViewAnimProvider;
import com.privirio.floatingcloudsdk.base.stateLayout.StateLayout;
import com.privirio.floatingcloudsdk.widget.DialogControl;
import com.privirio.floatingcloudsdk.widget.WaitDialog;

/**
 * activity的基类
 */
public abstract class BaseActivity extends RootActivity implements DialogControl {
    protected TextView mTvTitle;
    private WaitDialog _waitDialog;
    protected StateLayout mStateLayout;

    /**
     * Return true only when the layout contains a view with id stateLayout; otherwise onCreate
     * gets null from findViewById and fails on the next call.
     */
    public boolean isShowStateLayout() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because the state layout and header lookups below depend
        // on findViewById.
        setContentView(getLayoutId());
        if (isShowStateLayout()) {
            mStateLayout = (StateLayout) findViewById(R.id.stateLayout);
            mStateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
            mStateLayout.showProgressView("加载中....");
        }
        // Header setup runs before initView, so when the title is shown mTvTitle is already
        // assigned by the time subclasses use it.
        initTitleModel();
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 初始化view
     */
    protected void initView() {

    }

    /**
     * 返回布局的Id
     */
    public abstract int getLayoutId();

    public abstract String getTitleText();

    public abstract View getRightView();

    public abstract View.OnClickListener getRightClickListener();

    /**
     * 是否显示title
     */
    public boolean isShowTitle() {
        return true;
    }

    /**
     * 初始化head
     */
    private void initTitleModel() {
        // The layout must contain a header holding rl_title even when isShowTitle returns false,
        // because rl_title is looked up before the check so that it can be hidden.
        View header = findViewById(R.id.header);
        RelativeLayout titleModel = (RelativeLayout) header.findViewById(R.id.rl_title);
        if(isShowTitle()){
            setupTitleModel(header);
        }else{
            titleModel.setVisibility(View.GONE);
        }
    }
    /**
     * 自定义头部内容
     */
    protected void setupTitleModel(View header) {
        ImageView ivBack = (ImageView) header.findViewById(R.id.iv_black);
        mTvTitle = (TextView) header.findViewById(R.id.tv_title);
        FrameLayout llContainer = (FrameLayout) header.findViewById(R.id.title_container);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackEvent();
            }
        });
        // getTitleText and getRightView are each called more than once, so they must return the
        // same value every time; a right view built fresh on each call would be added once and get
        // its listener on a different instance.
        if (!TextUtils.isEmpty(getTitleText())) {
            mTvTitle.setText(getTitleText());
        }
        if (getRightView() != null) {
            llContainer.addView(getRightView());
            if (getRightClickListener() != null) {
                getRightView().setOnClickListener(getRightClickListener());
            }
        }
    }

    /**
     * item退出方法，可重写执行自己方法
     */
    public void onBackEvent() {
        onBackPressed();
    }

    /**
     * 实体按键抬起时，返回键执行 onBackEvent
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on key up. onBackEvent runs and takes the event, so super does
        // not go back a second time.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackEvent();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    @Override
    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    @Override
    public WaitDialog showWaitDialog(String message) {
        // The dialog is built once and then reused; the message is set on every call, so a second
        // call relabels a dialog that is already showing.
        if (_waitDialog == null) {
            _waitDialog = new WaitDialog(this, R.style.dialog_waiting);
            _waitDialog.setMessage(message);
        }
        if (_waitDialog != null) {
            _waitDialog.setMessage(message);
            _waitDialog.show();
        }
        return _waitDialog;
    }

    @Override
    public void hideWaitDialog() {
        // The reference is cleared only after a successful dismiss, so the next showWaitDialog
        // builds a new dialog; if dismiss throws, the exception is printed and the old dialog is
        // kept.
        if (_waitDialog != null && _waitDialog.isShowing()) {
            try {
                _waitDialog.dismiss();
                _waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //替换fragment
    public void route(Fragment fragment) {
        // Replaces whatever sits in ll_container; commitAllowingStateLoss lets this run after the
        // activity state has been saved, but the change can then be lost if the activity is
        // restored.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ll_container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}

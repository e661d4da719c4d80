/*
 * Shows a real-name verification page in one of two modes, chosen by a boolean fragment argument:
 * a form for name and ID number, or a read-only panel filled from the server. newInstance stores
 * the flag, onCreate reads it, and initView shows the matching panel and binds only that panel's
 * widgets. onLazyInitView then calls initData, which either requests the saved verification info
 * or shows the content at once. Submitting the form checks that both fields are non-blank and
 * posts them; on success it passes a result upward, refreshes the user centre page and closes.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

/**
 * 用户实名认证fragment
 */

public class UserAuthFragment extends HomeFragment {

    //加载布局
    private View view;

    /**
     * Two sibling panels; only one is ever set visible, so the unbound panel's widget fields stay
     * null.
     */
    private View mllNone;
    private View mllHad;

    private TextView mTvName;
    private TextView mTvCardCode;
    private TextView mTvStatus;

    private EditText mEdtName;
    private EditText mEdtCardCode;
    private Button mBtnConfirm;

    public static final String IS_AUTH = "is_auth";
    /**
     * Defaults to false and is set only in onCreate from the arguments, so a fragment created
     * without newInstance shows the form.
     */
    private boolean isAuth;

    /**
     * Puts the flag in the arguments bundle instead of a field, because Android restores fragment
     * arguments when it re-creates the fragment.
     */
    public static UserAuthFragment newInstance(boolean isAuth) {

        Bundle args = new Bundle();
        args.putBoolean(IS_AUTH, isAuth);
        UserAuthFragment fragment = new UserAuthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_auth;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "实名认证";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without the key also gives false.
            isAuth = bundle.getBoolean(IS_AUTH, false);
        }
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    @Override
    public void initView(View view) {

        // Kept so the async info handler can later bind the read-only panel's text views from this
        // same root.
        this.view = view;
        super.initView(view);
        // screenOrientation comes from HomeFragment; swipe-back is disabled in landscape and
        // enabled in any other orientation.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }

//        处理用户注册未认证和已认证的页面显示
        mllNone = view.findViewById(R.id.ll_none);
        mllHad = view.findViewById(R.id.ll_had);

        if (isAuth) {
//          已通过
            mllHad.setVisibility(View.VISIBLE);
            mllNone.setVisibility(View.GONE);
            setHadLayout(view);
        } else {
//           未认证
            mllHad.setVisibility(View.GONE);
            mllNone.setVisibility(View.VISIBLE);
            setNoneLayout(view);
        }

    }

    private void setNoneLayout(View view) {
        mEdtName = (EditText) view.findViewById(R.id.edt_name);
        mEdtCardCode = (EditText) view.findViewById(R.id.edt_card_code);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOauth();
            }
        });
    }

    /**
     * Fields are checked in order, so if both are blank only the name toast appears. Example: name
     * "  " trims to "", which shows the name toast and sends no request.
     */
    private void doOauth() {
        String name = mEdtName.getText().toString().trim();
        String cardCode = mEdtCardCode.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast("真实姓名不能为空！");
        } else if (TextUtils.isEmpty(cardCode)) {
            ToastUtils.showShortToast("身份证号码不能为空！");
        } else {
            CloudNetEngine.doOAuthUser(name, cardCode, oAuthUserHandler);
        }
    }

    /**
     * Can run twice, once from initView and again from the info handler; both times it rebinds the
     * same ids.
     */
    private void setHadLayout(View view) {
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvCardCode = (TextView) view.findViewById(R.id.tv_card_code);
        mTvStatus = (TextView) view.findViewById(R.id.tv_status);
    }

    @Override
    public void initData() {
        super.initData();
        if (isAuth) {
//            请求实名认证信息
            CloudNetEngine.doGetUserAuthInfo(getUserAuthInfoHandler);
        } else {
            // Form mode needs no data, so the content shows without a request.
            mStateLayout.showContentView();
        }

    }

    /**
     * Only Result 10000 switches the state layout to content; any other code, or an empty body,
     * leaves it unchanged. A failed request shows the error view, whose retry asks again.
     */
    CloudSDKHttpHandler getUserAuthInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject obj = JSON.parseObject(mjson);
                int result = obj.getIntValue("Result");
                String message = obj.getString("Message");
                switch (result) {
                    case 10000:
                        // fastjson's getIntValue yields 0 for a missing key, so a response without
                        // IsCertification counts as unverified: it only toasts the message and
                        // leaves the panels alone.
                        int isCertification = obj.getIntValue("IsCertification");
                        String realName = obj.getString("RealName");
                        String idCard = obj.getString("IdCard");
                        if (isCertification == 0) {
                            ToastUtils.showShortToast(message);
                        } else {
                            // Forces the read-only panel visible and binds its text views first,
                            // because those fields are assigned only in setHadLayout.
                            mllNone.setVisibility(View.GONE);
                            mllHad.setVisibility(View.VISIBLE);
                            setHadLayout(view);
                            mTvName.setText(realName);
                            mTvCardCode.setText(idCard);
                            mTvStatus.setText("已通过");
                        }
                        // Reached for both certification values, so any 10000 response ends the
                        // loading state.
                        mStateLayout.showContentView();
                        break;
                    default:
                        break;
                }

            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            mStateLayout.showErrorView("网络异常，请重试！");
        }
    });

    /**
     * Handles the reply to the form submission.
     */
    CloudSDKHttpHandler oAuthUserHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject obj = JSON.parseObject(mjson);
                int result = obj.getIntValue("Result");
                String message = obj.getString("Message");
                switch (result) {
                    case 10000:
                        ToastUtils.showShortToast("审核中....");
//                        结果冒泡上去刷新数据
                        setFragmentResult(200, null);
//                        刷新uesrcenter数据
                        UserCenterFragment fragment = (getParentFragment() != null ? (SecurityCenterFragment) getParentFragment() : UserAuthFragment.this)
                                .findFragment(UserCenterFragment.class);
                        if (fragment != null) {
                            fragment.refresh();
                        }
//                        关闭当前页面
                        onBackEvent();
                        break;
                    default:
                        // Any other Result code shows the server's message and keeps the form open
                        // for another try.
                        ToastUtils.showShortToast(message);
                        break;
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        //可见时加载数据
        initData();
    }

}

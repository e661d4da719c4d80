/*
 * Shows whether the account has a phone bound and lets the user bind or unbind one. initData asks
 * the server for security info, and refreshUI then shows either the bound layout (formatted phone
 * plus an unbind link) or the unbound form. In the form, the code button requests a verification
 * code and starts a countdown that keeps the button disabled. The confirm button checks the fields
 * and submits password, code and phone, and a successful bind reloads the status. The unbind link
 * opens UnBindPhoneFragment for result, and that page's result code 200 on request 100 also
 * reloads. mPhone holds the number last shown as bound or last submitted, and is what the unbind
 * page receives.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.privirio.floatingcloudsdk.utils.NumberUtil;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

/**
 * Description: 绑定手机界面
 * 进入绑定界面先检查是否绑定手机，已绑定显示已绑定界面，未绑定显示未绑定界面
 *
 */

public class BindPhoneFragment extends HomeFragment implements View.OnClickListener {

    /**
     * Two alternative containers: the bound view and the unbound form. Exactly one is made visible
     * after a status reply or a successful bind.
     */
    private View mLayoutHad;
    private View mLayoutNone;
    private Button mBtnConfirm;
    //已绑定
    private TextView mTvUnbind;
    private TextView mTvPhone;

    //未绑定
    private EditText mEdtPassword;
    private EditText mEdtPhone;
    private EditText mEdtVerificationCode;
    private Button mBtnVerificationCode;

    /**
     * A new timer is created for each successful code request.
     */
    private MyCountDownTimer mTimer;  //验证码倒计时类

    private String mPhone;

    public static BindPhoneFragment newInstance() {
        Bundle args = new Bundle();
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "绑定手机";
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Swipe-back is disabled in landscape and enabled otherwise.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }

        mLayoutHad = view.findViewById(R.id.ll_had);
        mLayoutNone = view.findViewById(R.id.ll_none);

        //没绑定初始化
        mEdtPassword = (EditText) view.findViewById(R.id.edt_password);
        mEdtPhone = (EditText) view.findViewById(R.id.edt_phone);
        mEdtVerificationCode = (EditText) view.findViewById(R.id.edt_verification_code);
        mBtnVerificationCode = (Button) view.findViewById(R.id.btn_verification_code);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        mBtnVerificationCode.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        //已绑定初始化
        mTvUnbind = (TextView) view.findViewById(R.id.tv_unbind);
        mTvUnbind.setOnClickListener(this);

        mTvPhone = (TextView) view.findViewById(R.id.tv_phone);

    }

    @Override
    public void initData() {
        super.initData();
        CloudNetEngine.doGetSettingSecurityInfo(getSettingSecurityInfoHandler);

    }

    /**
     * Missing keys read as 0 in fastjson, so a reply without Result counts as an error. A failed
     * request shows the error view, whose retry asks again.
     */
    CloudSDKHttpHandler getSettingSecurityInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject json = JSON.parseObject(mjson);
                // getIntValue returns 0 for absent keys, so a missing IsPhoneBind reads as
                // unbound.
                int result = json.getIntValue("Result");
                int isPhoneBind = json.getIntValue("IsPhoneBind");      //是否绑定了手机，0未绑定
                String phone = json.getString("Phone");

                // On a non-10000 result only a toast appears, and neither layout is switched.
                if (result != 10000) {        //错误
                    ToastUtils.showShortToast("数据异常，请稍后重试！");
                } else {
                    refreshUI(isPhoneBind, phone);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            mStateLayout.showErrorView("网络异常，请重试！");
        }
    });

    /**
     * 刷新UI，是否绑定手机号
     */
    private void refreshUI(int isPhoneBind, String phone) {
        // Only 0 means unbound. Any other value shows the bound layout with the returned phone.
        if (isPhoneBind == 0) {     //未绑定
            mLayoutHad.setVisibility(View.GONE);
            mLayoutNone.setVisibility(View.VISIBLE);
        } else {
            mPhone = phone;
            mLayoutHad.setVisibility(View.VISIBLE);
            mLayoutNone.setVisibility(View.GONE);
            mTvPhone.setText(NumberUtil.phoneNumberFormat(phone));
        }
        mStateLayout.showContentView();

    }

    @Override
    public void onClick(View v) {
        // The button is disabled at once so repeated taps send one request. It is enabled again on
        // failure, on a non-10000 result, or when the countdown finishes.
        if (v.getId() == R.id.btn_verification_code) {  //获取验证码
            mBtnVerificationCode.setEnabled(false);
            //获取验证码
            CloudNetEngine.doGetVerificationCode(mEdtPhone.getText().toString().trim(), 0, getVerificationCodeHandler);
        } else if (v.getId() == R.id.btn_confirm) {
            String password = mEdtPassword.getText().toString().trim();
            String verificationCode = mEdtVerificationCode.getText().toString().trim();
            String phoneNum = mEdtPhone.getText().toString().trim();
            // The checks run in order, and only the first empty field is reported.
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShortToast("保险箱密码不能为空！");     //1、保险箱密码不能为空
            } else if (TextUtils.isEmpty(verificationCode)) {
                ToastUtils.showShortToast("验证码不能为空！");     //2、验证码不能为空
            } else if (TextUtils.isEmpty(phoneNum)) {
                ToastUtils.showShortToast("电话号不能为空！");     //3、电话号不能为空
            } else {
                // mPhone is set before the request, and a successful bind then reloads the status,
                // which sets it again from the server.
                mPhone = phoneNum;
                //绑定手机
                CloudNetEngine.doBindPhone(password, verificationCode, phoneNum, bindPhoneHandler);
            }

        } else {   //解绑手机号
            // Apart from the two buttons, the only view registered with this listener is
            // tv_unbind, so this branch is the unbind link. Request code 100 is matched in
            // onFragmentResult.
            startForResult(UnBindPhoneFragment.newInstance(mPhone), 100);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The reload happens only when the unbind page returns 200 for request 100, and other
        // results leave the screen as it is.
        if (requestCode == 100 && resultCode == 200) {
            //刷新数据
            initData();
        }
    }

    /**
     * 获取验证码
     */
    CloudSDKHttpHandler getVerificationCodeHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject json = JSON.parseObject(mjson);
                int result = json.getIntValue("Result");    //10000：成功，其他：详情看Message
                String message = json.getString("Message");
                // The countdown length comes from the server in seconds. For example, Seconds 60
                // gives 60000 ms with a tick every 1000 ms.
                int seconds = json.getIntValue("Seconds");      //倒计时时长，单位秒
                if (result == 10000) {
                    mTimer = new MyCountDownTimer(seconds * 1000, 1000L);
                    mTimer.start();
                } else {
                    ToastUtils.showShortToast(message);
                    mBtnVerificationCode.setEnabled(true);
                }
            }

        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            mBtnVerificationCode.setEnabled(true);
        }
    });

    /**
     * 绑定手机
     */
    CloudSDKHttpHandler bindPhoneHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject json = JSON.parseObject(mjson);
                int result = json.getIntValue("Result");        //10000：成功
                String message = json.getString("Message");
                if (result != 10000) {        //失败
                    ToastUtils.showShortToast(message);
                } else {
                    //重新加载数据
                    initData();
                    mLayoutNone.setVisibility(View.GONE);
                    mLayoutHad.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            // Binding failures at the HTTP level show the shared network-error string, and the
            // form stays filled.
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });


    /**
     * An inner class, so its callbacks act directly on this fragment's code button.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the original label returns and the button is usable again.
            mBtnVerificationCode.setText("获取验证码");
            mBtnVerificationCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates. For example, 59500 ms left shows "59秒后可重发".
            String text = String.format("%d秒后可重发", millisUntilFinished / 1000);
            mBtnVerificationCode.setText(text);
            // Disabled on every tick as well, so the button stays off for the whole countdown.
            mBtnVerificationCode.setEnabled(false);
        }
    }
}

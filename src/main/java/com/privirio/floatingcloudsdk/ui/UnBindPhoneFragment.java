/*
 * Unbinds the phone number passed to newInstance after checking a verification code. The number is
 * stored in the arguments under UNBIND_PHONE, read in onCreate, and shown through
 * NumberUtil.phoneNumberFormat in initView. The code button requests a code, and on success
 * MyCountDownTimer locks that button for the number of seconds the server returns. The confirm
 * button sends the typed code. On success the fragment sets result 200 and goes back, so the
 * fragment that opened it can react.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.privirio.floatingcloudsdk.utils.NumberUtil;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

public class UnBindPhoneFragment extends HomeFragment implements View.OnClickListener{
    private final static String UNBIND_PHONE="unbind_phone";

    private MyCountDownTimer mTimer;
    private TextView mTvPhone;
    private EditText mEdit;
    private Button mBtnCode;
    private Button mBtnConfirm;

    private String mPhone;

    public static UnBindPhoneFragment newInstance(String phone) {

        Bundle args = new Bundle();
        args.putString(UNBIND_PHONE,phone);
        UnBindPhoneFragment fragment = new UnBindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unbind_phone;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "解绑手机";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null){
            // A missing key gives an empty string. mPhone stays null only when there are no
            // arguments at all, which newInstance never produces.
            mPhone=bundle.getString(UNBIND_PHONE,"");
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
        mTvPhone.setText(NumberUtil.phoneNumberFormat(mPhone));
        mEdit = (EditText) view.findViewById(R.id.edt_verification_code);
        mBtnCode = (Button) view.findViewById(R.id.btn_verification_code);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnCode.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the code and confirm buttons register this listener, so every other click is a
        // confirm.
        if (v.getId() == R.id.btn_verification_code) {
            CloudNetEngine.doGetVerificationCode(mPhone, 5,getVerificationCodeHandler);
        } else {
            String code = mEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)){
                ToastUtils.showShortToast("验证码不能为空！");
                return;
            }
            // Only the typed code is sent; mPhone is not passed to doUnbindPhone.
            CloudNetEngine.doUnbindPhone(code,unbindPhoneHandler);
        }
    }

    /* 解绑手机 */
    CloudSDKHttpHandler unbindPhoneHandler=new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            // Result 10000 means the phone was unbound. The server Message is shown, result code
            // 200 is handed back to the previous fragment, and the screen closes. Any other Result
            // only shows the Message.
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject Obj = JSON.parseObject(mjson);

                int Result = Obj.getIntValue("Result");
                String Message = Obj.getString("Message");
                if (Result != 10000) {
                    ToastUtils.showShortToast(Message);

                }else {
                    ToastUtils.showShortToast(Message);
                    setFragmentResult(200,null);
                    _mActivity.onBackPressed();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });

    /* 获取验证码 */
    CloudSDKHttpHandler getVerificationCodeHandler= new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject Obj = JSON.parseObject(mjson);

                int Result = Obj.getIntValue("Result");
                String message = Obj.getString("Message");
                // Seconds is the cooldown sent by the server. For example, 60 gives a 60000 ms
                // timer that ticks every 1000 ms. If the field is missing it reads as 0, and the
                // timer finishes at once.
                int Seconds = Obj.getIntValue("Seconds");
                if (Result == 10000) {
                    mTimer = new MyCountDownTimer(Seconds * 1000, 1000);
                    mTimer.start();

                } else {
                    ToastUtils.showShortToast(message);
                }

            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });

    /**
     * Runs the resend cooldown on mBtnCode. Each tick disables the button and shows the whole
     * seconds left, and finishing enables it again with its normal label.
     */
    class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtnCode.setText("获取验证码");
            mBtnCode.setEnabled(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59500 ms left shows as 59.
            String text=String.format("%d秒后可重发",millisUntilFinished/1000);
            mBtnCode.setText(text);
            mBtnCode.setEnabled(false);

        }
    }

}

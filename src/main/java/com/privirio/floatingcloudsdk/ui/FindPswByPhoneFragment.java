/*
 * Lets the user reset a password using the phone number passed to newInstance. One button requests
 * a verification code, and a countdown keeps it disabled until a resend is allowed. The confirm
 * button submits the typed code. The isSafeBox flag, read once in onCreate, chooses which
 * CloudNetEngine calls both steps make. A successful check opens SettingNewPasswordFragment for a
 * result, and onFragmentResult closes this page when that result comes back as 200.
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

public class FindPswByPhoneFragment extends HomeFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate, so both sides must use these
     * same constants.
     */
    private static final String PROTECT_PHONE = "protect_phone";
    private static final String IS_SAFE_BOX = "isSafeBox";

    private TextView mTvPhoneDesc;
    private EditText mEditVerificationCode;
    private Button mBtnVerificationCode;

    /**
     * Phone the code is sent to. It is taken from the arguments in onCreate and reassigned by
     * refreshUI.
     */
    private String mPhone;
    /**
     * Last code typed before submitting. It is kept in a field because findPasswordByPhoneHandler
     * passes it on to SettingNewPasswordFragment once the async reply arrives.
     */
    private String mVerificationCode;

    /**
     * Assigned only after a code request succeeds, so it stays null until then; onDestroy cancels
     * it only if it exists.
     */
    private MyCountDownTimer mTimer;

    private boolean isSafeBox;

    /**
     * Packs the phone and mode into the arguments Bundle, which Android keeps when it re-creates
     * the fragment; a constructor parameter would not survive that.
     */
    public static FindPswByPhoneFragment newInstance(boolean isSafeBox, String phoneNumber) {
        Bundle args = new Bundle();

        args.putString(PROTECT_PHONE, phoneNumber);
        args.putBoolean(IS_SAFE_BOX, isSafeBox);

        FindPswByPhoneFragment fragment = new FindPswByPhoneFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give an empty phone and the non-safe-box path.
            mPhone = bundle.getString(PROTECT_PHONE, "");
            isSafeBox = bundle.getBoolean(IS_SAFE_BOX, false);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_psw_by_phone;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mTvPhoneDesc = (TextView) view.findViewById(R.id.tv_phone_desc);
        mEditVerificationCode = (EditText) view.findViewById(R.id.edt_verification_code);
        mBtnVerificationCode = (Button) view.findViewById(R.id.btn_verification_code);
        Button btnConfim = (Button) view.findViewById(R.id.btn_confirm);
        btnConfim.setOnClickListener(this);
        mBtnVerificationCode.setOnClickListener(this);

        // Runs only once the views exist; mPhone was already filled in onCreate.
        refreshUI(mPhone);
    }

    private void refreshUI(String phone) {
        mPhone = phone;

        // Shows the number as formatted by NumberUtil.phoneNumberFormat rather than the raw
        // string.
        mTvPhoneDesc.setText(NumberUtil.phoneNumberFormat(phone));
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "找回密码";
    }

    @Override
    public void onClick(View v) {
        // Any click other than the code button is treated as a submit; only the code and confirm
        // buttons register this listener.
        if (v.getId() == R.id.btn_verification_code) {
            //发送验证码
            if (!isSafeBox) {
                // The second argument depends on the mode: 3 when isSafeBox is false, 2 when it is
                // true. Both replies go to the same handler.
                CloudNetEngine.doGetVerificationCode(mPhone, 3, getVerificationCodeHandler);
            } else {
                CloudNetEngine.doGetVerificationCode(mPhone, 2, getVerificationCodeHandler);
            }

        } else {
            //提交验证码
            mVerificationCode = mEditVerificationCode.getText().toString().trim();
            // The input is trimmed first, so a code made only of spaces counts as empty and no
            // request is sent.
            if (TextUtils.isEmpty(mVerificationCode)) {
                ToastUtils.showShortToast("验证码不能为空！");
            } else {
                // Only the code is sent, not mPhone. The two modes call different CloudNetEngine
                // methods but share findPasswordByPhoneHandler.
                if (!isSafeBox) {
                    CloudNetEngine.doFindPasswordByPhone(mVerificationCode, findPasswordByPhoneHandler);
                } else {
                    CloudNetEngine.doFindBxxPasswordByPhone(mVerificationCode, findPasswordByPhoneHandler);
                }

            }

        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // 100 matches the request code passed in findPasswordByPhoneHandler. A result of 200 from the
        // new-password page closes this page as well.
        if (requestCode == 100 && resultCode == 200) {
            onBackEvent();
        }
    }

    /**
     * 校验发送验证码是否成功
     */
    CloudSDKHttpHandler getVerificationCodeHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            // An empty body is ignored without any message, so no countdown starts.
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject json = JSON.parseObject(mjson);
                // fastjson's getIntValue returns 0 for a missing key. A reply without Result
                // therefore takes the error branch, and one without Seconds gives a zero-length
                // countdown.
                int result = json.getIntValue("Result");
                String message = json.getString("Message");
                int seconds = json.getIntValue("Seconds");//返回剩余的秒数

                if (result == 10000) {
                    // Seconds comes from the server and is converted to milliseconds. For example,
                    // Seconds 60 gives a 60000 ms countdown with a tick every 1000 ms, and the
                    // button counts down from about 60 until onFinish re-enables it.
                    mTimer = new MyCountDownTimer(seconds * 1000, 1000);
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
     * Inner class, so it can reach mBtnVerificationCode; it locks the button while counting and
     * restores it at the end.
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
            // Restores the original label and enables the button so a new code can be requested.
            mBtnVerificationCode.setText("获取验证码");
            mBtnVerificationCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String content = "%d秒后可重发";
            // Integer division drops the remainder, so 4500 ms left is shown as 4.
            content = String.format(content, millisUntilFinished / 1000);
            mBtnVerificationCode.setText(content);
            mBtnVerificationCode.setEnabled(false);
        }
    }

    /**
     * 用最初的手机号-验证码-重置密码
     */
    CloudSDKHttpHandler findPasswordByPhoneHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            // Only a Result of 10000 counts as success; any other value shows the server's Message
            // instead.
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject json = JSON.parseObject(mjson);
                int result = json.getIntValue("Result");
                String message = json.getString("Message");

                if (result == 10000) {
                    ToastUtils.showShortToast("验证码校验正确！");
                    //根据isSafeBox判断是云彩箱还是云朵的逻辑
                    startForResult(SettingNewPasswordFragment.newInstance(isSafeBox, 2, "", "", mVerificationCode), 100);

                } else {
                    /***验证码校验错误***/
                    ToastUtils.showShortToast(message);

                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            // Stops any pending ticks so the timer no longer touches the button after the fragment
            // is destroyed.
            mTimer.cancel();
        }
    }
}

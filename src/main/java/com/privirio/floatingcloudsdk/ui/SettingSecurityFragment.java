/*
 * Shows whether security questions are already set and, if not, lets the user pick two different
 * questions, answer them and submit them, with an SMS code when a phone is bound. onLazyInitView
 * calls initData, which requests the current state. A successful reply goes to refreshUI, which
 * picks the visible layout and shows the content. A network failure shows the error view, and its
 * action calls initData again. The code button starts a countdown timer once the server accepts
 * the request. The confirm button posts the form, and success switches to the already-set layout.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.NumberUtil;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CommonDialog;

/**
 * 设置密保
 *
 */
public class SettingSecurityFragment extends HomeFragment{
    /**
     * Two sibling layouts: mLayoutHad is shown once questions exist and mLayoutNone holds the
     * entry form. refreshUI and the commit success path toggle them as a pair.
     */
    private View mLayoutHad;
    private View mLayoutNone;
    private RelativeLayout mRlRequestion1;
    private TextView mTvQuestion1;
    private EditText mEditQuestion1;
    private RelativeLayout mRlRequestion2;
    private TextView mTvQuestion2;
    private EditText mEditQuestion2;
    private TextView mTvPhoneDesc;
    private View mLayoutVerificationCode;
    private EditText mEdtVerificationCode;
    private Button mBtnVerificationCode;
    private Button mBtnConfirm;

    public static SettingSecurityFragment newInstance(){
        Bundle args = new Bundle();
        SettingSecurityFragment fragment = new SettingSecurityFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_security;
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // screenOrientation comes from the base class; swipe-back is turned off in landscape and
        // on otherwise.
        if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏状态
            setSwipeBackEnable(false);
        }else{
            setSwipeBackEnable(true);
        }
        mLayoutHad = view.findViewById(R.id.ll_had);
        mLayoutNone = view.findViewById(R.id.ll_none);
        mRlRequestion1 = (RelativeLayout) view.findViewById(R.id.rl_question_1);
        mTvQuestion1 = (TextView) view.findViewById(R.id.tv_question_1);
        mEditQuestion1 = (EditText) view.findViewById(R.id.edt_question_1);
        mRlRequestion1.setOnClickListener(onClickListener);
        mRlRequestion2 = (RelativeLayout) view.findViewById(R.id.rl_question_2);
        mTvQuestion2 = (TextView) view.findViewById(R.id.tv_question_2);
        mEditQuestion2 = (EditText) view.findViewById(R.id.edt_question_2);
        mRlRequestion2.setOnClickListener(onClickListener);

        mTvPhoneDesc = (TextView) view.findViewById(R.id.tv_phone_desc);
        mLayoutVerificationCode = view.findViewById(R.id.ll_verification_code);
        mEdtVerificationCode = (EditText) view.findViewById(R.id.edt_verification_code);
        mBtnVerificationCode = (Button) view.findViewById(R.id.btn_verification_code);
        mBtnVerificationCode.setOnClickListener(onClickListener);

        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(onClickListener);

        // Retry from the error or empty state re-runs the same info request as the first load.
        mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        CloudNetEngine.doGetSettingSecurityInfo(getSettingSecurityInfoHandler);
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The first data load happens here, not in initView, so the request runs after the
        // lazy-init point of the base fragment.
        super.onLazyInitView(savedInstanceState);
        initData();
    }
    /**
     * 获取设置密保的信息
     */
    CloudSDKHttpHandler getSettingSecurityInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if(!TextUtils.isEmpty(mjson)){
                JSONObject Obj= JSON.parseObject(mjson);
                int Result = Obj.getIntValue("Result");
                String Message = Obj.getString("Message");
                int IsSetProtect = Obj.getIntValue("IsSetProtect");
                String Question1 = Obj.getString("Question1");
                String Question2 = Obj.getString("Question2");
                int IsPhoneBind = Obj.getIntValue("IsPhoneBind");
                String Phone = Obj.getString("Phone");
                // A non-10000 Result only shows a toast; the state layout is left as it was.
                if(Result != 10000){
                    ToastUtils.showShortToast("数据异常，请稍后重试！");
                }else{
                    refreshUI(IsSetProtect,IsPhoneBind,Phone);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            mStateLayout.showErrorView("网络异常，请重试！");
        }
    });
    /**
     * Saved by refreshUI for later clicks. mPhone is the number the code is requested for.
     * mIsPhoneBind decides whether the code field is read on confirm; until info loads it is 0.
     */
    private int mIsPhoneBind;
    private String mPhone;

    private void refreshUI(int IsSetProtect,int IsPhoneBind,String Phone){
        mIsPhoneBind = IsPhoneBind;
        mPhone = Phone;
        // IsSetProtect 0 shows the entry form; any other value shows the already-set layout.
        // Inside the form, IsPhoneBind 1 shows the masked phone text and the code row, and any
        // other value hides both.
        if(IsSetProtect == 0){
            //未设置安全问题
            mLayoutHad.setVisibility(View.GONE);
            mLayoutNone.setVisibility(View.VISIBLE);
            if(IsPhoneBind == 1){
                //绑定过手机号
                //显示手机号
                mTvPhoneDesc.setVisibility(View.VISIBLE);
                //显示验证码布局
                mLayoutVerificationCode.setVisibility(View.VISIBLE);
                mTvPhoneDesc.setText(String.format("您已绑定过手机%s，请输入验证码", NumberUtil.phoneNumberFormat(Phone)));
            }else{
                //未绑定手机号
                //不显示手机号
                mTvPhoneDesc.setVisibility(View.GONE);
                //不显示验证码布局
                mLayoutVerificationCode.setVisibility(View.GONE);
            }
        }else{
            //已设置安全问题
            mLayoutHad.setVisibility(View.VISIBLE);
            mLayoutNone.setVisibility(View.GONE);
        }
        // Runs on every successful load, whatever branch was taken, so the content replaces any
        // loading or error view.
        mStateLayout.showContentView();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Both question rows open the same dialog over the security_options array. Only the
            // second row rejects a choice equal to the current first question: it keeps the dialog
            // open with a toast. Choosing the first question never checks against the second, so
            // picking a duplicate there is not caught here.
            if(id == R.id.rl_question_1){
                final CommonDialog dialog = new CommonDialog(_mActivity, R.style.dialog_common);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("请点击选择密保问题");
                dialog.setNegativeButton(R.string.cancle,null);
                final String[] questions = getResources().getStringArray(R.array.security_options);
                dialog.setItemsWithoutChk(questions, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mTvQuestion1.setText(questions[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else if(id == R.id.rl_question_2){
                final CommonDialog dialog = new CommonDialog(_mActivity, R.style.dialog_common);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("请点击选择密保问题");
                dialog.setNegativeButton(R.string.cancle,null);
                final String[] questions = getResources().getStringArray(R.array.security_options);
                dialog.setItemsWithoutChk(questions, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String string = mTvQuestion1.getText().toString().trim();
                        if(TextUtils.equals(questions[position],string)){
                            ToastUtils.showShortToast("密保问题不能相同！");
                        }else{
                            mTvQuestion2.setText(questions[position]);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
            else if(id == R.id.btn_verification_code){
                // Requests a code for the phone from the last info load, with 1 as the second
                // argument.
                CloudNetEngine.doGetVerificationCode(mPhone, 1, getVerificationCodeHandler);
            }
            else if(id == R.id.btn_confirm){
                String question1 = mTvQuestion1.getText().toString().trim();
                String question2 = mTvQuestion2.getText().toString().trim();
                String answer1 = mEditQuestion1.getText().toString().trim();
                String answer2 = mEditQuestion2.getText().toString().trim();
                String verificationCode = "";
                // The code is read only when a phone is bound; otherwise an empty string is sent.
                if(mIsPhoneBind == 1){
                    verificationCode = mEdtVerificationCode.getText().toString().trim();
                }
                // All four question and answer fields must be non-empty after trimming. The
                // verification code is not checked for emptiness here.
                if(TextUtils.isEmpty(question1) || TextUtils.isEmpty(question2)
                        || TextUtils.isEmpty(answer1) || TextUtils.isEmpty(answer2)){
                    ToastUtils.showShortToast("数据不能为空，请重新设置！");
                }else{
                    CloudNetEngine.doCommitSecurityInfo(question1,question2,answer1,answer2,verificationCode,commitSecurityInfoHandler);
                }
            }
        }
    };

    /**
     * 提交设置的密保信息
     */
    CloudSDKHttpHandler commitSecurityInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if(!TextUtils.isEmpty(mjson)){
                JSONObject Obj= JSON.parseObject(mjson);
                int Result = Obj.getIntValue("Result");
                String Message = Obj.getString("Message");
                if(Result != 10000){
                    ToastUtils.showShortToast(Message);
                }else{
                    // Success switches straight to the already-set layout without reloading info;
                    // a failed Result shows the server message. Network failures on this request
                    // and the code request are silent.
                    mLayoutNone.setVisibility(View.GONE);
                    mLayoutHad.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });

    CloudSDKHttpHandler getVerificationCodeHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if(!TextUtils.isEmpty(mjson)){
                JSONObject Obj= JSON.parseObject(mjson);
                int Result = Obj.getIntValue("Result");
                String Message = Obj.getString("Message");
                int Seconds = Obj.getIntValue("Seconds");
                if(Result == 10000){
                    // Seconds from the reply is turned into milliseconds with a one-second tick;
                    // for example, 60 gives a 60000 ms timer. A missing Seconds reads as 0 with
                    // getIntValue, so the timer finishes almost at once.
                    mTimer = new MyCountDownTimer(Seconds*1000, 1000);
                    mTimer.start();
                }else{
                    ToastUtils.showShortToast(Message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });
    private MyCountDownTimer mTimer;
    /**
     * Drives the code button. Each tick disables it and shows the remaining whole seconds, and
     * finishing restores the label and enables it. The button stays enabled until the first tick.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtnVerificationCode.setText("获取验证码");
            mBtnVerificationCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59400 ms left shows as 59.
            String text = String.format("%d秒后可重发", millisUntilFinished / 1000);
            mBtnVerificationCode.setText(text);
            mBtnVerificationCode.setEnabled(false);
        }
    }
    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "设置密保";
    }
}

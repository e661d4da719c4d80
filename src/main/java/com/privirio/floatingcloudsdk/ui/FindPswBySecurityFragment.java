/*
 * Resets a password through two security questions. newInstance packs the questions and the
 * isSafeBox flag, onCreate unpacks them, and initView shows the questions and wires the confirm
 * button. The button stores both trimmed answers in fields and calls one of two CloudNetEngine
 * methods depending on isSafeBox, each with its own handler. On a Result of 10000, either handler
 * opens SettingNewPasswordFragment in mode 1 with the stored answers. Any other Result shows the
 * server Message, and a network failure shows a generic error string.
 */
package com.privirio.floatingcloudsdk.ui;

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

public class FindPswBySecurityFragment extends HomeFragment {

    /**
     * Public argument keys shared by newInstance and onCreate.
     */
    public static final String QUESTION_1 = "question_1";
    public static final String QUESTION_2 = "question_2";
    public static final String IS_SAFE_BOX = "isSafeBox";
    private String question1;
    private String question2;

    private TextView mTvQuestion1;
    private TextView mTvQuestion2;
    private EditText mEditAnswer1;
    private EditText mEditAnswer2;

    private boolean isSafeBox;

    /**
     * Held in fields because the async handlers pass them on to SettingNewPasswordFragment after
     * the reply arrives.
     */
    private String answer1;
    private String answer2;

    public static FindPswBySecurityFragment newInstance(boolean isSafeBox, String q1, String q2) {
        Bundle args = new Bundle();

        args.putString(QUESTION_1, q1);
        args.putString(QUESTION_2, q2);
        args.putBoolean(IS_SAFE_BOX, isSafeBox);

        FindPswBySecurityFragment fragment = new FindPswBySecurityFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Absent questions default to empty strings and an absent flag to false.
            question1 = bundle.getString(QUESTION_1, "");
            question2 = bundle.getString(QUESTION_2, "");

            isSafeBox = bundle.getBoolean(IS_SAFE_BOX, false);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mTvQuestion1 = (TextView) view.findViewById(R.id.tv_question_1);
        mTvQuestion2 = (TextView) view.findViewById(R.id.tv_question_2);
        mEditAnswer1 = (EditText) view.findViewById(R.id.edt_answer_1);
        mEditAnswer2 = (EditText) view.findViewById(R.id.edt_answer_2);
        Button mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer1 = mEditAnswer1.getText().toString().trim();
                answer2 = mEditAnswer2.getText().toString().trim();
                // The request is skipped only when both answers are empty, so one filled answer is
                // enough to send it.
                if(TextUtils.isEmpty(answer1)&&TextUtils.isEmpty(answer2)){
                    ToastUtils.showShortToast("答案不能为空！");
                }else{
                    // Each mode uses a different endpoint and handler; the two handlers differ
                    // only in the isSafeBox value they pass on.
                    if (!isSafeBox){
                        CloudNetEngine.doFindPasswordBySecurity(answer1, answer2,findPasswordBySecurityHandler);
                    }else{
                        CloudNetEngine.doFindBxxPasswordBySecurity(answer1, answer2,findBxxPasswordBySecurityHandler);
                    }
                }

            }
        });

        // The questions from the arguments are shown only after the TextViews have been looked up.
        refreshUI(question1, question2);
    }

    private void refreshUI(String q1, String q2) {
        mTvQuestion1.setText(q1);
        mTvQuestion2.setText(q2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_find_psw_by_security;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return null;
    }

    /**
     * 云彩箱-密保原密码
     */
    CloudSDKHttpHandler findBxxPasswordBySecurityHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            // An empty reply is ignored and shows no message.
            if (!TextUtils.isEmpty(mjson)){
                JSONObject json = JSON.parseObject(mjson);
                int result = json.getIntValue("Result");
                String message = json.getString("Message");

                if (result == 10000){
                    ToastUtils.showShortToast("密保回答正确！");

                    //打开设置新密码（用密保）
                    start(SettingNewPasswordFragment.newInstance(true,1,answer1,answer2,""));
                }else{
                    ToastUtils.showShortToast(message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            // Shows a string resource rather than anything from the response body.
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    /**
     * 云朵-密保
     */
    CloudSDKHttpHandler findPasswordBySecurityHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)){
                JSONObject json = JSON.parseObject(mjson);
                int result = json.getIntValue("Result");
                String message = json.getString("Message");

                if (result == 10000){
                    ToastUtils.showShortToast("密保回答正确！");

                    //打开设置新密码
                    start(SettingNewPasswordFragment.newInstance(false,1,answer1,answer2,""));
                }else{
                    ToastUtils.showShortToast(message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            // Same generic network message as the safe-box handler.
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });
}

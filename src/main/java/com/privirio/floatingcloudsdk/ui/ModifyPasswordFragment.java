/*
 * Changes the safe-box password. The confirm button runs checkupData, which checks the three
 * fields in a fixed order and stops at the first problem with a toast. Only when every check
 * passes does it send the old and new passwords to the server. modifySafeBoxPasswordHandler leaves
 * the screen on success and always shows the server's message. Any other click opens the
 * password-recovery screen.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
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
 * 保险箱修改密码
 */

public class ModifyPasswordFragment extends HomeFragment implements View.OnClickListener {


    private EditText mEdtOldPassword;
    private EditText mEdtNewPassword;
    private EditText mEdtNewPasswordConfirm;
    private Button mBtnConfirm;
    private TextView mTvForgetPassword;

    public static ModifyPasswordFragment newInstance() {
        Bundle args = new Bundle();

        ModifyPasswordFragment fragment = new ModifyPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // screenOrientation is inherited. Swipe-back is turned off in landscape and on in
        // portrait.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
        mEdtOldPassword = (EditText) view.findViewById(R.id.edt_old_password);
        mEdtNewPassword = (EditText) view.findViewById(R.id.edt_new_password);
        mEdtNewPasswordConfirm = (EditText) view.findViewById(R.id.edt_new_password_confirm);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mTvForgetPassword = (TextView) view.findViewById(R.id.tv_forget_password);

        mBtnConfirm.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);

    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "修改密码";
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button and the forgot-password text register this listener, so any id
        // other than btn_confirm opens FindPasswordFragment.
        int i = v.getId();
        if (i == R.id.btn_confirm) {
            checkupData();
        } else {//忘记密码
            start(FindPasswordFragment.newInstance(null, true));
        }
    }

    /**
     * 修改保险箱密码
     */
    private void checkupData() {
        // All three values are trimmed first, so leading or trailing spaces never count toward
        // length or equality.
        String oldPassword = mEdtOldPassword.getText().toString().trim();
        String newPassword = mEdtNewPassword.getText().toString().trim();
        String confirmPassword = mEdtNewPasswordConfirm.getText().toString().trim();

        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showShortToast("旧密码不能为空");
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showShortToast("新密码不能为空");
        } else if (!isValid(newPassword)) {
            ToastUtils.showShortToast("新密码不合法，请仔细核对(8-16位字母或数字组合)！");
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showShortToast("确认密码不能为空");
        } else if (TextUtils.equals(oldPassword, newPassword)) {
            ToastUtils.showShortToast("旧密码和新密码不能相同");
        } else if (!TextUtils.equals(newPassword, confirmPassword)) {
            ToastUtils.showShortToast("新密码和确认密码不相同");
        } else {
            // Arguments go new password first, then old.
            CloudNetEngine.doModifySafeBoxPassword(newPassword, oldPassword, modifySafeBoxPasswordHandler);
        }
    }

    /**
     * With a non-empty body, Result 10000 pops back a screen, and the server's Message is toasted
     * whether or not the change succeeded. Transport failures show the generic network-error
     * string.
     */
    CloudSDKHttpHandler modifySafeBoxPasswordHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject json = JSON.parseObject(mjson);
                int result = json.getIntValue("Result");
                String message = json.getString("Message");
                if (result == 10000) {
                    onBackEvent();
                }
                ToastUtils.showShortToast(message);
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    /**
     * 检查密码合法性
     */
    public static boolean isValid(String password) {
        // Length must be 8 to 16 inclusive, and password must be non-null since length() is called
        // directly. Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII,
        // so eight CJK characters pass while "abcd 1234" fails on the space.
        if (password.length() < 8 || password.length() > 16) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            char a = password.charAt(i);
            if (!Character.isLetterOrDigit(a)) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Changes the login password. The confirm button validates the old, new and confirm fields locally
 * and sends old and new to the server. On result 10000 the new password is passed to the host app
 * through CloudGameSDK's callback as a JSON string of the form
 * {"type":"changePassword","password":...}. The server's message is toasted whether or not the
 * change succeeded. The forget link opens the password recovery page for the current account.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

/**
 * Description: 修改登陆密码界面
 */

public class ChangeLoginPasswordFragment extends HomeFragment{

    private EditText mEdtOldPassword;
    private EditText mEdtNewPassword;
    private EditText mEdtConfirmPassword;
    /**
     * Kept as a field because the response handler reads it after the request returns. It holds
     * the value from the latest confirm tap.
     */
    private String confirmPassword;

    public static ChangeLoginPasswordFragment newInstance() {
        Bundle args = new Bundle();
        ChangeLoginPasswordFragment fragment = new ChangeLoginPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "修改登陆密码";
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

        mEdtOldPassword = (EditText) view.findViewById(R.id.edt_old_password);
        mEdtNewPassword = (EditText) view.findViewById(R.id.edt_new_password);
        mEdtConfirmPassword = (EditText) view.findViewById(R.id.edt_confirm_password);
        Button mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        View tvForget = view.findViewById(R.id.tv_forget);      //忘记密码

        tvForget.setOnClickListener(onClickListener);
        mBtnConfirm.setOnClickListener(onClickListener);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.btn_confirm){     //确定
                String oldPassword = mEdtOldPassword.getText().toString().trim();
                String newPassword = mEdtNewPassword.getText().toString().trim();
                confirmPassword = mEdtConfirmPassword.getText().toString().trim();
                // The checks run in order, and only the first failing one is toasted. The request
                // is sent only when all five pass.
                if (TextUtils.isEmpty(oldPassword)) {
                    ToastUtils.showShortToast("旧密码不能为空！");     //1、旧密码不能为空
                } else if (TextUtils.isEmpty(newPassword)) {
                    ToastUtils.showShortToast("新密码不能为空！");     //2、新密码不能为空
                } else if(!ChangeLoginPasswordFragment.isValid(newPassword)){
                    ToastUtils.showShortToast("新密码不合法，请仔细核对(8-16位字母或数字组合)！");     //3、新密码不合法
                } else if(TextUtils.isEmpty(confirmPassword)){
                    ToastUtils.showShortToast("确认密码不能为空！");     //4、确认密码不能为空
                } else if(!TextUtils.equals(confirmPassword, newPassword)){
                    ToastUtils.showShortToast("新密码和确认密码不一致！");     //5、新密码和确认密码不一致
                } else {
                    //修改登录密码
                    CloudNetEngine.doChangePassword(oldPassword, newPassword, changePasswordHandler);
                }
            } else if(id == R.id.tv_forget){        //忘记密码

                // Opens password recovery with the account from the app context and the flag
                // false.
                start(FindPasswordFragment.newInstance(AppContext.getInstance().getAccount(), false));

            }
        }
    };

    /**
     * 修改登录密码回调
     */
    CloudSDKHttpHandler changePasswordHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject json = JSON.parseObject(mjson);
                int result = json.getIntValue("Result");        //10000：成功
                String message = json.getString("Message");
                // The host app is notified only on result 10000.
                if(result == 10000){
                    //回调通知接入方当前账号的密码已修改
                    JSONObject obj = new JSONObject();
                    obj.put("type", "changePassword");
                    obj.put("password", confirmPassword);
                    CloudGameSDK.getInstance().onCallback(obj.toJSONString());
                }
                // This toast runs for both outcomes, showing the server's Message.
                ToastUtils.showShortToast(message);
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });


    /**
     * 密码是否合法：8-16位字母或数字
     */
    public static boolean isValid(String password) {
        // The length must be 8 to 16 inclusive. For example, "abc12345" (8 characters) passes the
        // length check, and a 7-character string fails.
        if(password.length() < 8 || password.length() > 16){
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII. A
            // single character such as "_" or "-" makes the password fail, e.g. "abc_1234".
            if (!Character.isLetterOrDigit(c)) {
                return false;
            }

        }
        return true;
    }

}

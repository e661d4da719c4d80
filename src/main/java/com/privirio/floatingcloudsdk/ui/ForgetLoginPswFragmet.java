/*
 * Reads an account name and asks the server which password-recovery ways that account has. On
 * success it stores the account in AppContext and opens FindPasswordFragment for it. The click
 * listener validates the input and starts the request, and getFindPasswordWayHandler handles the
 * reply. The handler shows the server Message, or a generic message when the body is empty or the
 * call fails.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

public class ForgetLoginPswFragmet extends HomeFragment{
    private EditText editPassword;
    /**
     * Set on each click and read later by the handler, so it holds the value that was actually
     * submitted.
     */
    private String account;


    /**
     * Takes no parameters; the empty Bundle only makes the arguments non-null.
     */
    public static ForgetLoginPswFragmet newInstance() {
        Bundle args = new Bundle();

        ForgetLoginPswFragmet fragment = new ForgetLoginPswFragmet();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forget_login_psw;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "忘记密码";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        editPassword = (EditText) view.findViewById(R.id.edt_password);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is read from the edt_password field and trimmed, so input made only
                // of spaces is rejected before any request.
                account = editPassword.getText().toString().trim();
                if (TextUtils.isEmpty(account)){
                    ToastUtils.showShortToast("请输入账号!");
                }else{
                    CloudNetEngine.doGetFindPasswordWay(account,getFindPasswordWayHandler);
                }
            }
        });
    }

    /**
     * 找回密码-获取找回密码的方式
     */
    CloudSDKHttpHandler getFindPasswordWayHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            // Logs the raw reply at error level under the sdkdebug tag before it is checked.
            Log.e("sdkdebug",mjson);
            if (!TextUtils.isEmpty(mjson)){
                JSONObject json = JSON.parseObject(mjson);
                int result = json.getIntValue("Result");
                String message = json.getString("Message");

                if (result == 10000){
                    // Saves the account, with null and 0 for the other two values, before moving
                    // to the next page.
                    AppContext.getInstance().saveUserInfo(account,null,0);
                    // Passes false as the second argument; start opens the next page without
                    // waiting for a result.
                    start(FindPasswordFragment.newInstance(account,false));
                }else{
                    ToastUtils.showShortToast(message);

                }
            }else{
                // Unlike the handlers in the other two pages, an empty body here shows a message.
                ToastUtils.showShortToast("抱歉，数据异常！");
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            // A failed call shows the shared network-error string resource.
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });
}

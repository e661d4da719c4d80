/*
 * Lets the user set and confirm a new password, then sends it to one of two server calls depending
 * on a safe-box flag. The password type, two answers and code arrive through the arguments bundle
 * built by newInstance and are read back in onCreate. They are passed unchanged to the request.
 * onClick checks the input before any network call. settingNewPasswordHandler handles the reply:
 * on a Result of 10000 it either reports the new password to CloudGameSDK or sets fragment result
 * 200, then leaves the screen.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

/**
 * 设置新密码
 */

public class SettingNewPasswordFragment extends HomeFragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them; both must use the same constants.
     */
    private static final String PASSWORD_TYPE = "password_type";
    private static final String ANSWER1 = "answer1";
    private static final String ANSWER2 = "answer2";
    private static final String CODE = "code";
    public static final String IS_SAFE_BOX = "isSafeBox";

    private EditText mEditPassword;
    private EditText mEditConfirmPassword;
    private String mAnswer1;
    private String mAnswer2;
    private String mCode;
    private int mType;

    /**
     * Values go into the arguments bundle rather than fields so they survive the fragment being
     * recreated; onCreate copies them back out.
     */
    public static SettingNewPasswordFragment newInstance(boolean isSefeBox , int passwordType,String answer1,String answer2,String code){
        Bundle args = new Bundle();
        args.putInt(PASSWORD_TYPE, passwordType);
        args.putString(ANSWER1, answer1);
        args.putString(ANSWER2, answer2);
        args.putString(CODE, code);
        args.putBoolean(IS_SAFE_BOX, isSefeBox);
        SettingNewPasswordFragment fragment = new SettingNewPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_new_password;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments the fields keep their Java defaults: type 0, null answers and code,
        // and isSafeBox false, so the normal password call is used.
        if(null != bundle){
            mType = bundle.getInt(PASSWORD_TYPE,0);
            mAnswer1 = bundle.getString(ANSWER1,"");
            mAnswer2 = bundle.getString(ANSWER2,"");
            mCode = bundle.getString(CODE,"");
            isSafeBox = bundle.getBoolean(IS_SAFE_BOX);
        }
    }
    @Override
    public void initView(View view) {
        super.initView(view);
        mEditPassword = (EditText) view.findViewById(R.id.edt_password);
        mEditConfirmPassword = (EditText) view.findViewById(R.id.edt_confirm_password);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "设置新密码";
    }

    @Override
    public void onClick(View v) {
        // Checks stop at the first failure: empty new password, then isValid, then empty
        // confirmation, then mismatch. Only the new password is trimmed before these checks.
        newPassword = mEditPassword.getText().toString().trim();
        String confirmPassword = mEditConfirmPassword.getText().toString();
        if(TextUtils.isEmpty(newPassword)){
            ToastUtils.showShortToast("新密码不能为空");
            return;
        }else if(!isValid(newPassword)){
            ToastUtils.showShortToast("新密码不合法，请仔细核对(8-16位字母或数字组合)！");
            return;
        }
        if(TextUtils.isEmpty(confirmPassword)){
            ToastUtils.showShortToast("确认密码不能为空");
            return;
        }
        if(!TextUtils.equals(newPassword,confirmPassword)){
            ToastUtils.showShortToast("新密码和确认密码不相同");
            return;
        }
        // Both calls share one handler; isSafeBox decides the request here and again how success
        // is reported.
        if(!isSafeBox){
            CloudNetEngine.doSettingNewPassword(newPassword,mType,mAnswer1,mAnswer2,mCode,settingNewPasswordHandler);
        }else {
            CloudNetEngine.doSettingBxxNewPassword(newPassword,mType,mAnswer1,mAnswer2,mCode,settingNewPasswordHandler);
        }

    }
    /**
     * Kept as a field so the success callback can put the accepted password into the
     * changePassword message.
     */
    private String newPassword;
    private boolean isSafeBox;
    /**
     * 设置新密码
     */
    CloudSDKHttpHandler settingNewPasswordHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            // An empty body is ignored with no toast, and the screen stays open.
            if(!TextUtils.isEmpty(mjson)){
                JSONObject json = JSON.parseObject(mjson);
                    int result = json.getIntValue("Result");
                    String message = json.getString("Message");
                    if(result == 10000){
                        // Outside safe-box mode the SDK callback gets a JSON object with type
                        // changePassword and the plain new password.
                        if(!isSafeBox){
                        JSONObject obj = new JSONObject();
                        obj.put("type", "changePassword");
                        obj.put("password", newPassword);
                        CloudGameSDK.getInstance().onCallback(obj.toJSONString());
                        }else {
                            SettingNewPasswordFragment.this.setFragmentResult(200,null);
                        }
                        ToastUtils.showShortToast(message);
                        // The response may arrive after the fragment is detached, so the activity
                        // is checked before navigating back.
                        if(SettingNewPasswordFragment.this._mActivity != null){
                            SettingNewPasswordFragment.this._mActivity.onBackPressed();
                        }
                    }else{
                        ToastUtils.showShortToast(message);
                    }
            }
        }

        // A network failure is told with a toast; the screen stays for another try.
        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });
    /**
     * 密码规范：密码长度8-16位，只可由字母和数字组成
     * @param password 密码
     * @return true 合法
     */
    public static boolean isValid(String password){
        // The result starts false and is set true per accepted character, so an empty string or a
        // length outside 8..16 returns false. For example, "abc12345" gives true, "abc1234" (7
        // chars) gives false, and "abc_1234" stops at '_' and gives false.
        // Character.isLetterOrDigit also accepts non-ASCII letters and digits.
        boolean valid = false;
        if(password.length() >= 8 && password.length() <= 16){
            for(int i=0;i< password.length();i++){
                char ch = password.charAt(i);
                if (!Character.isLetterOrDigit(ch)) {
                    valid = false;
                    break;
                }else{
                    valid = true;
                }
            }
        }
        return valid;
    }
}

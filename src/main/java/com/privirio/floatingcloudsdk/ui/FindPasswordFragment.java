/*
 * Shows which ways of recovering a password are available and opens the one the user picks. The
 * account and a safe-box flag arrive as arguments. The flag picks the request that initData sends:
 * the account's recovery methods for a login password, or the current security settings for the
 * safe box. Both responses store the two security questions and the phone number. refreshUI then
 * shows the phone option or the questions option; when neither is set up, it shows a dialog that
 * leads back or to the security settings screen. Tapping an option passes the stored values to the
 * matching recovery fragment.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CommonDialog;

public class FindPasswordFragment extends HomeFragment implements View.OnClickListener {

    private String account;
    /**
     * Argument keys that newInstance writes and onCreate reads.
     */
    private static final String ACCOUNT = "account";
    protected static final String IS_SAFE_BOX = "isSafeBox";
    private boolean isSafeBox;
    private View mLayoutSecurity;
    private View mLayoutPhone;
    /**
     * Filled by whichever response arrives and passed on in onClick; they are null before that.
     */
    private String question1, question2;
    private String phone;

    public static FindPasswordFragment newInstance(String account, boolean isSafeBox) {
        Bundle args = new Bundle();
        args.putString(ACCOUNT, account);
        args.putBoolean(IS_SAFE_BOX, isSafeBox);
        FindPasswordFragment fragment = new FindPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments fall back to an empty account and the login-password path.
            account = bundle.getString(ACCOUNT, "");
            isSafeBox = bundle.getBoolean(IS_SAFE_BOX, false);
            hideSoftInput();
        }

    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mLayoutSecurity = view.findViewById(R.id.layout_security);
        mLayoutPhone = view.findViewById(R.id.layout_phone);
        mLayoutSecurity.setOnClickListener(this);
        mLayoutPhone.setOnClickListener(this);
        // Retry from the error view repeats the same request that initData chose.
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
        if (!isSafeBox) {
            CloudNetEngine.doGetFindPasswordWay(account, getFindPasswordWayHandler);
        }else {
            CloudNetEngine.doGetSettingSecurityInfo(getSettingSecurityInfoHandler);
        }

    }

    /**
     * 获取当前设置的密保问题
     */
    CloudSDKHttpHandler getSettingSecurityInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {

        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject Obj = JSON.parseObject(mjson);
                // fastjson's getIntValue gives 0 for an absent key, so missing flags read as not
                // set.
                int Result = Obj.getIntValue("Result");
                String message = Obj.getString("Message");
                int isSetProtect = Obj.getIntValue("IsSetProtect");
                // The questions and phone are stored even when the result is not 10000.
                question1 = Obj.getString("Question1");
                question2 = Obj.getString("Question2");
                int isPhoneBind = Obj.getIntValue("IsPhoneBind");
                phone = Obj.getString("Phone");
                // On a non-10000 result this path toasts and shows the error view, as the other
                // handler does.
                if (Result != 10000) {
                    ToastUtils.showShortToast(message);
                    mStateLayout.showErrorView(message);
                }else {
                    refreshUI(isPhoneBind,isSetProtect);
                }

            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            mStateLayout.showErrorView("网络异常，请重试！");
        }
    });
    private CommonDialog dialog;
    /**
     * 检测是否绑定手机或者密保问题
     */
    CloudSDKHttpHandler getFindPasswordWayHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                JSONObject Obj = JSON.parseObject(mjson);
                int result = Obj.getIntValue("Result");
                String message = Obj.getString("Message");
                if (result == 10000) {
                    int isPhoneBind = Obj.getIntValue("IsPhoneBind");
                    int isSetProtect = Obj.getIntValue("IsSetProtect");
                    question1 = Obj.getString("Question1");
                    question2 = Obj.getString("Question2");
                    phone = Obj.getString("Phone");
                    // Only this path saves the account to AppContext, and only on success.
                    AppContext.getInstance().saveUserInfo(account,null,0);
                    refreshUI(isPhoneBind, isSetProtect);
                } else {
                    ToastUtils.showShortToast(message);
                    mStateLayout.showErrorView(message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            ToastUtils.showShortToast(R.string.net_error_work);
            mStateLayout.showErrorView("网络异常，请重试！");
        }
    });

    private void refreshUI(int isPhoneBind, int isSetProtect) {
        // Phone takes precedence. With IsPhoneBind 1 the questions option is hidden even when
        // IsSetProtect is 1; with 0 and 1, only the questions option shows.
        mLayoutSecurity.setVisibility(isSetProtect == 1 ? View.VISIBLE : View.GONE);
        if (isPhoneBind == 1) {
            mLayoutPhone.setVisibility(View.VISIBLE);
            mLayoutSecurity.setVisibility(View.GONE);
        } else {
            mLayoutPhone.setVisibility(View.GONE);
        }
        // When neither method is set, both options are hidden and a dialog offers to leave or to
        // go set up security questions. A new dialog is built each time this case is reached, and
        // the field keeps the latest one.
        if(isPhoneBind == 0 && isSetProtect == 0) {
            dialog = new CommonDialog(_mActivity, R.style.dialog_common);
            // Touching outside cannot close the dialog, so the user must pick one of its two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle("请点击选择密保问题");
            dialog.setMessage("您可以在“个人中心”设置");
            dialog.setNegativeButton("完成", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDismiss();
                    // Choosing to finish leaves this screen without setting anything up.
                    _mActivity.onBackPressed();
                }
            });

            dialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDismiss();
                    start(SettingSecurityFragment.newInstance());
                }
            });
            dialog.show();
        }
        // The content view is shown in every case, behind the dialog when one appears.
        mStateLayout.showContentView();
    }

    @Nullable
    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "找回密码";
    }

    @Override
    public void onClick(View view) {
        // Only the two option layouts use this listener, so any other id is the phone layout.
        if (view.getId() == R.id.layout_security) {
            start(FindPswBySecurityFragment.newInstance(isSafeBox, question1, question2));
        } else {
            start(FindPswByPhoneFragment.newInstance(isSafeBox, phone));
        }
    }

    /**
     * Does nothing when no dialog was built or when it is already closed.
     */
    public void onDismiss() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

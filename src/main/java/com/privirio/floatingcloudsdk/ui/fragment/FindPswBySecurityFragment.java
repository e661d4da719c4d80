/*
 * Shows a screen for recovering a password through security questions. initData requests the
 * account's security settings, and getSettingSecurityInfoHandler parses the JSON reply. initView
 * looks up the two question labels, the two answer fields and the confirm button from the layout.
 * A reply whose Result is not 10000 shows a short toast, and a failed request does nothing here.
 */
package com.privirio.floatingcloudsdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.BaseFragment;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

public class FindPswBySecurityFragment extends BaseFragment {
    /**
     * Creates the fragment with an empty argument bundle, so no parameters are passed in.
     */
    public static FindPswBySecurityFragment newInstance() {
        Bundle args = new Bundle();
        FindPswBySecurityFragment fragment = new FindPswBySecurityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_find_psw_by_security;
    }

    @Override
    protected void initData() {
        // The reply is delivered to getSettingSecurityInfoHandler.
        CloudNetEngine.doGetSettingSecurityInfo(getSettingSecurityInfoHandler);
    }

    @Override
    protected void initView(View view) {

        TextView question1View = (TextView) view.findViewById(R.id.tv_question_1);
        TextView question2View = (TextView) view.findViewById(R.id.tv_question_2);
        EditText answer1Edit = (EditText) view.findViewById(R.id.edt_answer_1);
        EditText answer2Edit = (EditText) view.findViewById(R.id.edt_answer_2);

        Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
    }

    CloudSDKHttpHandler getSettingSecurityInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (!TextUtils.isEmpty(mjson)) {
                // Parsed with fastjson; getIntValue returns 0 for an absent key, so a reply
                // without Result counts as a failure, while an invalid JSON body throws out of
                // onSuccess because nothing here catches it.
                JSONObject Obj = JSON.parseObject(mjson);
                int Result = Obj.getIntValue("Result");
                String Message = Obj.getString("Message");
                int IsSetProtect = Obj.getIntValue("IsSetProtect");
                String Question1 = Obj.getString("Question1");
                String Question2 = Obj.getString("Question2");
                int IsPhoneBind = Obj.getIntValue("IsPhoneBind");
                String Phone = Obj.getString("Phone");
                // The toast is the only visible effect of the reply; a Result of 10000 changes
                // nothing on screen.
                if (Result != 10000) {
                    ToastUtils.showShortToast("数据异常，请稍后重试！");
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });
}

/*
 * Lets the user move gold from the safe box into the game account. onRefreshSafebox reads both
 * balances from AppContext and shows them. It runs when the view is built, each time the fragment
 * becomes visible, and whenever CloudGameSDK calls the listener registered in onSupportVisible.
 * Confirming does not make a network call: it sends a JSON message with the amount and an MD5 hash
 * of the password to CloudGameSDK.onCallback. The success toast appears only when a refresh is
 * called with true.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.utils.MD5Util;
import com.privirio.floatingcloudsdk.utils.NumberToCN;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.TextWatcherWrapper;

import java.math.BigDecimal;

public class TakeoutFragment extends HomeFragment implements CloudGameSDK.OnRefreshSafeboxListener {

    private TextView mTvAmountGold;
    private TextView mTvSafeBoxGold;

    private EditText mEditGold;
    private TextView mTvUpper;
    private EditText mEdtPassword;

    /**
     * Latest balances from AppContext. The value -1 leaves the matching label unchanged; bankScore
     * is also the upper limit in the confirm check.
     */
    private int  gameScore;
    private int bankScore;


    public static TakeoutFragment newInstance() {
        
        Bundle args = new Bundle();
        
        TakeoutFragment fragment = new TakeoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_take_out;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "取出金币";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Swipe-back is off in landscape (orientation 2) and on otherwise.
        if (screenOrientation == 2) {//横屏
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }

        mEditGold = (EditText) view.findViewById(R.id.edit_gold);
        mTvAmountGold = (TextView) view.findViewById(R.id.tv_amount_gold);
        mTvSafeBoxGold = (TextView) view.findViewById(R.id.tv_safe_box_gold);
        mTvUpper = (TextView) view.findViewById(R.id.tv_upper);
        mEdtPassword = (EditText) view.findViewById(R.id.edt_password);
        Button mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        onRefreshSafebox(false);

        mEditGold.addTextChangedListener(new TextWatcherWrapper(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Live preview of the typed amount in Chinese monetary units. Empty text counts as
                // 0. Text that parseInt rejects, such as a value above 2147483647, shows the range
                // message instead of a preview.
                int money;
                if (!TextUtils.isEmpty(s.toString())){
                    try {
                        money=Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        mTvUpper.setText("数字不在合法范围!");
                        return;
                    }
                }else {
                     money=0;
                }
                BigDecimal numberOfMoney = new BigDecimal(money);
                mTvUpper.setText(NumberToCN.number2CNMontrayUnit(numberOfMoney));

            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty amount, amount above bankScore, empty password. The
                // comparison uses BigDecimal, so 5000 against a bankScore of 3000 is rejected.
                // While bankScore is -1, any positive amount is rejected. Zero passes.
                if (TextUtils.isEmpty(mEditGold.getText().toString().trim())){
                    ToastUtils.showShortToast("取出金币不能为空!");
                }else if (new BigDecimal(mEditGold.getText().toString().trim()).compareTo(new BigDecimal(bankScore))>0){
                    ToastUtils.showShortToast("数字不在合法范围!");
                }
                else if (TextUtils.isEmpty(mEdtPassword.getText().toString().trim())){
                    ToastUtils.showShortToast("保险箱密码不能为空!");
                }else {

                    // The amount is sent as the trimmed text, and the password only as its MD5
                    // hash.
                    JSONObject obj=new JSONObject();
                    obj.put("type","tackoutSafebox");
                    obj.put("gameScore",mEditGold.getText().toString().trim());
                    obj.put("password", MD5Util.MD5(mEdtPassword.getText().toString().trim()));

                   CloudGameSDK.getInstance().onCallback(obj.toJSONString());
                }
            }
        });

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        onRefreshSafebox(false);
        // Re-registered on each visibility so safe-box refreshes from CloudGameSDK reach this
        // fragment.
        CloudGameSDK.getInstance().setOnRefreshSafeboxListener(this);
    }

    @Override
    public void onRefreshSafebox(boolean showSuccessToast) {

        gameScore = AppContext.getInstance().getGameScore();
        bankScore = AppContext.getInstance().getBankScore();
        if (gameScore!=-1){
            mTvAmountGold.setText(String.format("账户金币：%d",gameScore));
        }
        if (bankScore!=-1){
            mTvSafeBoxGold.setText(String.format("保险箱金币：%d",bankScore));
        }

        // The toast needs both the SDK UI and this fragment to be visible; otherwise a refresh
        // only updates the labels.
        if (showSuccessToast){
            if (CloudGameSDK.getInstance().isSDKVisibly() && isVisible()){
                ToastUtils.showShortToast("取出金币成功！");

            }
        }

    }
}

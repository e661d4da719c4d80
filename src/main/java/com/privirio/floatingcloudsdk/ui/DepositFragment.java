/*
 * Lets the user move gold from the game account into the safe box. Both balances come from
 * AppContext and are read again by onRefreshSafebox. That method runs when the view is built, each
 * time the fragment becomes visible, and whenever CloudGameSDK calls it as the registered
 * listener. The input field repeats the amount in Chinese monetary words. The confirm button
 * checks the amount against the account balance, then hands a saveSafebox request to
 * CloudGameSDK.onCallback as JSON.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.utils.NumberToCN;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.TextWatcherWrapper;

import java.math.BigDecimal;

public class DepositFragment extends HomeFragment implements CloudGameSDK.OnRefreshSafeboxListener {
    private EditText mEditGold;
    private TextView mTvAmountGold;
    private TextView mTvSafeBoxGold;
    private TextView mTvUpper;

    /**
     * Balances last read from AppContext; -1 counts as not known and leaves the matching label
     * unchanged.
     */
    private int gameScore;
    private int bankScore;

    public static DepositFragment newInstance() {
        DepositFragment fragment = new DepositFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_deposit_or_takeout;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Swipe-back is turned on only when the screen is not in landscape.
        if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
        mEditGold = (EditText) view.findViewById(R.id.edit_gold);
        mTvAmountGold = (TextView) view.findViewById(R.id.tv_amount_gold);
        mTvSafeBoxGold = (TextView) view.findViewById(R.id.tv_safe_box_gold);
        mTvUpper = (TextView) view.findViewById(R.id.tv_upper);
        Button mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        onRefreshSafebox(false);

        mEditGold.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                int money;
                if (TextUtils.isEmpty(s)) {
                    // An empty field is shown as a zero amount in words.
                    money = 0;
                } else {
                    // A value above Integer.MAX_VALUE, e.g. "3000000000", is out of range: that is
                    // shown in place of the uppercase amount.
                    try {
                        money = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        mTvUpper.setText("数字不在合法范围!");
                        return;
                    }
                }
                BigDecimal numberOfMoney = new BigDecimal(money);
                mTvUpper.setText(NumberToCN.number2CNMontrayUnit(numberOfMoney));
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mEditGold.getText().toString().trim())) {
                    ToastUtils.showShortToast("存入金币不能为空!");
                    return;
                } else if (new BigDecimal(mEditGold.getText().toString().trim()).compareTo(new BigDecimal(gameScore)) > 0) {
                    ToastUtils.showShortToast("数字不在合法范围!");
                    return;
                } else {
                    JSONObject obj = new JSONObject();
                    // Only the type and the trimmed amount string are sent; the balance labels
                    // change only through onRefreshSafebox.
                    obj.put("type","saveSafebox");
                    obj.put("gameScore",mEditGold.getText().toString().trim());
                    CloudGameSDK.getInstance().onCallback(obj.toJSONString());
                }
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Registered again on every return to view so that refresh calls from the SDK reach this
        // fragment, and the balances are read again at once.
        CloudGameSDK.getInstance().setOnRefreshSafeboxListener(this);
        onRefreshSafebox(false);
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "存入金币";
    }

    @Override
    public void onRefreshSafebox(boolean showToast) {
        gameScore = AppContext.getInstance().getGameScore();
        bankScore = AppContext.getInstance().getBankScore();
           if(gameScore != -1) {
               mTvAmountGold.setText(String.format("账户金币：%d",gameScore));
           }
        if(bankScore != -1) {
            mTvSafeBoxGold.setText(String.format("保险箱金币：%d",bankScore));
        }
        // The success toast needs three things: the caller asking for it, the SDK UI being
        // visible, and this fragment being visible.
        if (showToast && CloudGameSDK.getInstance().isSDKVisibly() && isVisible()) {
            ToastUtils.showShortToast("存入金币成功！");
        }
    }
}

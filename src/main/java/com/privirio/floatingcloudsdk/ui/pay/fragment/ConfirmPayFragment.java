/*
 * Runs a prepaid-card charge in three network stages. It creates an order from the amounts passed
 * in the arguments, submits the two typed fields against the returned order number, then polls the
 * charge result on a Handler until it succeeds, fails or time runs out. The pay button acts as the
 * shared guard: a charge turns it off, and any stage that ends without success turns it back on.
 * The fields mOrderId, time and isSuccess are shared by the submit handler, the polling runnable
 * and the result handler.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.ui.RechargeRecordFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.TextWatcherWrapper;

public class ConfirmPayFragment extends HomeFragment {

    private EditText mEditPhone;
    private EditText mEditPassword;
    private Button mBtnPay;

    private String mPayType;            //支付方式（手机卡、神州行卡等）
    private String mPayAmount;
    private String mPayQQ;
    private String mPayCardType;
    private int payItemType;            // 付款的充值项目id
    private String mPayTitle;
    /**
     * Order number from the create step; doPay stores it so each status poll queries the same
     * order.
     */
    private String mOrderId;

    /**
     * The bundle must carry the pay_* keys that onCreate reads.
     */
    public static ConfirmPayFragment newInstance(Bundle bundle) {
        ConfirmPayFragment fragment = new ConfirmPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_phone_confirm_pay;
    }

    @Override
    protected View setRightView() {
        ImageView imageView = new ImageView(_mActivity);
        imageView.setBackgroundResource(R.drawable.sdk_charge_center_search);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(RechargeRecordFragment.newInstance());
            }
        });
        return imageView;
    }

    @Override
    protected CharSequence setTitleText() {
        // Empty when pay_title is missing, and null when the fragment has no arguments.
        return mPayTitle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mPayType = bundle.getString("pay_type", "");
            mPayAmount = bundle.getString("pay_amount", "");
            mPayQQ = bundle.getString("pay_qq", "");
            mPayCardType = bundle.getString("pay_card_type", "");
            mPayTitle = bundle.getString("pay_title", "");
            // Keeps only the last three characters, so a 10-character text keeps characters 7 to
            // 9; the text needs at least three characters or substring throws.
            mPayCardType = mPayCardType.substring(mPayCardType.length() - 3, mPayCardType.length());
            // Becomes 0 when the key is missing.
            payItemType = bundle.getInt("pay_item_type");
        }
    }

    @Override
    public void initView(View view) {
        mEditPhone = (EditText) view.findViewById(R.id.edt_phone);
        mEditPassword = (EditText) view.findViewById(R.id.edt_password);
        // One watcher serves both fields, so a change in either re-checks both.
        mEditPhone.addTextChangedListener(mTextWatcherWrapper);
        mEditPassword.addTextChangedListener(mTextWatcherWrapper);

        mBtnPay = (Button) view.findViewById(R.id.btn_pay);
        mBtnPay.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Off until this card's attempt ends, so a second tap makes no second order.
            mBtnPay.setEnabled(false);
            doCreateOrder();
        }
    };

    /**
     * 第一步，创建订单
     */
    public void doCreateOrder() {
        // The reply goes to createOrderHandler, and only its success path moves on to doPay.
        CloudNetEngine.doCreateOrder(AppContext.getInstance().getUserInfo().getUserid(), mPayType,
                mPayAmount, AppContext.getInstance().getGameInfo().getGameID(), TDevice.getVersionName(),
                payItemType, TDevice.getIMEI(), mPayQQ, createOrderHandler);
    }

    private CloudSDKHttpHandler createOrderHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String responseBody) {
            // A null body returns without re-enabling the button, so it stays off until a field's
            // text changes.
            if (responseBody == null) {
                return;
            }

            JSONObject jsonObject = JSON.parseObject(responseBody);
            int result = jsonObject.getIntValue("Result");
            // Only 10000 counts as a created order; any other code shows the server's message and
            // lets the user try again.
            if (result == 10000) {
                String orderID = jsonObject.getString("OrderNum");

                doPay(orderID);
            } else {
                ToastUtils.showShortToast(jsonObject.getString("Message"));
                mBtnPay.setEnabled(true);
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            mBtnPay.setEnabled(true);
        }
    });

    /**
     * 第二步，真正的支付
     * @param orderID 订单号
     */
    private void doPay(String orderID) {
        // Stored before the request so the polling runnable can query this order later.
        mOrderId = orderID;
        String userID = AppContext.getInstance().getUserInfo().getUserid();
        // Both inputs are trimmed before sending; the card type is the three-character value kept
        // in onCreate.
        CloudNetEngine.doSendPhonePayRequest(mEditPhone.getText().toString().trim(),
                mEditPassword.getText().toString().trim(), mPayCardType, orderID, userID, sendPhonePayRequestHandler);
    }

    CloudSDKHttpHandler sendPhonePayRequestHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String responseBody) {
            if (responseBody == null) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(responseBody);
            final int code = jsonObject.getIntValue("Result");
            String message = jsonObject.getString("Message");
            // 120 starts polling; every other code ends this attempt and frees the button.
            if (code == 120) {
                // 充值处理中
                ToastUtils.showShortToast(message);

                // The first status poll runs 2 s after the request is accepted; later polls use
                // the growing delay in time. Each card starts afresh, without the last card's poll.
                isSuccess = false;
                time = 5000;
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 2000);
            } else {
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToast("提交不成功！");
                } else {
                    ToastUtils.showShortToast(message);
                }
                mBtnPay.setEnabled(true);
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            mBtnPay.setEnabled(true);
        }
    });


    /**
     * Delay in ms before the next poll. Each run adds 5000, and polling gives up once it reaches
     * 120000.
     */
    private long time = 5000;
    /**
     * Set once a poll gets a final answer, success or failure, so the next scheduled run stops.
     */
    private boolean isSuccess;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isSuccess) {
                handler.removeCallbacks(this);
                return;
            } else {
                // Starting from the reset value 5000, runs raise time to 10000, 15000 and so on,
                // so later waits are 10 s, 15 s and so on; the 24th run finds 120000 and gives up
                // after 23 queries.
                if (time >= 2 * 60 * 1000) {
                    handler.removeCallbacks(this);
                    ToastUtils.showShortToast("充值失败了！");
                    mBtnPay.setEnabled(true);
                    return;
                }
            }

            // Raised before the query, so the reply's reschedule uses the larger delay.
            time += 5000;

            CloudNetEngine.doGetPhonePayResult(AppContext.getInstance().getUserInfo().getUserid(), mOrderId,
                    getPhonePayResultHandler);
        }
    };

    CloudSDKHttpHandler getPhonePayResultHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String responseBody) {
            if (responseBody == null) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(responseBody);
            int code = jsonObject.getIntValue("Result");
            String message = jsonObject.getString("Message");
            // 10000 means the charge is done: the SDK is told to refresh the score, the flag stops
            // polling and the confirm screen closes.
            if (code == 10000) {
                // 调用接口
                JSONObject resultJson = new JSONObject();
                resultJson.put("type", "changeScore");
                resultJson.put("score", "0");
                // Sends {"type":"changeScore","score":"0"} to the SDK callback.
                CloudGameSDK.getInstance().onCallback(resultJson.toString());

                ToastUtils.showShortToast("充值成功！");
                isSuccess = true;
                handler.removeCallbacks(runnable);
                Fragment payFragment = _mActivity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
                // Pops only when the fragment in fl_container is a ConfirmPayFragment, so any
                // other screen shown there stays open.
                if (payFragment != null && payFragment instanceof  ConfirmPayFragment) {
                    pop();
                }
            } else if (code == 120) {
                // 充值处理中
                ToastUtils.showShortToast("充值中，请耐心等待...");
                isSuccess = false;
            } else {
                ToastUtils.showShortToast("充值失败了！");
                // A final failure also sets the flag, which here means only "stop polling", not
                // that the charge went through.
                isSuccess = true;
                mBtnPay.setEnabled(true);
            }

            // Posted on every outcome. After success or failure, the next run sees isSuccess and
            // returns, so the flag ends the loop rather than this call.
            handler.postDelayed(runnable, time);
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            // A failed query is asked again after the same delay, within the time limit.
            handler.postDelayed(runnable, time);
        }
    });

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Polling goes on while another screen is over this one, so the charge's result still
        // arrives; queued polls stop with the screen, though a request in flight can post another.
        handler.removeCallbacks(runnable);
    }

    TextWatcherWrapper mTextWatcherWrapper = new TextWatcherWrapper() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // Enables the button only when both fields hold text, including while a charge is in
            // progress.
            if (!TextUtils.isEmpty(mEditPhone.getText()) && !TextUtils.isEmpty(mEditPassword.getText())) {
                mBtnPay.setEnabled(true);
            } else {
                mBtnPay.setEnabled(false);
            }
        }
    };

    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the
     * fragment, and the runnable runs there.
     */
    Handler handler = new Handler();
}

/*
 * Shows the Alipay recharge tiers passed in through its arguments as a grid, with an optional
 * card-type spinner, and runs the purchase when the user confirms. refreshUI stores the chosen
 * tier in mPayItem. The confirm button, both HTTP handlers and the result handler all read that
 * field. Confirming creates an order on the server, and the order number is then exchanged for a
 * pay string. That string is handed to the Alipay PayTask on a worker thread, and mHandler turns
 * the outcome into a JSON callback to CloudGameSDK. setupData uses mAdapter and mNiceSpinner,
 * which are built in initView, so initView must run before initData.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.PayParAdapter;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.bean.PayResult;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CustomGridView;
import com.privirio.floatingcloudsdk.widget.spinner.NiceSpinner;

import commune.core.message.EMMessageController;
import commune.fragment.TeamOfServiceFragment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 支付充值页面
 */

public class NormalPayFragment extends HomeFragment {

    /**
     * Argument keys for newInstance and onCreate. PhonePayFragment.newInstance writes the same
     * literal strings.
     */
    private static String PAY_TYPE = "pay_type";
    private static final String PAY_NOTICE = "pay_notice";
    private static final String PAY_ITEMS = "pay_items";
    private static final String PAY_ITEM_TYPE = "pay_item_type";
    private static final String PAY_POSITION = "pay_position";
    private static final String IS_GUILD_PAY = "isGuildFund";
    /**
     * Used as the what-code for every Alipay result message, whether the payment succeeded or not;
     * mHandler tells the two apart by resultStatus.
     */
    private static final int PAY_SUCCESS = 0;
    /**
     * Collects the non-empty card types from the tiers in list order, as the data for
     * mNiceSpinner.
     */
    private List<String> mCardType;
    private List<PayItem> payNormalItems;
    private String mPayType;
    private String mPayNotice;

    private PayParAdapter mAdapter;
    private CustomGridView mCustomGridView;
    private TextView mTvVip;
    private TextView mTvJB;
    private TextView mTvAmount;
    private TextView mTvDesc;
    private TextView mTvDesc2;
    private TextView tv_payDescription;

    private EditText mEditQQ;
    private NiceSpinner mNiceSpinner;
    private Button mBtnConfirmPay;
    private CheckBox cb_payNotice;
    private CheckBox cb_payNotice2;
    private TextView tv_payNotice;
    private TextView tv_payNotice2;
    /**
     * Holds the last position picked in the spinner. Only the spinner listener writes it.
     */
    private int spinnerSelect;
    /**
     * Parsed from the string argument; the confirm button overwrites it with 3 for guild-fund
     * payments.
     */
    private int payItemType;
    private boolean isGuildPay;


    /**
     * payItems is cast to ArrayList, so the caller must pass an ArrayList of PayItem; any other
     * List type throws ClassCastException.
     */
    public static NormalPayFragment newInstance(String ptype, String pay_notice, List<PayItem> payItems, String pay_item_type, boolean isGuildPay) {
        Bundle args = new Bundle();
        args.putString(PAY_TYPE, ptype);
        args.putString(PAY_NOTICE, pay_notice);
        args.putString(PAY_ITEM_TYPE, pay_item_type);
        args.putParcelableArrayList(PAY_ITEMS, (ArrayList<? extends Parcelable>) payItems);
        args.putBoolean(IS_GUILD_PAY, isGuildPay);
        NormalPayFragment fragment = new NormalPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Bundle.getString with a default returns the default both for a missing key and for a
        // stored null, so these fields start as "" rather than null.
        mPayType = arguments.getString(PAY_TYPE, "");
        mPayNotice = arguments.getString(PAY_NOTICE, "");
        // A missing or null value parses as 0; a non-numeric string throws NumberFormatException
        // here.
        payItemType = Integer.parseInt(arguments.getString(PAY_ITEM_TYPE, "0"));
        payNormalItems = arguments.getParcelableArrayList(PAY_ITEMS);
        isGuildPay = arguments.getBoolean(IS_GUILD_PAY);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_pay;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "支付宝充值";
    }

    @Override
    public void initData() {
        // Fills the grid and spinner from the tiers received in onCreate.
        setupData(payNormalItems);
    }

    //设置数据
    private void setupData(List<PayItem> payItems) {
        // With no tiers nothing is shown, and mPayItem stays unset.
        if (payItems.isEmpty()) {
            return;
        }
        // Falls back to the first tier when no tier costs exactly 30.
        int indexDefault = 0;//默认推荐的充值档次

        //设置下拉框内容
        mCardType = new ArrayList<>();
        for (int i = 0; i < payItems.size(); i++) {
            PayItem payItem = payItems.get(i);
            if (!TextUtils.isEmpty(payItem.getCardType())) {
                mCardType.add(payItem.getCardType());
            }

            //金额为30的档次设为默认项
            if (TextUtils.equals("30", payItem.getAmount())) {
                indexDefault = i;
            }
        }
        //设置适配器列表
        mAdapter.setIndex(indexDefault);
        mAdapter.setItemList(payItems);
        //设置下拉框列表
        if (!mCardType.isEmpty()) {
            mNiceSpinner.attachDataSource(mCardType);
            mNiceSpinner.setVisibility(View.VISIBLE);
        } else {
            mNiceSpinner.setVisibility(View.GONE);
        }
        // Shows the default tier and sets mPayItem, so confirming works without a grid tap.
        refreshUI(payItems.get(indexDefault));
    }

    @Override
    public void initView(View view) {
        //设置是否可手势滑动
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }

        mTvDesc = ((TextView) view.findViewById(R.id.tv_desc));
        mTvDesc2 = ((TextView) view.findViewById(R.id.tv_desc2));
        //公会基金提示
        TextView tvGuildDesc = ((TextView) view.findViewById(R.id.tv_guild_desc));
        // The guild-fund hint is visible only for guild payments.
        tvGuildDesc.setVisibility(isGuildPay ? View.VISIBLE : View.GONE);
        mEditQQ = ((EditText) view.findViewById(R.id.edit_qq));
        //数据传递
        mCustomGridView = ((CustomGridView) view.findViewById(R.id.custom_grid_view));
        mAdapter = new PayParAdapter(getActivity());
        mCustomGridView.setAdapter(mAdapter);
        mCustomGridView.setOnItemClickListener(onItemClickListener);
        //TV初始化
        mTvVip = ((TextView) view.findViewById(R.id.tv_vip));
        mTvJB = ((TextView) view.findViewById(R.id.tv_jb));
        mTvAmount = ((TextView) view.findViewById(R.id.tv_amount));

        final LinearLayout llNotice = (LinearLayout) view.findViewById(R.id.ll_notice);
        final TextView tvNotice = ((TextView) view.findViewById(R.id.tv_notice));

        final String payNotice = AppConfig.getPayNotice();

        // When the passed notice equals the stored one, the collapsible block is hidden. Otherwise
        // tvNotice starts hidden and each tap on llNotice toggles it.
        if (TextUtils.equals(payNotice, mPayNotice)) {
            llNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.GONE);
            llNotice.setVisibility(View.VISIBLE);
            tvNotice.setText(Html.fromHtml(mPayNotice));
            llNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvNotice.setVisibility(tvNotice.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
        // mTvDesc always shows the stored notice, whichever branch ran above.
        mTvDesc.setText(Html.fromHtml(payNotice));

        //下拉选卡Spinner
        mNiceSpinner = (NiceSpinner) view.findViewById(R.id.niceSpinner);
        mNiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerSelect = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //确认支付
        mBtnConfirmPay = (Button) view.findViewById(R.id.btn_confirm_pay);

        mBtnConfirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type stays 3 for later confirms too, because the field is overwritten, not
                // copied.
                if (isGuildPay) {//如果是公会基金直接设置为公会类型
                    payItemType = 3;
                }
                // Both boxes start checked (see below), so the order is blocked only if the user
                // unticks one.
                if (cb_payNotice.isChecked() && cb_payNotice2.isChecked()) {
                    // Sends the user ID, pay type, selected tier amount, game ID, app version,
                    // item type, IMEI and trimmed QQ text; the reply goes to createOrderHandler.
                    CloudNetEngine.doCreateOrder(AppContext.getInstance().getUserID()
                            , mPayType, mPayItem.getAmount(), AppContext.getInstance().getGameInfo().getGameID()
                            , TDevice.getVersionName(), payItemType, TDevice.getIMEI(), mEditQQ.getText().toString().trim()
                            , createOrderHandler);
                } else  {
                    ToastUtils.showShortToast("必须同意91y服务条款");
                }

            }
        });
        tv_payDescription = (TextView) view.findViewById(R.id.tv_payDescription);

        //充值须知checkbox
        cb_payNotice = (CheckBox) view.findViewById(R.id.cb_payNotice);
        cb_payNotice.setChecked(true);
        tv_payNotice = (TextView) view.findViewById(R.id.tv_payNotice);
        // Opens the terms page through the parent fragment's start, so the parent must be a
        // HomeFragment.
        tv_payNotice.setOnClickListener(new View.OnClickListener() {//服务条款的点击事件
            @Override
            public void onClick(View view) {
                ((HomeFragment) getParentFragment()).start(TeamOfServiceFragment.newInstance(true, true));


            }
        });
        // The second agreement box is also pre-checked; both must stay checked to create an order.
        cb_payNotice2 = (CheckBox) view.findViewById(R.id.cb_payNotice2);
        cb_payNotice2.setChecked(true);
    }

    //设置选中支付方式
    private PayItem mPayItem;

    /**
     * The grid position indexes payNormalItems, which is the same list handed to the adapter in
     * setupData, so both refer to the same tier.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAdapter.setCheckedFlag(position);
            refreshUI(payNormalItems.get(position));
        }
    };

    /**
     * Stores the tier in mPayItem for later order and callback calls, then rewrites the amount,
     * reward and description texts. Platform 1 shows only the tier description; every other
     * platform shows VIP, coins and any match ticket.
     */
    private void refreshUI(PayItem payItem) {
        mPayItem = payItem;
        String amount = payItem.getAmount();
        // Example: "30" becomes "30.00", shown as "30.00元". A value already written with decimals
        // is left unchanged.
        if (!amount.contains(".")) amount += ".00";
        mTvAmount.setText(amount + "元");

        if (AppConfig.getsPlatform() == 1) {
            mTvVip.setText(getGainText(payItem.getPayDescription()));
            mTvJB.setVisibility(View.GONE);
        } else {
            mTvVip.setText(getVipText(payItem.getVip() + "和"));
            mTvJB.setVisibility(View.VISIBLE);
            // getMatchTicket must not return null here, since isEmpty is called on it directly.
            if (!payItem.getMatchTicket().isEmpty()) {
                mTvJB.setText(getCoinText(payItem.getJb() + "金币以及" + payItem.getMatchTicket()));
            } else {
                mTvJB.setText(getCoinText(payItem.getJb() + "金币"));
            }
            // Keeps the integer part of the amount as the coin count. Example: "30.00" gives "30"
            // and "12.5" gives "12"; the step above guarantees a dot exists.
            String s = amount.substring(0, amount.indexOf("."));
            tv_payDescription.setText("充值" + "获得" + s + "个91y游币" + "，自动兑换成以下道具");
        }

    }

    //进行改变字体颜色
    public Spanned getGainText(String str) {
        // str is placed into the markup without escaping, so any HTML tags inside it are rendered
        // rather than shown as text.
        return Html.fromHtml(String.format("获得:<font color='#000000'>%s</font>", str));
    }

    /**
     * Wraps the text in a black font tag; getCoinText below builds the same markup.
     */
    public Spanned getVipText(String str) {
        return Html.fromHtml(String.format("<font color='#000000'>%s</font>", str));
    }


    public Spanned getCoinText(String str) {
        return Html.fromHtml(String.format("<font color='#000000'>%s</font>", str));
    }


    //获取订单号
    private CloudSDKHttpHandler createOrderHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        // Needs a non-null body. Only Result 10000 goes on to the pay request, using OrderNum; any
        // other result shows the server's Message as a toast.
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (mjson != null) {
                JSONObject jsonObject = JSON.parseObject(mjson);
                int result = jsonObject.getIntValue("Result");
                if (result == 10000) {
                    String orderID = jsonObject.getString("OrderNum");
                    // Sends the game ID, the new order number and the selected tier's description,
                    // VIP and amount; the reply goes to sendPayRequestHandler.
                    CloudNetEngine.doSendPayRequest(AppContext.getInstance().getGameInfo().getGameID(), orderID, mPayItem.getPayDescription(), mPayItem.getVip(), mPayItem.getAmount(), sendPayRequestHandler);
                } else {
                    String message = jsonObject.getString("Message");
                    ToastUtils.showShortToast(message);
                }
            }

        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });
    //获取支付串并调起支付宝
    private CloudSDKHttpHandler sendPayRequestHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        // When Result is 10000, the Message field carries the URL-encoded Alipay order string.
        @Override
        public void onSuccess(int statusCode, String mjson) {

            if (mjson != null) {
                JSONObject jsonObject = JSON.parseObject(mjson);
                int result = jsonObject.getIntValue("Result");

                if (result == 10000) {
                    //获取支付串
                    String payStr = jsonObject.getString("Message");
                    // The one-argument URLDecoder.decode uses the platform default charset and
                    // turns '+' into a space.
                    final String decode = URLDecoder.decode(payStr);
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {

                            // payV2 blocks until the Alipay flow ends, which is why it runs on its
                            // own thread; true asks the SDK to show its loading view.
                            PayTask alipay = new PayTask(_mActivity);
                            Map<String, String> result = alipay.payV2(decode, true);

                            // Routes the result map to mHandler, so it is handled on the thread
                            // whose Looper mHandler was created on, not on the worker thread.
                            Message msg = Message.obtain();
                            msg.what = PAY_SUCCESS;
                            msg.obj = result;
                            msg.setTarget(mHandler);
                            msg.sendToTarget();
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } else {
                    ToastUtils.showShortToast("获取支付串失败!");
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructed the fragment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PAY_SUCCESS) {
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;

                // PayResult reads the status and memo out of the map that payV2 returned.
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                String memo = payResult.getMemo();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    ToastUtils.showShortToast("支付成功！");
                    // The success callback sends type changeScore, score "0", subtype pay and the
                    // tier amount as price.
                    JSONObject obj = new JSONObject();
                    obj.put("type", "changeScore");
                    obj.put("score", "0");
                    obj.put("subtype", "pay");
                    obj.put("price", mPayItem.getAmount());
                    CloudGameSDK.getInstance().onCallback(obj.toJSONString());
                    // Guild payments also send a guild-fund update message.
                    if(isGuildPay){
                        EMMessageController.sendUpdateGuildFundMessage();
                    }
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    ToastUtils.showShortToast(memo);
                    // The failure callback carries only type and score, without subtype or price.
                    JSONObject objFailure = new JSONObject();
                    objFailure.put("type", "changeScore");
                    objFailure.put("score", "0");
                    CloudGameSDK.getInstance().onCallback(objFailure.toJSONString());
                }

            }

        }

    };

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        // Adds nothing beyond the parent's behaviour.
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Loads the tiers once the lazy view setup has run in the parent class.
        initData();
    }
}

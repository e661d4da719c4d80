/*
 * Builds a recharge page and drives payment from it. Item loading starts in onLazyInitView through
 * initData, which sends two independent requests. The first fills the grid with items whose item
 * type is "0" and preselects the first one. The second stores the first notice in AppConfig and
 * shows it. refreshUI sets mPayItem, the shared selection that the confirm button and
 * createOrderHandler read to create an order and pass it to ThirdSdk.paySdk. A second path,
 * sendPayRequestHandler, runs an Alipay PayTask on a worker thread and returns its result to
 * mHandler. mHandler shows a toast and reports a changeScore callback.
 */
package com.privirio.floatingcloudsdk.ui.u8sdk;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.PayParAdapter;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.bean.PayItems;
import com.privirio.floatingcloudsdk.bean.PayResult;
import com.privirio.floatingcloudsdk.bean.PayStatus;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.PayItemParserImpl;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.PayStatusParserImpl;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CustomGridView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velrono.cpp.ThirdSdk;
import org.xmlpull.v1.XmlPullParserException;

public class U8NormalPayFragment extends HomeFragment {

    private static final String PAY_ITEM_TYPE = "pay_item_type";

    private static final String PAY_NOTICE = "pay_notice";
    private static final String PAY_POSITION = "pay_position";
    private static final String PAY_ITEMS = "pay_items";
    private TextView mTvDesc;
    private EditText mEditQQ;
    private CustomGridView mCustomGridView;
    private PayParAdapter mAdapter;

    private static String PAY_TYPE = "pay_type";

    private TextView mTvVip;
    private TextView mTvJB;
    private TextView mTvAmount;
    private Button mBtnConfirmPay;
    private PayItemParserImpl payItemParser;
    /**
     * Grid positions index straight into this list, because setupData gives this same list to the
     * adapter, so grid position i is element i here.
     */
    private List<PayItem> payNormalItems;
    /**
     * Written only by refreshUI. It is read when the order request is built and again when the
     * order response arrives, so changing the selection in between changes the amount and coins
     * passed to paySdk.
     */
    private PayItem mPayItem;
    private List<String> mCardType;
    /**
     * Read from the "payType" metadata in onCreate and sent unchanged with every order.
     */
    private String mPayType;
    /**
     * Tags every pay-result message whatever the outcome; the outcome itself is in the result
     * status.
     */
    private static final int PAY_SUCCESS = 0;

    /**
     * When Result is 10000, the order number, amount, coin count and user id go to
     * ThirdSdk.paySdk. The amount may be written with decimals ("30.00" gives 30); Jb must be a
     * whole-number string. The ".00" added in refreshUI is for display only and never reaches this
     * call.
     */
    private CloudSDKHttpHandler createOrderHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (mjson != null) {
                JSONObject jsonObject = JSON.parseObject(mjson);
                // fastjson's getIntValue gives 0 when "Result" is absent, so a body without it
                // takes the toast branch.
                if (jsonObject.getIntValue("Result") == 10000) {
                    String orderID = jsonObject.getString("OrderNum");
                    // 发起支付请求
                    ThirdSdk.paySdk(orderID, (int) Double.parseDouble(mPayItem.getAmount()), Integer.parseInt(mPayItem.getJb()), AppContext.getInstance().getUserID());


                } else {
                    ToastUtils.showShortToast(jsonObject.getString("Message"));
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
        }
    });

    /**
     * When the result is 10000, the "Message" field holds a URL-encoded order string, which is
     * decoded before use. PayTask.payV2 blocks until the payment UI finishes, so it runs on a new
     * thread rather than the caller's.
     */
    private CloudSDKHttpHandler sendPayRequestHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if (mjson != null) {
                JSONObject jsonObject = JSON.parseObject(mjson);
                if (jsonObject.getIntValue("Result") == 10000) {
                    String payStr = jsonObject.getString("Message");
                    final String decode = URLDecoder.decode(payStr);
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(getActivity());
                            Map<String, String> result = alipay.payV2(decode, true);

                            // setTarget plus sendToTarget hands the result to mHandler, so
                            // handleMessage runs on the looper mHandler was created on, not on
                            // payThread.
                            Message message = Message.obtain();
                            message.what = PAY_SUCCESS;
                            message.obj = result;
                            message.setTarget(mHandler);
                            message.sendToTarget();

                        }
                    };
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
     * Both branches send the same callback JSON, {"type":"changeScore","score":"0"}, through
     * CloudGameSDK.onCallback; only the toast differs. Status "9000" shows a fixed success text,
     * and any other status shows the memo from the result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PAY_SUCCESS) {
                Map<String, String> result = (Map<String, String>) msg.obj;
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                String resultMemo = payResult.getMemo();

                if (TextUtils.equals(resultStatus, "9000")) {//支付成功
                    ToastUtils.showShortToast("支付成功！");
                    JSONObject obj = new JSONObject();
                    obj.put("type", "changeScore");
                    obj.put("score", "0");

                    CloudGameSDK.getInstance().onCallback(obj.toJSONString());

                } else {
                    ToastUtils.showShortToast(resultMemo);
                    JSONObject obj = new JSONObject();
                    obj.put("type", "changeScore");
                    obj.put("score", "0");

                    CloudGameSDK.getInstance().onCallback(obj.toJSONString());

                }
            }
        }
    };

    public static U8NormalPayFragment newInstance() {
        return new U8NormalPayFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation; later orders reuse this value.
        mPayType = ThirdSdk.getMetaDataSdk("payType");
    }

    @Override
    public int getLayoutId() {
        return R.layout.u8_sdk_fragment_pay;
    }

    /**
     * Returning true lets initData switch mStateLayout between the content, error and empty views.
     */
    @Override
    public boolean isShowStateLayout() {
        return true;
    }


    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "充值";
    }

    @Override
    public void initData() {

        // The item request sends the fixed pay type "9999" together with the current game id.
        String gameID = AppContext.getInstance().getGameInfo().getGameID();
        final String itemsPayType = "9999";
        // Only items whose item type is "0" are kept. The list is rebuilt on every response, so a
        // repeated load does not add duplicates. A result other than "10000" or an unreadable body
        // shows the error view, and a null body shows the empty view.
        CloudNetEngine.doGetPayParDetail(itemsPayType, gameID, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String mjson) {
                try {
                    if (mjson != null) {
                        if (payItemParser == null) {
                            payItemParser = new PayItemParserImpl();
                        }
                        PayItems payItems = payItemParser.parse(mjson);
                        payNormalItems = new ArrayList<>();
                        if (TextUtils.equals(payItems.getResult().getResult(), "10000")) {
                            List<PayItem> items = payItems.getItems();
                            for (PayItem item : items) {
                                if (TextUtils.equals(item.getItemType(), "0")) {
                                    payNormalItems.add(item);
                                }
                            }

                            setupData(payNormalItems);

                            // If no item has type "0", setupData returns early, so the content
                            // view shows an empty grid and the confirm button stays disabled.
                            mStateLayout.showContentView();
                        } else {
                            mStateLayout.showErrorView(payItems.getResult().getMessage());
                        }
                    } else {
                        mStateLayout.showEmptyView();
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    mStateLayout.showErrorView();
                } catch (IOException e) {
                    e.printStackTrace();
                    mStateLayout.showErrorView();
                } catch (Exception e) {
                    e.printStackTrace();
                    mStateLayout.showErrorView();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                mStateLayout.showErrorView("网络异常，请重试！");

            }
        }));

        // Runs alongside the item request, with no order between the two responses. The first
        // notice's content is saved through AppConfig.setPayNotice so initView can show it on
        // later openings, and it is also rendered as HTML now. Any exception, including an empty
        // notice list, only shows a toast. A network failure here replaces the whole page with the
        // error view, even if items already loaded.
        GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        CloudNetEngine.doGetPayStatus(gameInfo.getGameID(), gameInfo.getSiteID(),
                gameInfo.getUnionID(), TDevice.getVersionName(),
                new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
                    @Override
                    public void onSuccess(int statusCode, String mjson) {

                        try {
                            PayStatusParserImpl payStatusParser =
                                    new PayStatusParserImpl();
                            PayStatus payStatus = payStatusParser.parse(mjson);


                            AppConfig.setPayNotice(payStatus.getNotices().get(0).getContent());
                            mTvDesc.setText(Html.fromHtml(payStatus.getNotices().get(0).getContent()));

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("数据解析异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String responseBody, Throwable error) {
                        ToastUtils.showShortToast("获取充值状态异常,请稍后重试！");
                        mStateLayout.showErrorView("网络异常，请重试!");
                    }
                }));
    }

    /**
     * An empty list leaves the grid, the selection and the button unchanged. Otherwise the adapter
     * gets the list, non-empty card types are collected, and the first item becomes the selection
     * before the button is enabled.
     */
    private void setupData(List<PayItem> payNormalItems) {
        if (!payNormalItems.isEmpty()) {
            mAdapter.setItemList(payNormalItems);
        } else {
            return;
        }

        mCardType = new ArrayList<>();
        for (PayItem item : payNormalItems) {
            if (!TextUtils.isEmpty(item.getCardType())) {
                mCardType.add(item.getCardType());
            }
        }
        //刷新界面-默认取第一个值
        refreshUI(payNormalItems.get(0));
        mBtnConfirmPay.setEnabled(true);
    }


    @Override
    public void initView(View view) {
        // Swipe-back is turned off in landscape and on in portrait.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
        mTvDesc = (TextView) view.findViewById(R.id.tv_desc);
        mEditQQ = (EditText) view.findViewById(R.id.edit_qq);
        mCustomGridView = (CustomGridView) view.findViewById(R.id.custom_grid_view);
        mAdapter = new PayParAdapter(getActivity());
        mCustomGridView.setAdapter(mAdapter);
        mCustomGridView.setOnItemClickListener(onItemClickListener);
        mTvVip = (TextView) view.findViewById(R.id.tv_vip);
        mTvJB = (TextView) view.findViewById(R.id.tv_jb);
        mTvAmount = (TextView) view.findViewById(R.id.tv_amount);

        mBtnConfirmPay = (Button) view.findViewById(R.id.btn_confirm_pay);
        mBtnConfirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the selected item's amount string exactly as received, the trimmed QQ
                // field text, and the device IMEI and version name. The result goes to
                // createOrderHandler.
                CloudNetEngine.doCreateOrder(AppContext.getInstance().getUserID(),
                        mPayType, mPayItem.getAmount(),
                        AppContext.getInstance().getGameInfo().getGameID(),
                        TDevice.getVersionName(), 0, TDevice.getIMEI(),
                        mEditQQ.getText().toString().trim(),
                        createOrderHandler);
            }
        });
        // Off until setupData shows an item, so an order always has one.
        mBtnConfirmPay.setEnabled(false);

        // Shows the notice saved by an earlier status response right away, before the new one
        // arrives in initData.
        String payNotice = AppConfig.getPayNotice();
        Log.e("u8sdk", payNotice);
        mTvDesc.setText(Html.fromHtml(payNotice));
    }

    /**
     * Sets the shared selection first so the order path sees it. On platform 1 the pay description
     * is shown and the coin line is hidden. Otherwise VIP text and coins are shown; for example,
     * Jb "300" is passed to getBonusText as "300金币".
     */
    private void refreshUI(PayItem payItem) {
        mPayItem = payItem;
        if (AppConfig.getsPlatform() == 1) {
            mTvVip.setText(getGainText(payItem.getPayDescription()));
            mTvJB.setVisibility(View.GONE);
        } else {
            mTvVip.setText(getGainText(payItem.getVip()));
            mTvJB.setVisibility(View.VISIBLE);
            mTvJB.setText(getBonusText(payItem.getJb() + "金币"));
        }

        String amount = payItem.getAmount();
        // The suffix is added only when the amount has no decimals, so "30" becomes "30.00元" and
        // "30.00" or "0.50" stays as it is.
        if (!amount.contains(".")) {
            amount += ".00";
        }
        mTvAmount.setText(amount + "元");
    }

    /**
     * The value is placed in a black font tag after the prefix and parsed by Html.fromHtml, so
     * only the value is drawn black and the prefix keeps the TextView's color.
     */
    public Spanned getGainText(String str) {
        return Html.fromHtml(String.format("获得:<font color='#000000'>%s</font>", str));
    }

    public Spanned getBonusText(String str) {
        return Html.fromHtml(String.format("获赠:<font color='#000000'>%s</font>", str));
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    /**
     * Both data requests start from this lazy-init hook rather than from initView.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    /**
     * Marks the tapped position as checked in the adapter and makes the item at the same index the
     * selection.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAdapter.setCheckedFlag(position);
            refreshUI(payNormalItems.get(position));
        }
    };
}

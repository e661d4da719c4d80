/*
 * Shows a two-button payment dialog and carries out the chosen payment. It first creates an order
 * on the server. It then either fetches an Alipay order string and runs PayTask on a worker
 * thread, or requests a WeChat pay order whose response WxPayFragment's handler processes. The
 * payment code "17" or "29" is kept in payType between the order request and its response. Results
 * go back through the static DialogButton listener and, on the Alipay path, through a changeScore
 * JSON passed to CloudGameSDK.onCallback.
 */
package com.privirio.floatingcloudsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.PayResult;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.ui.pay.fragment.WxPayFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import java.net.URLDecoder;
import java.util.Map;

import org.velrono.cpp.Main;

public class SimplePayDialog extends Dialog {

    private ImageView mIvZfb;
    private ImageView mIvWx;

    private int price;         //需要支付的金额
    private int payItemType;   //交易方式
    private int gameId;

    /**
     * Static, so every instance shares the most recently set listener. It must be set before a
     * button is tapped or an Alipay result arrives, because it is called without a null check.
     */
    public static  DialogButton dialogButton;
    private String payType;

    public SimplePayDialog(Context context) {
        super(context, R.style.dialog_common);
    }

    public void setPayParams(int price, int payItemType, int gameId) {
        this.price = price;
        this.payItemType = payItemType;
        this.gameId = gameId;
    }
    /**
     * Starts an order right away. Platform 1 uses "17"; any other platform uses "29" only when
     * payItemType is 2. For example, (2, 600, 2, 5) orders with "29", while (2, 600, 3, 5) creates
     * no order.
     */
    public void setPayParams(int platform, int price, int payItemType, int gameId) {
        this.price = price;
        this.payItemType = payItemType;
        this.gameId = gameId;
        if(platform ==1){
            // 1 - 支付宝支付
            doCreateOrder("17");
        }else{
            if(payItemType == 2){
                // 29 - 微信支付
                doCreateOrder("29");
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_pay);
        setCanceledOnTouchOutside(true);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        // Each button reports its code to dialogButton first, then creates the order.
        mIvZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogButton.clickDialogButton(17);
                // 17 - 支付宝支付
                doCreateOrder("17");
            }
        });
        mIvWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogButton.clickDialogButton(29);
                // 29 - 微信支付
                doCreateOrder("29");
            }
        });

    }

    public void doCreateOrder(String payType){
        this.payType = payType;
        // price and gameId are sent as decimal strings (600 becomes "600"), together with the user
        // id, app version and IMEI.
        CloudNetEngine.doCreateOrder(AppContext.getInstance().getUserID(), payType, String.valueOf(price), String.valueOf(gameId), TDevice.getVersionName(), payItemType, TDevice.getIMEI(), "", createOrderHandler);
    }

    private CloudSDKHttpHandler createOrderHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if(mjson!= null){
                JSONObject jsonObject = JSON.parseObject(mjson);
                // Result 10000 carries the order number; any other result shows the server's
                // Message text.
                if(jsonObject.getIntValue("Result") == 10000){
                    String orderID = jsonObject.getString("OrderNum");
                    // payType is read when the response arrives, so the dispatch follows the most
                    // recent doCreateOrder call.
                    if(TextUtils.equals("17",payType)){
                        doPayByZFB(orderID);
                    }else if(TextUtils.equals("29",payType)){
                        doPayByWX(orderID);
                    }
                }else{
                    ToastUtils.showShortToast(jsonObject.getString("Message"));
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
        }
    });


    private void doPayByWX(String orderID) {
        // WxPayFragment's shared handler processes the WeChat response, not this dialog, and the
        // price is stored in AppConfig before the request is sent.
        String userID = AppContext.getInstance().getUserInfo().getUserid();

        AppConfig.setWxPayPar(price);

        String gameID = AppContext.getInstance().getGameInfo().getGameID();
        CloudNetEngine.doGetWxPayOrder(gameID, orderID, String.valueOf(price), userID, WxPayFragment.getWxPayOrderHandler);
    }

    public void doPayByZFB(String orderID){
        String gameID = AppContext.getInstance().getGameInfo().getGameID();
        // price is sent as its decimal string, and the same two fixed texts go with every Alipay
        // request.
        CloudNetEngine.doSendPayRequest(gameID, orderID, "游戏服务", "首充活动", price+"", sendPayRequestHandler);
    }

    private CloudSDKHttpHandler sendPayRequestHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {
            if(mjson!=null){
                JSONObject jsonObject = JSON.parseObject(mjson);
                if(jsonObject.getIntValue("Result") == 10000){
                    String payStr = jsonObject.getString("Message");
                    // Message holds a URL-encoded order string, which is decoded before it is
                    // passed to Alipay.
                    final String decode = URLDecoder.decode(payStr);
                    // payV2 waits for the payment flow to finish, so it runs on a new thread, and
                    // its result map is posted to mHandler with what 0.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(Main.mSDKActivity);
                            // 调用支付接口，获取支付结果
                            Map<String ,String> result = alipay.payV2(decode, true);
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = result;
                            msg.setTarget(mHandler);
                            msg.sendToTarget();
                        }
                    }).start();
                }else{
                    ToastUtils.showShortToast("获取支付串失败!");
                    dialogButton.payFail(17);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {
            dialogButton.payFail(17);
        }
    });


    /**
     * Created without a Looper argument, so it delivers messages on the thread that constructed
     * the dialog, where toasts and callbacks run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                Map<String ,String > result = (Map<String ,String >)msg.obj;
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();

                //支付完成回调SDK
                String resultMemo = payResult.getMemo();
                // Status "9000" counts as success and sends {type:changeScore, score:"0",
                // subtype:"pay", price}. Any other status calls payFail(17), shows the memo and
                // sends the same object with an empty subtype; price 600 gives price:600 in both
                // cases.
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showShortToast("支付成功！");
                    JSONObject obj = new JSONObject();
                    obj.put("type","changeScore");
                    obj.put("score","0");
                    obj.put("subtype","pay");
                    obj.put("price",price);
                    CloudGameSDK.getInstance().onCallback(obj.toJSONString());
                } else {
                    dialogButton.payFail(17);
                    ToastUtils.showShortToast(resultMemo);
                    JSONObject obj = new JSONObject();
                    obj.put("type","changeScore");
                    obj.put("score","0");
                    obj.put("subtype","");
                    obj.put("price",price);
                    CloudGameSDK.getInstance().onCallback(obj.toJSONString());
                }
            }else{
                // Any message other than what 0 is also reported as a failure.
                dialogButton.payFail(17);
            }

        }
    };

    private void initData() {


    }

    private void initView() {
        mIvZfb = (ImageView) findViewById(R.id.iv_zfb);
        mIvWx = (ImageView) findViewById(R.id.iv_wx);
    }

    /**
     * Writes the static field, so this listener replaces any listener set through another
     * instance.
     */
    public void setOnDialogButton(DialogButton dialogButton){
        SimplePayDialog.dialogButton = dialogButton;
    }

    /**
     * flag is the payment code, 17 or 29, that was tapped or failed. Failures on the Alipay path
     * always pass 17.
     */
    public interface DialogButton{
        void clickDialogButton(int flag);
        void payFail(int flag);
    }
}

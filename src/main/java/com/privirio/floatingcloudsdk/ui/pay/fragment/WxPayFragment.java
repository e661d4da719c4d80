/*
 * Starts a WeChat recharge. doPay sends the chosen item's amount, with the game and user IDs, to
 * CloudNetEngine, and the reply arrives in the shared static handler. That handler reads the order
 * fields from the JSON, stores the app id in AppConfig, and sends a PayReq through the WeChat SDK
 * when WeChat is installed; every other outcome ends in a short toast. The card-type lookups
 * return null for this page.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.BasePayFragment;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.velrono.cpp.Main;

/**
 * 微信支付充值
 */

public class WxPayFragment extends BasePayFragment {

    /**
     * Static, so one handler serves every instance; it uses Main.mSDKActivity as the context for
     * the WeChat API.
     */
    public static CloudSDKHttpHandler getWxPayOrderHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String mjson) {

            // A null body leaves nothing to parse, so the generic failure toast is shown.
            if (mjson != null) {
                JSONObject json = JSON.parseObject(mjson);
                int result = json.getIntValue("Result");
                String message = json.getString("Message");
                // Only Result 10000 goes on to payment; any other code shows the server's Message
                // text instead.
                if (result == 10000) {
                    final String appId = json.getString("appid");
                    // The app id is saved before the install check, so it is stored even when
                    // WeChat is missing.
                    AppConfig.setWxAppId(appId);
                    final String partnerid = json.getString("partnerid");
                    final String prepayid = json.getString("prepayid");
                    final String timeStamp = json.getString("timestamp");
                    final String nonceStr = json.getString("noncestr");
                    final String _package = json.getString("package");
                    final String sign = json.getString("sign");

                    IWXAPI api = WXAPIFactory.createWXAPI(Main.mSDKActivity, appId, false);
                    if (api.isWXAppInstalled()) {
                        PayReq request = new PayReq();
                        request.appId = appId;
                        request.partnerId = partnerid;
                        request.prepayId = prepayid;
                        request.packageValue = _package;
                        request.nonceStr = nonceStr;
                        request.timeStamp = timeStamp;
                        request.sign = sign;
                        // Registration happens just before sending and uses the same app id that
                        // the reply supplied.
                        api.registerApp(appId);
                        api.sendReq(request);
                    } else {
                        ToastUtils.showShortToast("您没有安装微信，无法进行微信支付!");
                    }
                } else {
                    ToastUtils.showShortToast(message);
                }
            } else {
                ToastUtils.showShortToast("微信支付失败！");
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody, Throwable error) {

        }
    });

    /**
     * Packs the arguments under fixed Bundle keys; payItems must really be an ArrayList, because
     * the raw cast throws ClassCastException otherwise.
     */
    public static WxPayFragment newInstance(String payType, String payNotice, List<PayItem> payItems, String selectText, boolean isGuildFund) {
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", payType);
        bundle.putString("pay_notice", payNotice);
        bundle.putString("pay_item_type", selectText);
        bundle.putParcelableArrayList("pay_items", (ArrayList) payItems);
        bundle.putBoolean("isGuildFund",isGuildFund);
        WxPayFragment wxPayFragment = new WxPayFragment();
        wxPayFragment.setArguments(bundle);
        return wxPayFragment;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    /**
     * Data loading waits for the lazy-init hook and runs after the base class's own lazy setup.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    @Override
    public List<PayItem> getCardTypeItems(List<PayItem> payItems, String cardType) {
        return null;
    }

    @Override
    public List<PayItem> selectCardTypeItem(String selectText) {
        return null;
    }

    @Override
    public void doPay(String orderID) {
        // mPayItem must already be chosen. The int stored in AppConfig is truncated by the cast,
        // so "30.50" stores 30, while the order request still sends the original string.
        String mGameID = AppContext.getInstance().getGameInfo().getGameID();
        String mUserID = AppContext.getInstance().getUserInfo().getUserid();
        // The amount may be written with decimals, such as "30.00".
        AppConfig.setWxPayPar((int) Double.parseDouble(mPayItem.getAmount()));
        // The reply goes to getWxPayOrderHandler rather than back to this method.
        CloudNetEngine.doGetWxPayOrder(mGameID, orderID, mPayItem.getAmount(), mUserID, getWxPayOrderHandler);
    }

    @Override
    protected View setRightView() {
        // Returns null, so no right-side view is supplied.
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "微信充值";
    }
}

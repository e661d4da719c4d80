/*
 * Push registration and delivery reporting. The latest received push message id is kept in
 * pushMsgId and also saved under PUSH_MSG_ID, so a report still pending survives a restart until
 * the server accepts it. bindPushToken first flushes any pending report, then limits binding to
 * once per hour for the same user using PUSH_BIND_TIME and USER_ID in preferences. Results reach
 * listeners through callBack with the tags push_bind and push_report, and these requests never
 * take part in token refresh.
 */
package sdk.fuyun.pay.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import sdk.fuyun.pay.ApiManager;
import sdk.fuyun.pay.bean.ApiConfig;
import sdk.fuyun.pay.bean.BaseBean;
import sdk.fuyun.pay.net.ApiNet;
import sdk.fuyun.pay.net.CloudSDKHttpHandler;
import sdk.fuyun.pay.net.ICloudSDKHttpHandler;
import sdk.fuyun.pay.utils.SharedPreferencesManager;

/**
 * Push-service APIs
 */
public class PushApi extends ApiManager {

    /**
     * null means not yet loaded from preferences; an empty string means no report is pending.
     */
    private static String pushMsgId;

    public static void bindPushToken(String deviceId, String token) {
        if (TextUtils.isEmpty(ApiConfig.getUserId())) {
            // Listeners get plain text here, not JSON, so code that parses every push_bind result
            // has to handle this case.
            callBack("push_bind", "userid为空");
            return;
        }
        // Runs before the hourly throttle, so a pending report is sent even when the bind itself
        // is then skipped.
        reportPush();

        // 同一用户一小时内不重复绑定
        long time = System.currentTimeMillis() - SharedPreferencesManager.getInstance().getLong("PUSH_BIND_TIME", 0l, true);
        // 3600000 ms is one hour: a bind for the same user 30 minutes after the last one is
        // skipped, a different user binds at once, and with no stored time the default 0 makes the
        // gap huge, so the bind goes ahead.
        if (time < 3600000 && ApiConfig.getUserId().equals(SharedPreferencesManager.getInstance().getString("USER_ID", "", true))) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The device id in ApiConfig is replaced even if the method then returns for lack of a
        // token.
        ApiConfig.setDeviceId(deviceId);
        if (TextUtils.isEmpty(token)) {
            // Falls back to the registration id stored under "rid"; if that is empty too, the
            // method returns without calling any listener.
            token = SharedPreferencesManager.getInstance().getString("rid", "", true);
        }
        if (TextUtils.isEmpty(token))
            return;
        params.put("resgistrationId", token);
        params.put("userId", ApiConfig.getUserId());
        ApiNet.bindPush(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("push_bind", content);
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                callBack("push_bind", getErrorFail(error_msg));
            }
        }));
        // Time and user are saved right after the request is sent, before any reply, so a failed
        // bind still blocks another attempt for the same user for an hour.
        SharedPreferencesManager.getInstance().saveValue("PUSH_BIND_TIME", System.currentTimeMillis(), true);
        SharedPreferencesManager.getInstance().saveValue("USER_ID", ApiConfig.getUserId(), true);
    }


    /**
     * Overwrites any id still pending, so only the most recent message id is ever reported.
     */
    public static void saveMsgId(String mgsid) {
        pushMsgId = mgsid;
        SharedPreferencesManager.getInstance().saveValue("PUSH_MSG_ID", pushMsgId, true);
    }

    public static void reportPush() {
        // Preferences are read only on the first use after a restart, while the field is still
        // null.
        pushMsgId = pushMsgId == null ? SharedPreferencesManager.getInstance().getString("PUSH_MSG_ID", "", true) : pushMsgId;
        if (TextUtils.isEmpty(pushMsgId))
            return;
        // pushMsgId is static and saveMsgId may replace it before the reply arrives, so the id
        // sent is kept here for the comparison in onSuccess.
        final String reportedMsgId = pushMsgId;
        Map<String, String> params = new HashMap<>();
        params.put("msgId", pushMsgId);
        // Formatted in the device's default time zone at the moment of sending.
        params.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("os", "*");
        params.put("targetAppId", ApiConfig.getAppId());
        // The report can be sent before login; userId is added only once one has been set.
        if (!TextUtils.isEmpty(ApiConfig.getUserId())) {
            params.put("userId", ApiConfig.getUserId());
        }
        ApiNet.pushRecordReport(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("push_report", content);
                BaseBean resInfo = JSON.parseObject(content, BaseBean.class);
                // Cleared only on a successful reply, and only if no newer id was saved meanwhile.
                // After a failure or an unsuccessful code, the id stays stored and is sent again
                // on the next call.
                if (resInfo.checkSuccess() && reportedMsgId.equals(pushMsgId)) {
                    pushMsgId = "";
                    saveMsgId(pushMsgId);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                // Leaves pushMsgId and its saved copy as they are, so the same id is reported
                // again on the next reportPush or bindPushToken.
                callBack("push_report", getErrorFail(error_msg));
            }
        }));
    }

}

/*
 * Message-box requests: each method builds a parameter map with the current access token plus its
 * own fields, sends it through ApiNet wrapped in CloudSDKHttpHandler, and passes the reply to
 * callBack under a fixed tag. When the parsed code equals refreshTokenCode, the same tag and map
 * go to refreshToken so continueRequest can replay the call. The tags and map keys used here are
 * exactly the ones continueRequest's switch reads back, so renaming either side breaks the replay.
 */
package sdk.fuyun.pay.api;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import sdk.fuyun.pay.ApiManager;
import sdk.fuyun.pay.bean.BaseBean;
import sdk.fuyun.pay.net.ApiNet;
import sdk.fuyun.pay.net.CloudSDKHttpHandler;
import sdk.fuyun.pay.net.ICloudSDKHttpHandler;

/**
 * Message-related APIs
 */
public class MessageApi extends ApiManager {

    public static void loadMessages(boolean isLogin, int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        // The token is read when the map is built; a replay goes through getMsgs again and so
        // builds a new map with the refreshed token.
        params.put("access_token",getAccessToken());
        params.put("isLogin", isLogin ? "1" : "0");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        ApiNet.getMsgs(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // Listeners get the reply before the expiry check, so they also see the
                // token-expired response; because it contains the refresh code, callBack keeps
                // refreshCount for the retry chain.
                callBack("getmsgs", content);
                BaseBean resInfo = JSON.parseObject(content, BaseBean.class);
                if (MessageApi.refreshTokenCode.equals(resInfo.getCode())) {
                    // The captured map still holds the old access_token, but continueRequest reads
                    // only isLogin, pageIndex and pageSize from it.
                    refreshToken("getmsgs", params);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                // Transport failures are wrapped by getErrorFail and never start a token refresh.
                callBack("getmsgs", getErrorFail(error_msg));
            }
        }));
    }


    /**
     * msgIds is sent unchanged as one string; the "msgIds" key is what continueRequest reads back
     * for readmsg, delmsg and getattachment.
     */
    public static void markMsgRead(String msgIds) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token",getAccessToken());
        params.put("msgIds", msgIds);
        ApiNet.readMsg(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("readmsg", content);
                BaseBean resInfo = JSON.parseObject(content, BaseBean.class);
                if (MessageApi.refreshTokenCode.equals(resInfo.getCode())) {
                    refreshToken("readmsg", params);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                callBack("readmsg", getErrorFail(error_msg));
            }
        }));
    }

    /**
     * Same flow as markMsgRead, under the tag "delmsg".
     */
    public static void removeMessages(String msgIds) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token",getAccessToken());
        params.put("msgIds", msgIds);
        ApiNet.delMsg(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("delmsg", content);
                BaseBean resInfo = JSON.parseObject(content, BaseBean.class);
                if (MessageApi.refreshTokenCode.equals(resInfo.getCode())) {
                    refreshToken("delmsg", params);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                callBack("delmsg", getErrorFail(error_msg));
            }
        }));
    }

    /**
     * Same flow as markMsgRead, under the tag "getattachment".
     */
    public static void fetchAttachment(String msgIds) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token",getAccessToken());
        params.put("msgIds", msgIds);
        ApiNet.getAttachment(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("getattachment", content);
                BaseBean resInfo = JSON.parseObject(content, BaseBean.class);
                if (MessageApi.refreshTokenCode.equals(resInfo.getCode())) {
                    refreshToken("getattachment", params);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                callBack("getattachment", getErrorFail(error_msg));
            }
        }));
    }

}

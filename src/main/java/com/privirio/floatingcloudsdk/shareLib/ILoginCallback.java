/*
 * Receives the outcome of a third-party login started through ShareUtils.
 */
package com.privirio.floatingcloudsdk.shareLib;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface ILoginCallback {
	/**成功*/
	public void onSuccess(Map<String, String> userInfo, SHARE_MEDIA meida, Map<String, String> oauthInfo);
	/**失败*/
	public void onFaild(String message);
	/**取消*/
	public void onCancel();
}

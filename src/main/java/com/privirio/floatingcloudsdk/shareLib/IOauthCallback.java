/*
 * Receives the outcome of removing a platform authorization.
 */
package com.privirio.floatingcloudsdk.shareLib;

public interface IOauthCallback {
	/**成功*/
	public void onSuccess();
	/**失败*/
	public void onFaild();
	/**取消*/
	public void onCancel();
}

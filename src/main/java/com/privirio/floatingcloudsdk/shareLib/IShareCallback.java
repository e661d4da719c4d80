/*
 * Receives the outcome of a single share action.
 */
package com.privirio.floatingcloudsdk.shareLib;

public interface IShareCallback {
	/**成功*/
	public void onSuccess();
	/**失败*/
	public void onFaild();
	/**取消*/
	public void onCancel();
}

/*
 * Receives a reply: success gets the sub command and bytes, errors only bytes.
 */
package commune.core.message;

public interface OnEMMessageCallback {
	public void onSuccess(int subCmd,byte[] buffer);
	public void onError(byte[] buffer);
}

/*
 * Lets a host show a wait dialog, with optional text, and hide it.
 */
package com.privirio.floatingcloudsdk.widget;

public interface DialogControl {

	WaitDialog showWaitDialog();

	WaitDialog showWaitDialog(int resid);
	
	WaitDialog showWaitDialog(String text);

	void hideWaitDialog();
	
}

/*
 * Installs a fixed layout with one message line in the constructor; setMessage only changes that
 * line's text.
 */
package com.privirio.floatingcloudsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;

/**
 * Small modal progress dialog with a message.
 */
public class WaitDialog extends Dialog {
    private final TextView mMessage;

    public WaitDialog(Context context) {
        this(context, R.style.dialog_waiting);
    }

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.sdk_dialog_wait);
        mMessage = (TextView) findViewById(R.id.sdk_wait_message);
        // Touches outside the dialog are ignored. The back key can still cancel it, because a
        // Dialog stays cancelable unless setCancelable(false) is called.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}

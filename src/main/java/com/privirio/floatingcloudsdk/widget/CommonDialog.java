/*
 * Inflates the dialog's frame once in the constructor and hands it to the Dialog, so every setter
 * only fills an existing view and changes its visibility. Title and message hide themselves when
 * their text is empty. setContent, setContentView(int, int) and setItemsWithoutChk all end in
 * setContent, which replaces whatever the content area held. Both button setters go through
 * setButton, which also reveals the shared button bar.
 */
package com.privirio.floatingcloudsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;

/**
 * Dialog with an optional title, message, content view, item list and negative/positive buttons;
 * each part shows only once it is set. Its frame is laid out in the constructor, so a subclass can
 * inflate and set content right after super(...). A button click calls its listener (if any) and
 * then dismisses the dialog.
 */
public class CommonDialog extends Dialog {
    /**
     * Views found once in the inflated frame and kept for the dialog's life; the setters below
     * only change these views.
     */
    private final TextView mTitle;
    private final TextView mMessage;
    private final FrameLayout mContent;
    private final View mButtonBar;
    private final Button mNegativeBt;
    private final Button mPositiveBt;

    public CommonDialog(Context context) {
        this(context, R.style.dialog_common);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        // Inflated with a null parent, so the root's own layout params are not resolved here; the
        // dialog window supplies them when the frame is installed below.
        View root = getLayoutInflater().inflate(R.layout.sdk_dialog_common, null, false);
        mTitle = (TextView) root.findViewById(R.id.sdk_dialog_title);
        mMessage = (TextView) root.findViewById(R.id.sdk_dialog_message);
        mContent = (FrameLayout) root.findViewById(R.id.sdk_dialog_content);
        mButtonBar = root.findViewById(R.id.sdk_dialog_buttons);
        mNegativeBt = (Button) root.findViewById(R.id.sdk_dialog_negative);
        mPositiveBt = (Button) root.findViewById(R.id.sdk_dialog_positive);
        // Uses the Dialog's own setContentView so the frame fills the window; the two-argument
        // setContentView in this class fills only the inner content area.
        super.setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        // TextUtils.isEmpty treats null and "" alike, so both setTitle(0) and setTitle("") hide
        // the title row.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * 0 means no title.
     */
    @Override
    public void setTitle(int titleId) {
        // getText keeps any styling in the string resource, which getString would drop.
        setTitle(titleId == 0 ? null : getContext().getText(titleId));
    }

    public void setMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Puts the view in the content area, with the given padding in pixels on every side.
     */
    public void setContent(View view, int padding) {
        // Only one content view is held at a time: a second call replaces the first instead of
        // stacking under it.
        mContent.removeAllViews();
        mContent.setPadding(padding, padding, padding, padding);
        // The width fills the content area and the height wraps the view, so short content does
        // not stretch the dialog.
        mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContent.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the layout into the content area (see setContent); its views are then found with
     * findViewById.
     */
    public void setContentView(int layoutResID, int padding) {
        // Inflating against mContent with attachToRoot false resolves the layout root's XML params
        // for a FrameLayout; setContent then replaces them with full width and wrapped height.
        setContent(getLayoutInflater().inflate(layoutResID, mContent, false), padding);
    }

    /**
     * A plain list of the items, with no check marks; the listener decides whether to dismiss.
     */
    public void setItemsWithoutChk(String[] items, AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(getContext());
        // An ArrayAdapter given only a resource id needs that layout's root to be a TextView; each
        // row shows one string.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.sdk_dialog_common_item, items));
        listView.setOnItemClickListener(listener);
        // Zero padding lets the list rows run to the edges of the content area.
        setContent(listView, 0);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(mPositiveBt, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(mNegativeBt, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setNegativeButton(getContext().getString(textId), listener);
    }

    /**
     * Hands out the button itself, for example to enable or disable it; its text and click handler
     * are set only through setPositiveButton.
     */
    public Button getPositiveBt() {
        return mPositiveBt;
    }

    /**
     * Shared by both buttons: which is captured so one listener can tell them apart. A later call
     * for the same button replaces its text and click handler. The bar stays hidden until at least
     * one button has been set.
     */
    private void setButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        mButtonBar.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                }
                dismiss();
            }
        });
    }
}

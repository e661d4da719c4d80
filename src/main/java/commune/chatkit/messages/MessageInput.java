/*
 * A compound view inflated into itself. It watches its own text box so the send button is enabled
 * only while the text is not blank. On send, it passes the text to the InputListener and clears
 * the box only if onSubmit returns true, so a refused message stays for another try.
 */
package commune.chatkit.messages;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privirio.floatingcloudsdk.R;

/**
 * The text box and send button under a chat. Send is enabled while there is text; the box is
 * cleared when the listener accepts the text.
 */
public class MessageInput extends LinearLayout implements View.OnClickListener, TextWatcher {

    private final EditText messageInput;
    private final Button messageSendButton;
    private InputListener inputListener;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root adds the layout's views as children of this
        // LinearLayout.
        inflate(context, R.layout.chatkit_view_message_input, this);
        messageInput = findViewById(R.id.messageInput);
        messageSendButton = findViewById(R.id.messageSendButton);
        messageSendButton.setOnClickListener(this);
        // Starts disabled because the box starts empty; from then on, onTextChanged sets the
        // state.
        messageSendButton.setEnabled(false);
        messageInput.addTextChangedListener(this);
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public void onClick(View v) {
        CharSequence input = messageInput.getText();
        // The button is enabled only for non-blank text, so a click here always brings text that
        // is not blank.
        if (inputListener != null && !TextUtils.isEmpty(input) && inputListener.onSubmit(input)) {
            // Clearing the box fires onTextChanged, which disables the button again.
            messageInput.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed, so spaces or line breaks alone keep the send button disabled.
        messageSendButton.setEnabled(s.toString().trim().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }
}

package commune.core.message;

/**
 * Action strings for chat and system message broadcasts. Senders and receivers must use identical
 * strings.
 */
public class BroadcastReceiverParams {
    public static final String MESSAGE_ACTION = "commune.core.message.BroadcastReceiverParams_MESSAGE_ACTION";
    public static final String MESSAGE_ACTION_SYSTEM = "commune.core.message.BroadcastReceiverParams_MESSAGE_ACTION_SYSTEM";
}

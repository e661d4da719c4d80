/*
 * Read-only view of one chat message: its id, text, creation time, chat type and author.
 */
package commune.chatkit.commons.models;

import java.util.Date;

/**
 * Read-only view of a chat user: id, display name and avatar.
 */
public interface IMessage {
    String getId();

    String getText();

    Date getCreatedAt();

    int getChatType();


    /**
     * Returns the {@link IUser} to be shown as message author.
     */
    IUser getUser();
}

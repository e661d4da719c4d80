/*
 * Defines what a conversation object provides so DialogsListAdapter can draw its row;
 * setLastMessage lets a newer message replace the row's preview.
 */
package commune.chatkit.commons.models;

import java.util.List;

/**
 * A conversation shown as one row of the dialogs list.
 */
public interface IDialog<MESSAGE extends IMessage> {

    String getId();

    /**
     * The avatar: a drawable resource id written as text, or anything the ImageLoader can load.
     */
    String getDialogPhoto();

    String getDialogName();

    List<? extends IUser> getUsers();

    MESSAGE getLastMessage();

    void setLastMessage(MESSAGE message);

    /**
     * Rows show the unread badge only when this is above 0.
     */
    int getUnreadCount();
}

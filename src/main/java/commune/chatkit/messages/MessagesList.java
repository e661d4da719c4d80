/*
 * A RecyclerView for chat messages with a reversed vertical layout; it takes a MessagesListAdapter
 * through its typed setAdapter.
 */
package commune.chatkit.messages;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import commune.chatkit.commons.models.IMessage;

/**
 * The message list of a chat. The newest message is at position 0, at the bottom of the screen.
 */
public class MessagesList extends RecyclerView {

    public MessagesList(Context context) {
        this(context, null);
    }

    public MessagesList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With reverseLayout true, position 0 is drawn at the bottom: addToStart puts a new
        // message there, and older messages added at the end appear above it.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
    }

    public <MESSAGE extends IMessage> void setAdapter(MessagesListAdapter<MESSAGE> adapter) {
        // The layout manager was already set in the constructor, so MessagesListAdapter finds it
        // when it is attached here.
        super.setAdapter(adapter);
    }
}

/*
 * Keeps a chat's messages newest first in one list and picks one of two row layouts by whether the
 * author is the sender. It also keeps a selection set that long clicks and clicks toggle. When
 * attached, it adds a scroll listener to the RecyclerView that reports the first visible position
 * and asks for older pages as the user nears the end of the list. New messages go in at position 0
 * through addToStart. Older pages are added at the end through addToEnd, and the rise in the item
 * count is what ends a pending load-more request.
 */
package commune.chatkit.messages;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import commune.chatkit.commons.ImageLoader;
import commune.chatkit.commons.models.IMessage;
import commune.chatkit.commons.models.IUser;
import commune.chatkit.dialogs.DialogsListAdapter;

/**
 * Messages of one chat, newest first (position 0). A message whose user id is the sender id is
 * drawn as outgoing, any other as incoming with the author's avatar and name.
 */
public class MessagesListAdapter<MESSAGE extends IMessage>
        extends RecyclerView.Adapter<MessagesListAdapter.MessageViewHolder> {

    private static final int VIEW_TYPE_INCOMING = 0;
    private static final int VIEW_TYPE_OUTCOMING = 1;
    /** Load more once the last visible row is this close to the oldest message. */
    private static final int LOAD_MORE_THRESHOLD = 5;

    /**
     * The author id that marks a message as outgoing, compared with equals.
     */
    private final String senderId;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    /**
     * Selection relies on the message type's equals and hashCode, so two equal messages share one
     * selection state.
     */
    private final Set<MESSAGE> selected = new HashSet<>();
    private SelectionListener selectionListener;
    private OnLoadMoreListener loadMoreListener;
    private OnGetFirstVisiblePosition firstVisiblePositionListener;
    /**
     * Taken from the RecyclerView when attached. It stays null if that manager is not a
     * LinearLayoutManager, which turns off addToStart's scroll and every scroll callback.
     */
    private LinearLayoutManager layoutManager;
    /**
     * The page number passed to onLoadMore: 1 for the first request, and reset to 0 by clear.
     */
    private int loadMorePage;
    /**
     * The item count when a load-more was last seen to finish; a larger count means new items have
     * arrived.
     */
    private int loadMoreTotal;
    /**
     * True from a load-more request until the count rises above loadMoreTotal, so only one request
     * is in flight at a time.
     */
    private boolean loadingMore;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    /**
     * Long click selects a message, then clicks add or remove; the listener gets the selected count.
     */
    public void enableSelectionMode(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * The listener hears the first visible position (0 = the newest message) whenever the list
     * scrolls or lays out.
     */
    public void setOnFirstVisiblePosition(OnGetFirstVisiblePosition listener) {
        this.firstVisiblePositionListener = listener;
    }

    public void addToStart(MESSAGE message, boolean scroll) {
        // Position 0 is the newest message, drawn at the bottom by the reversed layout.
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && layoutManager != null) {
            // Scrolls only when asked, so a reader further up the history is not pulled back down.
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Appends older messages. With reverse, a list given oldest first is added newest first.
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        // Copied, so reversing never changes the caller's list.
        List<MESSAGE> toAdd = new ArrayList<>(messages);
        if (reverse) {
            Collections.reverse(toAdd);
        }
        int start = items.size();
        items.addAll(toAdd);
        // A range insert keeps existing rows in place; an empty list inserts nothing.
        notifyItemRangeInserted(start, toAdd.size());
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
        selected.clear();
        // Resets paging so that the next scroll near the end asks for page 1 again.
        loadMorePage = 0;
        loadMoreTotal = 0;
        loadingMore = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        IUser user = items.get(position).getUser();
        // A message with no user, or a user with no id, is always drawn as incoming.
        return user != null && user.getId() != null && user.getId().equals(senderId) ? VIEW_TYPE_OUTCOMING : VIEW_TYPE_INCOMING;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so each holder is only rebound with rows of its own
        // kind.
        int layout = viewType == VIEW_TYPE_OUTCOMING ? R.layout.chatkit_item_outcoming_message : R.layout.chatkit_item_incoming_message;
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        final MESSAGE message = items.get(position);
        holder.tvText.setText(message.getText());
        holder.tvTime.setText(message.getCreatedAt() == null ? ""
                : new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(message.getCreatedAt()));
        IUser user = message.getUser();
        // A layout may lack the name or avatar view, in which case findViewById gave null, so each
        // is filled only when present.
        if (holder.tvName != null) {
            holder.tvName.setText(user == null ? "" : user.getName());
        }
        if (holder.ivAvatar != null) {
            // Uses the same avatar rule as the dialogs list: a drawable id written as text, or a
            // source for the ImageLoader.
            DialogsListAdapter.loadAvatar(imageLoader, holder.ivAvatar, user == null ? null : user.getAvatar());
        }
        // Selection state for a recycled row comes from the set, not from the view's previous
        // state.
        holder.itemView.setSelected(selected.contains(message));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without selection mode the long press is not consumed.
                if (selectionListener == null) {
                    return false;
                }
                toggleSelection(message, v);
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain click toggles only once something is selected; with nothing selected,
                // clicks do nothing.
                if (selectionListener != null && !selected.isEmpty()) {
                    toggleSelection(message, v);
                }
            }
        });
    }

    private void toggleSelection(MESSAGE message, View view) {
        // remove returns false when the message was not selected, so one call either selects or
        // deselects. Example: select two messages, then click one of them, and the listener hears
        // 1.
        if (!selected.remove(message)) {
            selected.add(message);
        }
        view.setSelected(selected.contains(message));
        selectionListener.onSelectionChanged(selected.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a LinearLayoutManager gives first and last visible positions; with any other kind,
        // the scroll listener below returns at once.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        // A listener is added on every attach, so attaching to a second RecyclerView adds one
        // there too.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (layoutManager == null) {
                    return;
                }
                if (firstVisiblePositionListener != null) {
                    firstVisiblePositionListener.onFirstVisiblePosition(layoutManager.findFirstVisibleItemPosition());
                }
                int total = getItemCount();
                // Example: after a page raises the count from 20 to 40, the flag clears and 40
                // becomes the new baseline.
                if (total > loadMoreTotal) {
                    // New messages came in since the last request: it is done.
                    loadingMore = false;
                    loadMoreTotal = total;
                }
                if (loadMoreListener != null && !loadingMore && total > 0
                        && layoutManager.findLastVisibleItemPosition() + LOAD_MORE_THRESHOLD > total) {
                    // Set before calling out, so later scroll events wait until the count grows. A
                    // page that brings no items therefore also stops further requests until clear.
                    loadingMore = true;
                    // Pages count from 1; totalItemsCount tells the listener how many messages are
                    // already loaded.
                    loadMorePage++;
                    loadMoreListener.onLoadMore(loadMorePage, total);
                }
            }
        });
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView tvText;
        final TextView tvTime;
        final TextView tvName;
        final ImageView ivAvatar;

        MessageViewHolder(View itemView) {
            super(itemView);
            // Both layouts are searched for the same ids; any view a layout lacks stays null.
            tvText = itemView.findViewById(R.id.messageText);
            tvTime = itemView.findViewById(R.id.messageTime);
            tvName = itemView.findViewById(R.id.messageUserName);
            ivAvatar = itemView.findViewById(R.id.messageUserAvatar);
        }
    }

    public interface SelectionListener {
        /**
         * count is the size of the selection after the change, and 0 when the last selected
         * message is removed.
         */
        void onSelectionChanged(int count);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    /**
     * Hears the first visible position of the list.
     */
    public interface OnGetFirstVisiblePosition {
        void onFirstVisiblePosition(int position);
    }
}

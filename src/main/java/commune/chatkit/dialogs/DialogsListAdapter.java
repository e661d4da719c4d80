/*
 * Holds a list of conversations and binds one row per item: the avatar via loadAvatar, the name,
 * the last message's text and time, and an unread badge. Clicks and long clicks on a row go to
 * optional listeners, together with that row's item. setItems swaps the whole list and redraws
 * every row. loadAvatar is static, so the message list uses the same avatar rule for authors.
 */
package commune.chatkit.dialogs;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import commune.chatkit.commons.ImageLoader;
import commune.chatkit.commons.models.IDialog;
import commune.chatkit.commons.models.IMessage;

/**
 * Rows of the dialogs list: avatar, name, last message, its time and the unread count.
 */
public class DialogsListAdapter<DIALOG extends IDialog>
        extends RecyclerView.Adapter<DialogsListAdapter.DialogViewHolder> {

    private final ImageLoader imageLoader;
    /**
     * The list passed to setItems is kept, not copied; later changes to it appear only after
     * another notify call.
     */
    private List<DIALOG> items = new ArrayList<>();
    private OnDialogClickListener<DIALOG> onDialogClickListener;
    private OnDialogLongClickListener<DIALOG> onDialogLongClickListener;

    public DialogsListAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setItems(List<DIALOG> items) {
        // null becomes an empty list, so getItemCount never fails.
        this.items = items == null ? new ArrayList<DIALOG>() : items;
        notifyDataSetChanged();
    }

    public void setOnDialogClickListener(OnDialogClickListener<DIALOG> listener) {
        this.onDialogClickListener = listener;
    }

    public void setOnDialogLongClickListener(OnDialogLongClickListener<DIALOG> listener) {
        this.onDialogLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatkit_item_dialog, parent, false);
        return new DialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DialogViewHolder holder, int position) {
        final DIALOG dialog = items.get(position);
        loadAvatar(imageLoader, holder.ivAvatar, dialog.getDialogPhoto());
        holder.tvName.setText(dialog.getDialogName());
        IMessage last = dialog.getLastMessage();
        // A conversation without a last message shows empty text.
        String text = last == null ? null : last.getText();
        holder.tvLastMessage.setText(text);
        // The time is blank when there is no text or no creation time, so a row never shows a time
        // without a message.
        holder.tvDate.setText(TextUtils.isEmpty(text) || last.getCreatedAt() == null ? ""
                : new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(last.getCreatedAt()));
        int unread = dialog.getUnreadCount();
        holder.tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // The count is set even when the badge is hidden, so a recycled row never keeps an old
        // number.
        holder.tvUnread.setText(String.valueOf(unread));
        // Handlers are rebuilt on every bind, so a recycled row reports the item it shows now, not
        // the one it showed first.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onDialogClick(dialog);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onDialogLongClickListener != null) {
                    onDialogLongClickListener.onDialogLongClick(dialog);
                }
                // Returns true only when a listener exists; without one, the long press is not
                // consumed.
                return onDialogLongClickListener != null;
            }
        });
    }

    /**
     * A photo that is the number of a drawable is shown as it; anything else goes to the ImageLoader
     * over the default avatar.
     */
    public static void loadAvatar(ImageLoader imageLoader, ImageView imageView, String photo) {
        int resId = 0;
        // A string of up to ten digits is read as a resource id; longer digit runs and any other
        // text go to the ImageLoader. It is parsed as a long because ten digits can exceed int
        // range; the cast then keeps the low 32 bits.
        if (photo != null && photo.matches("\\d{1,10}")) {
            resId = (int) Long.parseLong(photo);
            try {
                // getResourceName throws for a number that is not a resource, so such a photo
                // falls through to the loader.
                imageView.getResources().getResourceName(resId);
            } catch (Resources.NotFoundException e) {
                resId = 0;
            }
        }
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            // The default avatar goes in first, so a recycled view never keeps the previous row's
            // picture while the loader works or when nothing is loaded.
            imageView.setImageResource(R.drawable.tx_1);
            if (imageLoader != null && !TextUtils.isEmpty(photo)) {
                imageLoader.loadImage(imageView, photo);
            }
        }
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the view tree.
     */
    static class DialogViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvLastMessage;
        final TextView tvDate;
        final TextView tvUnread;

        DialogViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.dialogAvatar);
            tvName = itemView.findViewById(R.id.dialogName);
            tvLastMessage = itemView.findViewById(R.id.dialogLastMessage);
            tvDate = itemView.findViewById(R.id.dialogDate);
            tvUnread = itemView.findViewById(R.id.dialogUnreadBubble);
        }
    }

    public interface OnDialogClickListener<DIALOG extends IDialog> {
        void onDialogClick(DIALOG dialog);
    }

    public interface OnDialogLongClickListener<DIALOG extends IDialog> {
        void onDialogLongClick(DIALOG dialog);
    }
}

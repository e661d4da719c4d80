/*
 * A vertical RecyclerView that takes a DialogsListAdapter through its typed setAdapter.
 */
package commune.chatkit.dialogs;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import commune.chatkit.commons.models.IDialog;

/**
 * The list of conversations, one row each.
 */
public class DialogsList extends RecyclerView {

    public DialogsList(Context context) {
        this(context, null);
    }

    public DialogsList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Top to bottom and not reversed, so item 0 is the top row.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public <DIALOG extends IDialog> void setAdapter(DialogsListAdapter<DIALOG> adapter) {
        // An overload, not an override, so RecyclerView's plain setAdapter(Adapter) can still be
        // called.
        super.setAdapter(adapter);
    }
}

/*
 * Keeps the support library's divider drawing and swaps in the guild divider shape.
 */
package commune.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.privirio.floatingcloudsdk.R;

/**
 * 列表分隔线。orientation：0 横向，1 纵向（同 LinearLayoutManager 的常量）。
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        // The shape's intrinsic size sets the divider's thickness.
        setDrawable(ContextCompat.getDrawable(context, R.drawable.shape_guild_divider));
    }
}

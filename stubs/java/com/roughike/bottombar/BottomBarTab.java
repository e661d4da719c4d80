// Stand-in for BottomBar's tab (com.roughike.bottombar), which no registry serves: a title with an
// optional icon above it, coloured by whether the tab is selected, and a badge with a count
// (commune/fragment/MainGroupFragment.refreshBadgerCount).
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BottomBarTab extends FrameLayout {

    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_UNSELECTED = 0xFF888888;

    private final TextView mTitle;
    private final TextView mBadge;

    BottomBarTab(Context context, String title, Drawable icon) {
        super(context);
        mTitle = new TextView(context);
        mTitle.setText(title);
        mTitle.setGravity(Gravity.CENTER);
        int iconSize = (int) (24 * context.getResources().getDisplayMetrics().density); // icon and label fit the bar
        if (icon != null) icon.setBounds(0, 0, iconSize, iconSize);
        mTitle.setCompoundDrawables(null, icon, null, null);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mBadge = new TextView(context);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setTextSize(10);
        mBadge.setGravity(Gravity.CENTER);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        mBadge.setPadding(pad, 0, pad, 0);
        GradientDrawable round = new GradientDrawable();
        round.setColor(Color.RED);
        round.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        mBadge.setBackground(round);
        mBadge.setVisibility(View.GONE);
        addView(mBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setSelectedState(false);
    }

    /**
     * Only the title colour changes in this stub. By default, BottomBar also hides the badge of
     * the active tab, but here the badge stays shown on the selected tab.
     */
    void setSelectedState(boolean selected) {
        mTitle.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
    }

    /** Shows count on the badge; 0 or less hides it. */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            mBadge.setVisibility(View.GONE);
        } else {
            mBadge.setText(String.valueOf(count));
            mBadge.setVisibility(View.VISIBLE);
        }
    }
}

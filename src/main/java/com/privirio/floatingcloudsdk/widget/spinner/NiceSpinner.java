/*
 * Keeps its choices in mItems and builds the drop-down ListPopupWindow lazily on the first tap,
 * with an adapter backed by that same list. attachDataSource copies in new choices and drops the
 * popup, so the next tap builds a fresh one. A tap with no choices does nothing. The item click
 * handler sets the text, closes the popup and then passes the position to the listener.
 */
package com.privirio.floatingcloudsdk.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Text view that drops down a list of choices when tapped. Picking one shows it as the text and
 * tells the OnItemSelectedListener its position; getSelectText gives the choice at a position.
 */
public class NiceSpinner extends TextView {
    /**
     * The caller's choices, copied; the popup's adapter reads this list directly, and only
     * attachDataSource changes it.
     */
    private final List<String> mItems = new ArrayList<String>();
    private ListPopupWindow mPopup;
    private AdapterView.OnItemSelectedListener mListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mItems.isEmpty()) {
                    // popup() creates the window on first use, so a spinner that is empty or has
                    // no data yet never builds one.
                    popup().show();
                }
            }
        });
    }

    private ListPopupWindow popup() {
        if (mPopup == null) {
            mPopup = new ListPopupWindow(getContext());
            // Anchored to this view so the list opens beneath it.
            mPopup.setAnchorView(this);
            // Modal, so a touch outside closes the popup instead of reaching the views below.
            mPopup.setModal(true);
            mPopup.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.sdk_dialog_common_item, mItems));
            mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setText(mItems.get(position));
                    mPopup.dismiss();
                    if (mListener != null) {
                        // The listener gets the popup's list view as parent, not this spinner.
                        mListener.onItemSelected(parent, view, position, id);
                    }
                }
            });
        }
        return mPopup;
    }

    public void attachDataSource(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        // Dropping the popup makes the next tap build a new one with a fresh adapter over the new
        // items. The text already shown is left as it was.
        mPopup = null;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mListener = listener;
    }

    public String getSelectText(int position) {
        // Throws IndexOutOfBoundsException for a position outside the attached choices.
        return mItems.get(position);
    }
}

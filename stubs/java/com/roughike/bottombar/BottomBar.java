// Stand-in for BottomBar (com.roughike.bottombar), which no registry serves. Written from its caller
// (commune/fragment/MainGroupFragment): a row of tabs read from the XML resource named by the layout's
// app:bb_tabXmlResource (<tab id title icon>); a tap or selectTabAtPosition selects a tab and tells
// OnTabSelectListener its id, or OnTabReselectListener when it was already selected. Setting the select
// listener tells it the current tab at once.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.privirio.floatingcloudsdk.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private int mCurrentPosition;
    private OnTabSelectListener mSelectListener;
    private OnTabReselectListener mReselectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabsRes = a.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        a.recycle();
        if (tabsRes != 0) {
            loadTabs(tabsRes);
        }
    }

    /**
     * Only a tab's id, title and icon are read here. Colour attributes a tab element may carry,
     * such as activeColor or inActiveColor, which BottomBar honours, are ignored, and every tab
     * uses the two fixed colours of BottomBarTab.
     */
    private void loadTabs(int xmlRes) {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                    String title = titleRes != 0 ? getResources().getString(titleRes) : parser.getAttributeValue(null, "title");
                    int iconRes = parser.getAttributeResourceValue(null, "icon", 0);
                    Drawable icon = iconRes != 0 ? ContextCompat.getDrawable(getContext(), iconRes) : null;
                    BottomBarTab tab = new BottomBarTab(getContext(), title, icon);
                    tab.setId(parser.getAttributeResourceValue(null, "id", View.NO_ID));
                    final int position = mTabs.size();
                    tab.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectTabAtPosition(position);
                        }
                    });
                    mTabs.add(tab);
                    addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("BottomBar: cannot read the tab resource", e);
        } finally {
            parser.close();
        }
        if (!mTabs.isEmpty()) {
            mTabs.get(mCurrentPosition).setSelectedState(true);
        }
    }

    public BottomBarTab getTabWithId(int tabId) {
        for (BottomBarTab tab : mTabs) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mSelectListener = listener;
        if (listener != null && !mTabs.isEmpty()) {
            listener.onTabSelected(mTabs.get(mCurrentPosition).getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        mReselectListener = listener;
    }

    public void selectTabAtPosition(int position) {
        int tabId = mTabs.get(position).getId();
        if (position == mCurrentPosition) {
            if (mReselectListener != null) {
                mReselectListener.onTabReSelected(tabId);
            }
            return;
        }
        mTabs.get(mCurrentPosition).setSelectedState(false);
        mCurrentPosition = position;
        mTabs.get(position).setSelectedState(true);
        if (mSelectListener != null) {
            mSelectListener.onTabSelected(tabId);
        }
    }
}

/*
 * Shows the customer-service menu with four buttons, each of which pushes another fragment with
 * start(). The suggestion and online buttons open their own fragments. The others open
 * BrowserFragment on "/callcenter.aspx" with "10005" or "10006".
 */
package com.privirio.floatingcloudsdk.ui.u8sdk;

import android.os.Bundle;
import android.view.View;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.ui.BrowserFragment;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.ui.ServersOnLineFragment;
import com.privirio.floatingcloudsdk.ui.SuggestionFragment;

public class U8ServersCenterFragment extends HomeFragment implements View.OnClickListener {

    /**
     * The arguments Bundle is empty; it is set only so the fragment has one.
     */
    public static U8ServersCenterFragment newInstance() {

        Bundle args = new Bundle();
        U8ServersCenterFragment fragment = new U8ServersCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.u8_activity_servers_center;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "客服中心";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.findViewById(R.id.btn_suggestion).setOnClickListener(this);
        view.findViewById(R.id.btn_online).setOnClickListener(this);
        view.findViewById(R.id.btn_game_desc).setOnClickListener(this);
        view.findViewById(R.id.btn_problems).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // The final else covers btn_problems and any other id, which opens the "10006" page.
        if (viewId == R.id.btn_suggestion) {
            start(SuggestionFragment.newInstance());
        } else if (viewId == R.id.btn_online) {
            start(ServersOnLineFragment.newInstance());
        } else if (viewId == R.id.btn_game_desc) {
            start(BrowserFragment.newInstance("10005", "/callcenter.aspx"));
        } else {
            start(BrowserFragment.newInstance("10006", "/callcenter.aspx"));
        }
    }
}

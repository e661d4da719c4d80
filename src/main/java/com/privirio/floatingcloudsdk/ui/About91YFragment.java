/*
 * Shows the help-and-about screen from the sdk_fragment_about layout, with the fixed title 帮助与关于
 * and no right-hand view. initView then writes the package's version name into tv_version.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.utils.TDevice;

/**
 * 帮助与关于
 */
public class About91YFragment extends HomeFragment {

    public static About91YFragment newInstance() {
        Bundle args = new Bundle();
        About91YFragment fragment = new About91YFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_about;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "帮助与关于";
    }

    @Override
    public void initView(View view) {
        // An empty version name from TDevice shows as 版本号： with nothing after it.
        super.initView(view);
        ((TextView) view.findViewById(R.id.tv_version)).setText("版本号：" + TDevice.getVersionName());
    }
}

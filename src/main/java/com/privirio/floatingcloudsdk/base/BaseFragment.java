/*
 * Template for fragments: subclasses give a layout id and fill in initView and initData, which the
 * base calls in a fixed order.
 */
package com.privirio.floatingcloudsdk.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

/**
 * Plain fragment base: inflates getLayoutId(), hands the view to initView, and calls initData once
 * the enter animation has ended.
 */
public abstract class BaseFragment extends SupportFragment {

    public abstract int getLayoutId();

    protected void initView(View view) {
    }

    protected void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot false leaves attaching to the fragment system, which adds
        // the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Data work waits until the enter animation ends, so it always runs after initView and not
        // during the transition.
        initData();
    }
}

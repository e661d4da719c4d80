/*
 * Supplies BindPhoneFragment as the root that BaseContainerFragment adds to its child container.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;

import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

/**
 * Container of {@link BindPhoneFragment} (绑定手机), with its own child stack.
 */
public class BindPhoneRootFragment extends BaseContainerFragment {

    /**
     * The bundle is empty but set, so getArguments returns a bundle rather than null.
     */
    public static BindPhoneRootFragment newInstance() {
        Bundle args = new Bundle();
        BindPhoneRootFragment fragment = new BindPhoneRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SupportFragment newRootFragment() {
        return BindPhoneFragment.newInstance();
    }
}

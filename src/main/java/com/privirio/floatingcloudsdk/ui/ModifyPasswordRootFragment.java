/*
 * Supplies ModifyPasswordFragment as the root that BaseContainerFragment adds once and whose back
 * presses it handles within its child stack.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;

import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

/**
 * Container of {@link ModifyPasswordFragment} (修改保险箱密码), with its own child stack.
 */
public class ModifyPasswordRootFragment extends BaseContainerFragment {

    /**
     * The empty bundle is still set, so getArguments gives a bundle, not null.
     */
    public static ModifyPasswordRootFragment newInstance() {
        Bundle args = new Bundle();
        ModifyPasswordRootFragment fragment = new ModifyPasswordRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SupportFragment newRootFragment() {
        return ModifyPasswordFragment.newInstance();
    }
}

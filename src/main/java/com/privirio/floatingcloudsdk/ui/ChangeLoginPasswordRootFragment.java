/*
 * Supplies ChangeLoginPasswordFragment as the root that BaseContainerFragment adds once and whose
 * back presses it handles within its child stack.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;

import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

/**
 * Container of {@link ChangeLoginPasswordFragment} (修改登录密码), with its own child stack.
 */
public class ChangeLoginPasswordRootFragment extends BaseContainerFragment {

    /**
     * The empty bundle is still set, so getArguments gives a bundle, not null.
     */
    public static ChangeLoginPasswordRootFragment newInstance() {
        Bundle args = new Bundle();
        ChangeLoginPasswordRootFragment fragment = new ChangeLoginPasswordRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SupportFragment newRootFragment() {
        return ChangeLoginPasswordFragment.newInstance();
    }
}

/*
 * Lets a child screen hand a fragment to its host to start.
 */
package com.privirio.floatingcloudsdk.inter;

import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

/**
 * Asks the host screen to start the given fragment.
 */
public interface OnStartFragmentListener {
    void onStartEvent(SupportFragment toFragment);
}

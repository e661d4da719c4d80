/*
 * Supplies FragmentAnimator's four slide animations through its constructor, so a screen using it
 * slides in from the right and slides back out to the right on pop.
 */
package com.privirio.floatingcloudsdk.fragmentation.anim;

import com.privirio.floatingcloudsdk.R;

/**
 * The new screen slides in from the right over the old one; on pop it slides back out to the right.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {

    public DefaultHorizontalAnimator() {
        super(R.anim.fragmentation_h_enter, R.anim.fragmentation_h_exit,
                R.anim.fragmentation_h_pop_enter, R.anim.fragmentation_h_pop_exit);
    }
}

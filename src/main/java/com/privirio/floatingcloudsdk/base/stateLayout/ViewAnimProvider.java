/*
 * Supplies the animations for showing and for hiding a view.
 */
package com.privirio.floatingcloudsdk.base.stateLayout;

import android.view.animation.Animation;

public interface ViewAnimProvider {

    Animation showAnimation();

    Animation hideAnimation();
}

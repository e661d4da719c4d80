/*
 * Builds fade animations for a view. Show runs opacity 0 to 1 over 200 ms with deceleration, and
 * hide runs 1 to 0 over 200 ms with accelerate-decelerate easing. Each call makes a new Animation,
 * so two callers never share one object.
 */
package com.privirio.floatingcloudsdk.base.stateLayout;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * 视图动画提供类
 *
 */
public class FadeViewAnimProvider implements ViewAnimProvider {

    @Override
    public Animation showAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    @Override
    public Animation hideAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        return animation;
    }
}

/*
 * Activity side of the screen stack. It remembers the root screen's container and creates the
 * FragmentAnimator once, on demand. It routes start, pop, find and back presses to FragmentStack
 * with its support FragmentManager. loadRootFragment must run before any start that finds no top
 * screen, because such a start loads into the stored container id.
 */
package com.privirio.floatingcloudsdk.fragmentation;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.privirio.floatingcloudsdk.fragmentation.anim.DefaultHorizontalAnimator;
import com.privirio.floatingcloudsdk.fragmentation.anim.FragmentAnimator;

/**
 * Hosts the screen stack in its support FragmentManager.
 */
public class SupportActivity extends FragmentActivity {
    private FragmentAnimator mFragmentAnimator;
    /**
     * Set by loadRootFragment; it stays 0 until then, and start uses it as the container when no
     * screen is on top.
     */
    private int mContainerId;

    /**
     * Animations of every screen change; read once.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    FragmentAnimator getFragmentAnimator() {
        // Built lazily, so a subclass's override of onCreateFragmentAnimator runs after
        // construction.
        if (mFragmentAnimator == null) {
            mFragmentAnimator = onCreateFragmentAnimator();
        }
        return mFragmentAnimator;
    }

    /**
     * Adds the first screen to containerId, with no back stack entry and no animation.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        mContainerId = containerId;
        FragmentStack.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    public void start(SupportFragment toFragment) {
        start(toFragment, SupportFragment.STANDARD);
    }

    /**
     * Starts toFragment over the top screen. With SINGLETASK a screen of the same class already in
     * the stack is brought back instead: the screens above it are popped and the bundle given to
     * toFragment.putNewBundle reaches it through onNewBundle.
     */
    public void start(SupportFragment toFragment, int launchMode) {
        FragmentManager fm = getSupportFragmentManager();
        if (launchMode == SupportFragment.SINGLETASK) {
            // Matches the exact class of toFragment. The new toFragment instance then only carries
            // its bundle and is never added.
            SupportFragment existing = FragmentStack.find(fm, toFragment.getClass());
            if (existing != null) {
                FragmentStack.popAbove(fm, existing);
                existing.handleNewBundle(toFragment);
                return;
            }
        }
        SupportFragment top = FragmentStack.top(fm);
        // With no shown screen, the new one becomes a root in the stored container, without a back
        // stack entry or animation.
        if (top == null) {
            FragmentStack.loadRoot(fm, mContainerId, toFragment);
        } else {
            FragmentStack.start(fm, top, toFragment, getFragmentAnimator());
        }
    }

    /**
     * Pops the top screen.
     */
    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return FragmentStack.find(getSupportFragmentManager(), fragmentClass);
    }

    /**
     * The top screen (its children first) may take the back press; otherwise it goes to
     * onBackPressedSupport.
     */
    @Override
    public void onBackPressed() {
        // dispatchBack walks from the top screen down through its child managers; only when none
        // of them returns true does the activity handle the press.
        if (!FragmentStack.dispatchBack(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /**
     * Pops the top screen; with no screen left to pop, the activity's own back (finish).
     */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            finish();
        }
    }
}

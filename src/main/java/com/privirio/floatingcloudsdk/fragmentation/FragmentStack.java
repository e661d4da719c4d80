/*
 * Implements the screen stack with plain FragmentManager calls, for both SupportActivity and
 * SupportFragment. start and loadRoot write the stack state; top, below, entryIndex and popAbove
 * read it back. The order is recovered from fm.getFragments(), taking later entries as later
 * added, together with back stack entries named by each started screen's tag. Tags must therefore
 * differ between screens, which tagOf provides for untagged fragments.
 */
package com.privirio.floatingcloudsdk.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.privirio.floatingcloudsdk.fragmentation.anim.FragmentAnimator;

import java.util.List;

/**
 * Stack operations on one FragmentManager. A started screen is added to the container of the
 * screen that started it, which is hidden (not destroyed); each start is one back stack entry named
 * by the new screen's tag. A root screen has no entry. Transactions are committed, so they run on
 * the next pass of the main looper.
 */
public final class FragmentStack {

    private FragmentStack() {
    }

    /**
     * The screen on top: the last added SupportFragment that is shown, or null.
     */
    public static SupportFragment top(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        // Scans from the end, so the most recently added shown screen wins. Screens hidden under a
        // started screen are skipped, and so are pages whose user visible hint is false.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /**
     * The screen under f in its container (the one f was started over), or null.
     */
    public static SupportFragment below(FragmentManager fm, Fragment f) {
        List<Fragment> fragments = fm.getFragments();
        // indexOf gives -1 when f is not in the list, so the loop never runs and null is returned.
        // Only screens in the same container, with the same id, count.
        for (int i = fragments.indexOf(f) - 1; i >= 0; i--) {
            Fragment g = fragments.get(i);
            if (g instanceof SupportFragment && g.getId() == f.getId()) {
                return (SupportFragment) g;
            }
        }
        return null;
    }

    /**
     * Index of the back stack entry that added f, or -1 when f is a root screen.
     */
    public static int entryIndex(FragmentManager fm, Fragment f) {
        String tag = f.getTag();
        // A null tag ends the loop at once and gives -1.
        for (int i = fm.getBackStackEntryCount() - 1; tag != null && i >= 0; i--) {
            if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    static <T extends SupportFragment> T find(FragmentManager fm, Class<T> cls) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            // Matches the exact class only, so a subclass of cls is not found; null entries are
            // skipped, and the last added match is returned.
            if (f != null && f.getClass() == cls) {
                return cls.cast(f);
            }
        }
        return null;
    }

    static void loadRoot(FragmentManager fm, int containerId, SupportFragment to) {
        // No addToBackStack call, so a root screen can't be popped and entryIndex gives -1 for it.
        fm.beginTransaction().add(containerId, to, tagOf(to)).commit();
    }

    /**
     * Adds to over from (hidden) in from's container, as one back stack entry.
     */
    static void start(FragmentManager fm, SupportFragment from, SupportFragment to, FragmentAnimator animator) {
        String tag = tagOf(to);
        FragmentTransaction ft = fm.beginTransaction();
        if (animator != null) {
            // The pop animations play when this entry is later popped.
            ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        }
        ft.hide(from).add(from.getId(), to, tag).addToBackStack(tag).commit();
    }

    /**
     * Pops every entry above f, so that f is on top again (all entries when f is a root screen).
     */
    static void popAbove(FragmentManager fm, Fragment f) {
        // Example: with entries [A, B, C] and f added by A at index 0, first is 1 and the pop runs
        // from B inclusive, leaving f on top. For a root screen, first is 0 and all entries go.
        // When f's entry is already the last one, nothing is popped.
        int first = entryIndex(fm, f) + 1;
        if (first < fm.getBackStackEntryCount()) {
            fm.popBackStack(fm.getBackStackEntryAt(first).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Offers a back press to the top screen's own children first, then to the top screen.
     */
    static boolean dispatchBack(FragmentManager fm) {
        SupportFragment top = top(fm);
        return top != null && (dispatchBack(top.getChildFragmentManager()) || top.onBackPressedSupport());
    }

    private static String tagOf(Fragment f) {
        // Builds a tag from the class name and identity hash, so two instances of one class get
        // different back stack names.
        return f.getTag() != null ? f.getTag() : f.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(f));
    }
}

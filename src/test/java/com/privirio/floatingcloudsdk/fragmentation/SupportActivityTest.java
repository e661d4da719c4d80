/*
 * Exercises the fragment stack of SupportActivity and SupportFragment on a Robolectric activity.
 * start hides the starter and adds a back stack entry, and pop shows the starter again. A result
 * travels back on pop, SINGLETASK pops down to an instance already in the stack, and startWithPop
 * swaps the top screen. HostActivity counts back presses that reach the activity, and Page records
 * the callbacks made on it, so each test drives the stack and then reads those fields. settle runs
 * the main looper one second ahead after every step, because commits and enter animations only
 * complete then.
 */
package com.privirio.floatingcloudsdk.fragmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SupportActivityTest {

    public static class HostActivity extends SupportActivity {
        /**
         * Counts back presses the top fragment did not consume; super then pops the stack or
         * finishes the activity.
         */
        int backs;

        @Override
        public void onBackPressedSupport() {
            backs++;
            super.onBackPressedSupport();
        }
    }

    public static class Page extends SupportFragment {
        /**
         * Set by onFragmentResult; requestCode and resultCode stay 0, and result stays null, until
         * a result is delivered.
         */
        int requestCode;
        int resultCode;
        Bundle result;
        Bundle newBundle;
        /**
         * Set once the enter animation has ended, which settle allows time for.
         */
        boolean entered;
        /**
         * What onBackPressedSupport returns: true keeps the back press in this fragment.
         */
        boolean consumeBack;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected void onEnterAnimationEnd(Bundle savedInstanceState) {
            entered = true;
        }

        @Override
        protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            result = data;
        }

        @Override
        protected void onNewBundle(Bundle args) {
            newBundle = args;
        }

        @Override
        public boolean onBackPressedSupport() {
            return consumeBack;
        }
    }

    /**
     * A separate class, so that findFragment can pick this page out of the stack by its type.
     */
    public static class GuildPage extends Page {
    }

    private HostActivity activity;
    private FragmentManager fm;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    /** Runs the commits and lets the enter animations end. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Page loadRoot() {
        Page root = new Page();
        // The root gets no back stack entry, so the counts below start from 0.
        activity.loadRootFragment(android.R.id.content, root);
        settle();
        return root;
    }

    @Test
    public void startHidesTheStarterAndPopShowsItAgain() {
        Page root = loadRoot();
        Page second = new Page();
        root.start(second);
        settle();

        // One entry, for second; root stays added but hidden.
        assertEquals(1, fm.getBackStackEntryCount());
        assertSame(second, fm.findFragmentById(android.R.id.content));
        assertTrue(root.isHidden());
        assertFalse(root.isSupportVisible());
        assertTrue(second.isSupportVisible());
        assertTrue(second.entered);

        second.pop();
        settle();

        assertEquals(0, fm.getBackStackEntryCount());
        assertFalse(second.isAdded());
        assertFalse(root.isHidden());
        assertTrue(root.isSupportVisible());
    }

    @Test
    public void startForResultDeliversTheResultWhenPopped() {
        Page root = loadRoot();
        Page child = new Page();
        root.startForResult(child, 100);
        settle();
        Bundle data = new Bundle();
        data.putInt("icon", 7);
        child.setFragmentResult(200, data);
        // Setting the result delivers nothing yet. root receives request 100, result 200 and the
        // bundle only when child is popped.
        assertNull(root.result);

        child.pop();
        settle();

        assertEquals(100, root.requestCode);
        assertEquals(200, root.resultCode);
        assertEquals(7, root.result.getInt("icon"));
    }

    @Test
    public void singleTaskBringsBackTheSameInstanceWithTheNewBundle() {
        Page root = loadRoot();
        GuildPage guild = new GuildPage();
        Bundle args = new Bundle();
        args.putBoolean("is_login", false);
        guild.setArguments(args);
        root.start(guild);
        settle();
        guild.start(new Page());
        settle();
        assertEquals(2, fm.getBackStackEntryCount());

        GuildPage found = activity.findFragment(GuildPage.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_login", true);
        // The new bundle is stored on the instance before the instance is brought back.
        found.putNewBundle(bundle);
        // SINGLETASK finds guild already in the stack, pops the page above it and hands over the
        // new bundle, so 2 entries become 1.
        activity.start(found, SupportFragment.SINGLETASK);
        settle();

        assertSame(guild, found);
        assertEquals(1, fm.getBackStackEntryCount());
        assertSame(guild, FragmentStack.top(fm));
        assertTrue(guild.newBundle.getBoolean("is_login"));
        // is_login reads true from the arguments too, not only from the bundle given to
        // onNewBundle.
        assertTrue(guild.getArguments().getBoolean("is_login"));
    }

    @Test
    public void startWithPopTakesTheStartersPlaceInTheStack() {
        Page root = loadRoot();
        Page success = new Page();
        root.start(success);
        settle();
        Page main = new Page();
        // main takes the place of success: the count stays 1, and root, still hidden, is what
        // main's pop returns to.
        success.startWithPop(main);
        settle();

        assertEquals(1, fm.getBackStackEntryCount());
        assertFalse(success.isAdded());
        assertTrue(main.isSupportVisible());
        assertTrue(root.isHidden());

        main.pop();
        settle();
        assertEquals(0, fm.getBackStackEntryCount());
        assertTrue(root.isSupportVisible());
    }

    @Test
    public void backGoesToTheTopScreenFirstThenPopsThenReachesTheActivity() {
        Page root = loadRoot();
        Page top = new Page();
        top.consumeBack = true;
        root.start(top);
        settle();
        // top consumes the press, so nothing is popped and the activity's handler is not called.
        activity.onBackPressed();
        settle();
        assertEquals(1, fm.getBackStackEntryCount());
        assertEquals(0, activity.backs);

        top.consumeBack = false;
        // Not consumed this time: the activity's handler runs and pops top.
        activity.onBackPressed();
        settle();
        assertEquals(0, fm.getBackStackEntryCount());
        assertEquals(1, activity.backs);
        assertFalse(activity.isFinishing());

        // With only the root left, back reaches the activity again and this time finishes it.
        activity.onBackPressed();
        assertEquals(2, activity.backs);
        assertTrue(activity.isFinishing());
    }
}

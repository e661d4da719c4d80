/*
 * Robolectric tests of the SDK's static Main entry points, called the way a host game calls them.
 * HostActivity records each JSON string the SDK sends back. boot builds the activity and sets site
 * id 7 before each test, and each test calls Main, then runs the main looper before it asserts.
 * Screens show up as fragments in the host's fragment manager and are read through
 * FragmentStack.top; the menu is a dialog read from ShadowDialog. The looper must be idled after
 * each call, because the assertions only hold once the posted work has run.
 */
package com.privirio.floatingcloudsdk;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.privirio.floatingcloudsdk.fragmentation.FragmentStack;
import com.privirio.floatingcloudsdk.ui.ForgetLoginPswFragmet;
import com.privirio.floatingcloudsdk.ui.SettingFragment;
import com.privirio.floatingcloudsdk.ui.dialog.MenuDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.velrono.cpp.CloudSDKProxyActivity;
import org.velrono.cpp.Main;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudGameSDKTest {

    /**
     * A host game's activity as the SDK expects it (the other tests boot it too).
     */
    public static class HostActivity extends CloudSDKProxyActivity {
        /**
         * Every JSON string passed to doCallback, in arrival order; the tests read it by index.
         */
        public final List<String> callbacks = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so that the window is built with an AppCompat theme;
            // Main.init then runs on the created activity.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            Main.init(this, getApplicationContext());
        }

        @Override
        public void doCallback(String json) {
            callbacks.add(json);
        }
    }

    private HostActivity host;

    @Before
    public void boot() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Runs after the activity exists; initStoresWhatTheGameReadsBack expects this 7 back from
        // velrono_getSiteID.
        Main.velrono_initWithSiteid(7);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object topScreen() {
        // Null when no SDK screen is in the stack, as gameClosesEveryScreenAtOnce asserts.
        return FragmentStack.top(host.getSupportFragmentManager());
    }

    @Test
    public void showsScreensOverTheGameAndBackClosesThem() {
        Main.velrono_showSet();
        idle();
        assertTrue(Main.isSDKVisibly());
        assertTrue(topScreen() instanceof SettingFragment);

        Main.velrono_showForgetPassword();
        idle();
        assertTrue(topScreen() instanceof ForgetLoginPswFragmet);

        // Back removes one screen at a time: first the forget-password screen, then the settings
        // screen, after which the SDK is hidden and the container holds no fragment.
        host.onBackPressed();
        idle();
        assertTrue(topScreen() instanceof SettingFragment);
        host.onBackPressed();
        idle();
        assertFalse(Main.isSDKVisibly());
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.fl_container));
    }

    @Test
    public void gameClosesEveryScreenAtOnce() {
        Main.velrono_showSet();
        idle();
        Main.velrono_showForgetPassword();
        idle();
        // One call removes both screens and leaves no back stack entry.
        Main.finishSDK();
        idle();
        assertFalse(Main.isSDKVisibly());
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(topScreen());
    }

    @Test
    public void initStoresWhatTheGameReadsBack() {
        assertEquals(7, Main.velrono_getSiteID());
        assertEquals(1001, Main.velrono_getUnionID());
        assertEquals(2001, Main.velrono_getGameID());
        assertEquals("1001", Main.velrono_getAppStringMetaData("UMENG_CHANNEL"));
        assertTrue(Main.velrono_getSoundState());
    }

    @Test
    public void resultsReachTheGame() {
        Main.velrono_hideMenu();
        // Checked without idling the looper: hideMenu's report is already the first callback when
        // the call returns.
        assertEquals("{\"type\":\"hideMenu\"}", host.callbacks.get(0));
    }

    @Test
    public void menuLeavesOutHiddenEntriesAndOpensTheTappedOne() {
        Main.velrono_hidePayCenter(true);
        Main.velrono_showMenu(0);
        idle();
        MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // The pay-centre entry hidden before the menu opens is GONE in the dialog.
        assertEquals(View.GONE, menu.findViewById(R.id.ll_charge_center).getVisibility());

        // Tapping an entry closes the menu and opens that entry's screen.
        menu.findViewById(R.id.ll_setting).performClick();
        idle();
        assertFalse(menu.isShowing());
        assertTrue(topScreen() instanceof SettingFragment);
        // The flag set at the start is cleared again so that the tests that follow see the pay
        // centre.
        Main.velrono_hidePayCenter(false);
    }
}

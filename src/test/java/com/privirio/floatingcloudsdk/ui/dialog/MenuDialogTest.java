/*
 * Opens the floating menu through Main and checks that its badges follow the counts ApiStandIn
 * sends, then that velrono_hideMenu closes it. The menu is the latest dialog. The counts arrive
 * after it is shown, so the test waits for the first badge and reads the others once that one is
 * visible.
 */
package com.privirio.floatingcloudsdk.ui.dialog;

import android.view.View;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.ui.StandInScreenCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.velrono.cpp.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The floating menu over the API stand-in: badges by the server's counts, hideMenu.
 * (Hiding the charge entry, opening a tapped entry and the hideMenu callback: CloudGameSDKTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest extends StandInScreenCase {

    @Test
    public void badgesFollowTheServerAndTheGameClosesTheMenu() throws Exception {
        Main.velrono_showMenu(0);
        idle();
        final MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
        until(() -> menu.findViewById(R.id.iv_badger_cloud_message).getVisibility() == View.VISIBLE);   // 15 unread
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_badger_game_mission).getVisibility());     // one claimable
        assertEquals(View.GONE, menu.findViewById(R.id.iv_badger_charge_center).getVisibility());       // Num 0

        // Hiding dismisses the dialog, so isShowing() is false once the looper has run.
        Main.velrono_hideMenu();
        idle();
        assertFalse(menu.isShowing());
    }
}

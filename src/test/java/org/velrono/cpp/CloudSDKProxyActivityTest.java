package org.velrono.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDKTest.HostActivity;
import com.privirio.floatingcloudsdk.base.AppInfoManager;
import com.privirio.floatingcloudsdk.fragmentation.FragmentStack;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.privirio.floatingcloudsdk.ui.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import commune.core.message.EMChatManager;
import commune.fragment.GuildPeer;
import commune.fragment.GuildTab;
import commune.fragment.InviteJoinGuildFragment;
import commune.fragment.TeamOfServiceFragment;
import hostgame.UnityGameActivity;
import stubserver.guild.GuildStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the host's activity does with the intents it gets: a deep link starts the game with its parameters; a
 * recruitment order (1100) posts a notification whose buttons open the guild's invitation or the terms; on a Unity
 * host, back returns to the screen before and closes the SDK from the first one; other keys are the game's.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSDKProxyActivityTest {

    /**
     * Only the notification test starts one; it stays null otherwise, which tearDown checks.
     */
    private GuildStandIn standIn;

    @Before
    public void keepOnlyThisAppsObservers() throws Exception {
        // Runs before every test, ahead of any activity built there.
        GuildTab.keepOnlyThisAppsObservers();
    }

    @After
    public void tearDown() throws Exception {
        Main.finishSDK();
        EMChatManager.getInstance().logout();
        if (standIn != null) standIn.stop();
    }

    @Test
    public void aDeepLinkStartsTheGameWithItsParameters() {
        // p is URL-encoded JSON with room "8", which must reach the single start callback; sid is
        // not checked.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cloudgame://open?p=%7B%22room%22%3A%228%22%7D&sid=S42"));
        HostActivity host = Robolectric.buildActivity(HostActivity.class, link).setup().get();

        assertEquals(1, host.callbacks.size());
        JSONObject start = JSON.parseObject(host.callbacks.get(0));
        assertEquals("start", start.getString("type"));
        assertEquals("8", start.getString("room"));
    }

    @Test
    public void aLinkWithoutReadableParametersStartsNothing() {
        // One link has no p, and the other has a p that is not JSON. Neither may give a callback,
        // at creation or through onNewIntent.
        for (String link : new String[]{"cloudgame://open?sid=S42", "cloudgame://open?p=room8&sid=S42"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class, view).setup();
            host.newIntent(view);
            assertTrue(host.get().callbacks.isEmpty());
            // UnityGameActivity gets both links too; nothing is asserted, so it only must not
            // throw.
            Robolectric.buildActivity(UnityGameActivity.class, view).setup().newIntent(view);
        }
    }

    @Test
    public void backOnAUnityHostReturnsToTheScreenBefore() {
        UnityGameActivity host = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        Main.velrono_initWithSiteid(7);
        Main.velrono_showSet();
        idle();
        Main.velrono_showForgetPassword();
        idle();
        // A volume key reaches onKeyDown between the screens. The back and check below show it did
        // not close the forget-password screen.
        host.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle();
        host.onBackPressed();
        idle();
        assertTrue(FragmentStack.top(host.getSupportFragmentManager()) instanceof SettingFragment);
        host.onBackPressed();
        idle();
        // The second back, from the first SDK screen, closes the SDK.
        assertFalse(Main.isSDKVisibly());
    }

    @Test
    public void aRecruitmentOrderPostsANotificationWhoseButtonsOpenTheGuild() throws Exception {
        EMChatManager.getInstance().logout(); // no login left by an earlier test
        standIn = GuildStandIn.start(GuildStandIn.DEFAULT_PORT);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        Main.velrono_initWithSiteid(1);
        Main.velrono_setLoginInfo("player06", "abc12345", 1); // a player without a guild
        Main.velrono_setUserInfo(10006);
        // Waits at most 300 steps, about 6 s, for AppInfoManager's login status to become 0; the
        // test goes on either way.
        for (int i = 0; i < 300 && AppInfoManager.getInstance().getLoginStatus() != 0; i++) idle();

        try (GuildPeer president = new GuildPeer("player02")) {
            // 876: guildId, sendId, recruitId, pad, scoreChange q@16, sendTime @24, intervalTime @28 (s), imei @32
            president.send(876, 160, 32, "imei", 1, 10002, 1, 0, 0, 0, 0, 300);
            ShadowNotificationManager notifications = shadowOf((NotificationManager)
                    RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
            for (int i = 0; i < 300 && notifications.getAllNotifications().isEmpty(); i++) idle();

            Notification posted = notifications.getAllNotifications().get(0);
            assertEquals("云顶公社", posted.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("云顶公社正在招募新成员，福利多多，快来加入吧！", posted.extras.getString(Notification.EXTRA_TEXT));
            assertEquals("不再提醒", posted.actions[0].title);
            assertEquals("加入", posted.actions[1].title);

            // the host is the game's singleTask activity: a button's intent reaches its onNewIntent
            press(controller, posted.actions[1].actionIntent);
            SupportFragment top = FragmentStack.top(controller.get().getSupportFragmentManager());
            assertTrue(top instanceof InviteJoinGuildFragment);
            // The join button carries guild 1, so the invitation screen opens for that guild.
            assertEquals(1, top.getArguments().getInt(InviteJoinGuildFragment.GUILD_ID));
            press(controller, posted.actions[0].actionIntent);
            assertTrue(FragmentStack.top(controller.get().getSupportFragmentManager()) instanceof TeamOfServiceFragment);
        }
    }

    private static void press(ActivityController<HostActivity> controller, PendingIntent button) {
        // Each button's PendingIntent must carry FLAG_IMMUTABLE, which Android 12 and later
        // require new PendingIntents to state one way or the other.
        assertTrue((shadowOf(button).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // Robolectric does not fire the PendingIntent, so its saved Intent goes to the running
        // host through onNewIntent.
        controller.newIntent(shadowOf(button).getSavedIntent());
        idle();
    }

    private static void idle() {
        // Runs only the tasks due now without moving the clock, unlike GuildTab.idle; the sleep
        // lets other threads run.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.privirio.floatingcloudsdk.base;

import android.os.Looper;

import com.privirio.floatingcloudsdk.CloudGameSDKTest.HostActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velrono.cpp.Main;

import java.util.LinkedHashSet;

import commune.core.message.EMContactDao;
import stubserver.guild.GuildStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game hands the SDK its login; AppContext connects to the guild stand-in (meta-data guild_host, port 9008),
 * logs in, stores the guild and its members, and reconnects after the server comes back. Packets are compared as
 * first occurrences: the EventSubject singleton keeps the observers of earlier tests' AppContexts.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildLoginTest {

    private GuildStandIn standIn;

    @After
    public void tearDown() {
        // playerWithoutGuildIsMarkedAsHavingNone polls this shared status for 0, so it is reset
        // here; a value left by an earlier test then cannot satisfy that poll.
        AppInfoManager.getInstance().saveLoginStatus(-1);
        AppContext.socketClient.disconnect();
        if (standIn != null) standIn.stop();
    }

    @Test
    public void gameLoginStoresTheGuildAndItsMembersAndReconnectsAfterADrop() throws Exception {
        standIn = GuildStandIn.start(GuildStandIn.DEFAULT_PORT);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Main.velrono_initWithSiteid(1);
        Main.velrono_setLoginInfo("player01", "abc12345", 1);
        idle(); // the game may hand the user id later: the guild login waits for it
        Main.velrono_setUserInfo(10001);

        // Up to 300 idles of at least 20 ms each, about six seconds, waiting for the packet that
        // ends the login.
        for (int i = 0; i < 300 && !standIn.received.contains("2/2000"); i++) idle();
        // On this first login 2/2000 comes only after 2/856 and 2/882.
        assertEquals("[1/50, 30/2, 2/856, 2/882, 2/2000]", new LinkedHashSet<>(standIn.received).toString());
        assertEquals("云顶公社", AppInfoManager.getInstance().getGuildInfo().getGuildName());
        assertEquals(1, AppInfoManager.getInstance().getLoginStatus());
        assertEquals("云中君", new EMContactDao().queryForId(10002).getName());
        // The only callback is a changeScore with score 0; the list's toString shows the JSON
        // strings inside brackets.
        assertEquals("[{\"score\":\"0\",\"type\":\"changeScore\"}]", host.callbacks.toString());

        standIn.stop();
        idle();
        standIn = GuildStandIn.start(GuildStandIn.DEFAULT_PORT);
        for (int i = 0; i < 300 && !standIn.received.contains("2/2000"); i++) idle();
        // the guild chat exists now, so the second login asks for offline messages at once
        assertEquals("[1/50, 30/2, 2/2000, 2/882]", new LinkedHashSet<>(standIn.received).toString());
    }

    @Test
    public void playerWithoutGuildIsMarkedAsHavingNone() throws Exception {
        standIn = GuildStandIn.start(GuildStandIn.DEFAULT_PORT);
        Robolectric.buildActivity(HostActivity.class).setup();
        Main.velrono_initWithSiteid(1);
        Main.velrono_setLoginInfo("player05", "abc12345", 1);
        Main.velrono_setUserInfo(10005);

        for (int i = 0; i < 300 && AppInfoManager.getInstance().getLoginStatus() != 0; i++) idle();
        assertEquals(0, AppInfoManager.getInstance().getLoginStatus());
        // A plain list, not a set: a player without a guild must cause exactly one packet.
        assertEquals("[1/50]", standIn.received.toString());
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}

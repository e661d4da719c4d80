package com.privirio.floatingcloudsdk.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privirio.floatingcloudsdk.base.BaseApplication;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SharedPreferencesManagerTest {

    @Test
    public void objectsComeBackEqualAndRemoveClearsThem() {
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        sp.init(RuntimeEnvironment.getApplication());
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "公会"));
        sp.saveObject("guild_info", list, true);
        assertEquals(list, sp.getObject("guild_info", true));
        sp.removeObject("guild_info", true);
        assertNull(sp.getObject("guild_info", true));

        UserInfo user = new UserInfo();
        user.setUserid("42");
        sp.saveUserInfo(user, true);
        assertEquals("42", sp.getUserInfo(true).getUserid());

        GameInfo game = new GameInfo();
        game.setGameID("7");
        game.setUMengKey("key");
        sp.saveGameInfo(game, true);
        assertEquals("7", sp.getGameInfo(true).getGameID());
        assertEquals("key", sp.getGameInfo(true).getUMengKey());
    }

    @Test
    public void callFormsShareKeys() {
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        sp.init(RuntimeEnvironment.getApplication());
        // AppContext reads these back with getStringValue/getIntValue.
        sp.saveUserInfo("user", "pwd", 4, true);
        assertEquals("user", sp.getStringValue("account", true));
        assertEquals("pwd", sp.getStringValue("password", true));
        assertEquals(4, sp.getIntValue("loginType", true));
        // "isCheck" is saved with a flag and read without; "userID" the other way round.
        sp.saveValue("isCheck", true, true);
        assertEquals(true, sp.getBoolean("isCheck", false));
        sp.saveValue("userID", "9");
        assertEquals("9", sp.getStringValue("userID", true));
    }
}

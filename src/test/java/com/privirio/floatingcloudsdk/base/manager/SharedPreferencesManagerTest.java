/*
 * Checks that values written through SharedPreferencesManager's various save calls are read back
 * under the same keys by its getters, after init with the Robolectric application.
 */
package com.privirio.floatingcloudsdk.base.manager;

import static org.junit.Assert.assertEquals;

import com.privirio.floatingcloudsdk.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SharedPreferencesManagerTest {

    @Test
    public void callFormsShareKeys() {
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        // init is called before any save or get.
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

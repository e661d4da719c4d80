/*
 * Checks that XmlUtil.parserGameItems maps Result's c and m attributes to result and message, and
 * each Item's attributes to a map of strings. A second parse must return only its own items
 * instead of adding them to the list from the first.
 */
package com.privirio.floatingcloudsdk.utils;

import static org.junit.Assert.assertEquals;

import com.privirio.floatingcloudsdk.base.BaseApplication;
import com.privirio.floatingcloudsdk.bean.GameMenuItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UtilsTest {

    @Test
    public void menuStatusReplacesThePreviousList() throws Exception {
        // The first parse yields two items, so a list carried over would leave three entries
        // instead of the one asserted below.
        XmlUtil.parserGameItems("<M><Result c=\"10000\" m=\"\"/><Items><Item Type=\"1\" Num=\"2\"/>"
                + "<Item Type=\"2\" Num=\"0\"/></Items></M>");
        GameMenuItems menu = XmlUtil.parserGameItems("<M><Result c=\"10000\" m=\"ok\"/><Items>"
                + "<Item Type=\"6\" Num=\"5\"/></Items></M>");
        assertEquals("10000", menu.getResult());
        assertEquals("ok", menu.getMessage());
        List<Map<String, Object>> list = menu.getGameMenuList();
        assertEquals(1, list.size());
        assertEquals("6", list.get(0).get("Type"));
        assertEquals("5", list.get(0).get("Num"));
    }
}

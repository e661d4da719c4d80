/*
 * Parses one pay-status reply with PayStatusParserImpl and checks how its short attributes map
 * onto the bean: a on Result, id and s on each Item, and t and c on each Notice.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import static org.junit.Assert.assertEquals;

import com.privirio.floatingcloudsdk.base.BaseApplication;
import com.privirio.floatingcloudsdk.bean.PayStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class XmlParsersTest {

    @Test
    public void payStatusDecodesNoticesAndKeepsItems() throws Exception {
        // The b attribute is empty. The notice content c is percent-encoded with + for a space and
        // comes back decoded, with its markup kept as text.
        PayStatus status = new PayStatusParserImpl().parse("<R><Result a=\"10000\" b=\"\"/>"
                + "<Items><Item id=\"17\" s=\"on\"/><Item id=\"29\" s=\"off\"/></Items>"
                + "<Notices><Notice t=\"1\" c=\"%E5%85%85%E5%80%BC+%3Cb%3Ea%3C%2Fb%3E\"/></Notices></R>");
        assertEquals("10000", status.getResult().getResult());
        // Items keep document order, so index 1 is the second Item.
        assertEquals("29", status.getItems().get(1).getId());
        assertEquals("off", status.getItems().get(1).getStatus());
        assertEquals("1", status.getNotices().get(0).getType());
        assertEquals("充值 <b>a</b>", status.getNotices().get(0).getContent());
    }
}

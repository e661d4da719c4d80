/*
 * Fills the shared GameMenuItems singleton in one pull-parser pass over the reply and returns that
 * same object. Callers therefore hold the live instance, which the next parse will clear.
 */
package com.privirio.floatingcloudsdk.utils;

import android.util.Xml;

import com.privirio.floatingcloudsdk.bean.GameMenuItems;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses the menu-status reply:
 * {@code <Menu><Result code="10000" message=""/><Items><Item Type="2" Num="3"/>...</Items></Menu>}.
 * Result is read by position (code, message) like the other replies; each Item becomes a map of
 * its attributes by name, so an entry has the String values "Type" ("1".."8") and "Num".
 */
public class XmlUtil {

    public static GameMenuItems parserGameItems(String xml) throws Exception {
        GameMenuItems menuItems = GameMenuItems.getInstance();
        // The holder and its list are shared, so the previous reply is dropped first.
        menuItems.clearGameMenuList();
        menuItems.setResult(null);
        menuItems.setMessage(null);
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new StringReader(xml));
        // Only start tags are examined and other tag names are ignored, so where Result and Item
        // sit in the tree does not matter. A malformed reply throws out of this loop after the
        // holder was cleared, leaving whatever was read so far.
        for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (xpp.getName().equals("Result")) {
                // The first attribute becomes the result and the second the message, whatever
                // their names.
                menuItems.setResult(xpp.getAttributeValue(0));
                menuItems.setMessage(xpp.getAttributeValue(1));
            } else if (xpp.getName().equals("Item")) {
                Map<String, Object> entry = new HashMap<String, Object>();
                // Every attribute is stored under its own name, so attributes beyond Type and Num
                // pass through into the entry too.
                for (int i = 0; i < xpp.getAttributeCount(); i++) {
                    entry.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
                }
                menuItems.addGameMenuList(entry);
            }
        }
        return menuItems;
    }
}

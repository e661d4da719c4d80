/*
 * Parses a message-list XML reply into a CloudMessageItem that carries a Result and a list of Item
 * entries, each with an id, title, content, status and time. A single pull-parser pass drives it:
 * start tags build beans from positional attributes, and end tags move them into their owner.
 * Unlike the charge-record parser, the item list is created on the Items start tag, so Item
 * elements must sit inside Items.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import android.util.Xml;

import com.privirio.floatingcloudsdk.bean.CloudMessageItem;
import com.privirio.floatingcloudsdk.bean.Result;
import com.privirio.floatingcloudsdk.bean.xmlParseInter.IXmlParse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CloudMessageItemParserImpl implements IXmlParse<CloudMessageItem> {

    public CloudMessageItem parse(String xml) throws Exception {
        CloudMessageItem cloudMessageItem = null;
        Result result = null;
        List<CloudMessageItem.Item> listItem = null;
        CloudMessageItem.Item item = null;
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new StringReader(xml));
        // The parser starts on START_DOCUMENT, which creates the returned object before any end
        // tag needs it.
        int eventType = xpp.getEventType();


        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    //文档开始
                cloudMessageItem = new CloudMessageItem();
                    break;
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equals("Result")) {
                        result = new Result();
                        String rs = xpp.getAttributeValue(0);
                        String message = xpp.getAttributeValue(1);

                        result.setResult(rs);
                        result.setMessage(message);
                    }
                    if (xpp.getName().equals("Items")) {
                        // A later Items element starts a new list, and its end tag replaces the
                        // list set before, so the last Items element wins.
                        listItem = new ArrayList<>();
                    }
                    if (xpp.getName().equals("Item")) {
                        item = new CloudMessageItem.Item();
                        // Five attributes are read by index 0 to 4 in the fixed order sysid,
                        // title, content, status, add time; the attribute names in the XML are
                        // ignored.
                        String sysid = xpp.getAttributeValue(0);
                        item.setSysid(sysid);
                        String title = xpp.getAttributeValue(1);
                        item.setTitle(title);
                        String content = xpp.getAttributeValue(2);
                        item.setContent(content);

                        String msgStatus = xpp.getAttributeValue(3);
                        item.setMsgStatus(msgStatus);

                        String addTime = xpp.getAttributeValue(4);
                        item.setAddTime(addTime);

                    }
                    break;
                case XmlPullParser.END_TAG:
                    // 判断当前事件是否是标签元素
                  if(xpp.getName().equals("Result")){
                        cloudMessageItem.setResult(result);
                    }
                    else if (xpp.getName().equals("Item")) {
                        // Adding on the end tag rather than the start tag means a self-closing
                        // <Item .../> is still counted, because the parser reports both START_TAG
                        // and END_TAG for it.
                        listItem.add(item);
                     item = null;
                    }
                    else if(xpp.getName().equals("Items")){
                        cloudMessageItem.setItems(listItem);
                    }
                    break;

            }
            // Text, comments and other event types fall through the switch unhandled; only the
            // document start and tags matter.
            eventType = xpp.next();
            // 如果xml没有结束，则导航到下一个节点
        }
        return cloudMessageItem;
    }

    public String serialize(List<CloudMessageItem> list) throws Exception {
        return null;
    }

}

/*
 * Parses a payment-status XML reply into a PayStatus holding a Result, a list of ParItem id/status
 * pairs and a list of NoticeItem messages. A single pull-parser pass tracks two open lists: Items
 * and Notices each create their list on the start tag and attach it on the end tag. Item and
 * Notice beans are built from positional attributes at their start tag and appended at their end
 * tag. Notice content arrives URL-encoded and is decoded before it is stored.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import android.util.Xml;

import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayStatus;
import com.privirio.floatingcloudsdk.bean.xmlParseInter.IXmlParse;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PayStatusParserImpl implements IXmlParse<PayStatus> {

    @Override
    public PayStatus parse(String xml) throws Exception {
        PayStatus payStatus = null;
        PayStatus.ParItem payItem = null;
        PayStatus.Result resultItem = null;
        List<PayStatus.ParItem> listItem = null;
        NoticeItem noticeItem = null;
        List<NoticeItem> listNotice = null;

        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new StringReader(xml));
        // getEventType on a freshly fed parser returns START_DOCUMENT, so payStatus is created
        // before the first tag is seen.
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    payStatus = new PayStatus();
                    break;
                case XmlPullParser.START_TAG:
                    if(xpp.getName().equals("Result")){
                        resultItem = new PayStatus.Result();
                        String rs = xpp.getAttributeValue(0);
                        String message = xpp.getAttributeValue(1);
                        resultItem.setResult(rs);
                        resultItem.setMessage(message);
                    }
                    if (xpp.getName().equals("Items")) {
                        listItem = new ArrayList<PayStatus.ParItem>();
                    }
                    // An Item needs attribute 0 for its id and attribute 1 for its status, and it
                    // must sit within Items, because the list exists only after that start tag.
                    if (xpp.getName().equals("Item")) {
                        payItem = new PayStatus.ParItem();
                        String id = xpp.getAttributeValue(0);
                        payItem.setId(id);
                        String status = xpp.getAttributeValue(1);
                        payItem.setStatus(status);
                    }
                    if (xpp.getName().equals("Notices")) {
                        listNotice = new ArrayList<NoticeItem>();
                    }
                    if (xpp.getName().equals("Notice")) {
                        noticeItem = new NoticeItem();
                        String type = xpp.getAttributeValue(0);
                        noticeItem.setType(type);
                        // URLDecoder turns percent escapes into UTF-8 characters and plus signs
                        // into spaces, so "a%20b+c" becomes "a b c". A malformed escape such as a
                        // lone "%" makes decode throw IllegalArgumentException, which ends the
                        // parse.
                        String content = URLDecoder.decode(xpp.getAttributeValue(1),"utf-8");
                        noticeItem.setContent(content);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if(xpp.getName().equals("Result")){
                        // Result, Items and Notices can close in any order; each end tag sets only
                        // its own part of payStatus.
                        payStatus.setResult(resultItem);
                    }
                    else if (xpp.getName().equals("Item")) {
                        listItem.add(payItem);
                        payItem = null;
                    }
                    else if(xpp.getName().equals("Items")){
                        payStatus.setItems(listItem);
                    }
                     else if(xpp.getName().equals("Notice")){
                        // Appending on the end tag keeps self-closing <Notice .../> elements,
                        // which the parser reports as a start event followed by an end event.
                        listNotice.add(noticeItem);
                        noticeItem = null;
                    }
                    else if(xpp.getName().equals("Notices")){
                        payStatus.setNotices(listNotice);
                    }

                    break;

            }
            eventType = xpp.next();
            // 如果xml没有结束，则导航到下一个节点
        }
        return payStatus;
    }

    @Override
    public String serialize(List<PayStatus> list) throws Exception {
        return null;
    }
}

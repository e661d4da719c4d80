/*
 * Reads a pay-item catalogue XML reply into a PayItems object: a Result plus a list of PayItem
 * entries with eight positional attributes each. The pull-parser loop creates the container at
 * document start and creates the list when Items opens. It builds a PayItem at each Item start tag
 * and appends it on the matching end tag. Result is stored when it closes, and the list is stored
 * when Items closes.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import android.util.Xml;

import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.bean.PayItems;
import com.privirio.floatingcloudsdk.bean.Result;
import com.privirio.floatingcloudsdk.bean.xmlParseInter.IXmlParse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PayItemParserImpl implements IXmlParse<PayItems> {

    @Override
    public PayItems parse(String xml) throws Exception {
        List<PayItem> payItemlist = null;
        PayItems payItems =  null;
        PayItem payItem = null;
        Result resultItem = null;
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new StringReader(xml));
        // A freshly fed parser starts on START_DOCUMENT, so the container exists before any tag
        // handler uses it; malformed XML makes the parser throw out of parse.
        int eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT){
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    payItems = new PayItems();
                    break;
                case XmlPullParser.START_TAG:
                    if(xpp.getName().equals("Result")){
                        resultItem = new Result();
                        String rs = xpp.getAttributeValue(0);
                        String message = xpp.getAttributeValue(1);
                        resultItem.setResult(rs);
                        resultItem.setMessage(message);
                    }
                    if(xpp.getName().equals("Items")){
                        // The list is created here, so Item must be nested inside Items; each new
                        // Items element starts a fresh list.
                        payItemlist = new ArrayList<PayItem>();
                    }
                    if(xpp.getName().equals("Item")){
                        payItem = new PayItem();
                        // Positions 0 to 7 map to id, amount, the Jb value, description, vip flag,
                        // item type, card type and match ticket, so the XML must keep that
                        // attribute order; for <Item a="7" b="6" .../> the id is "7" and the
                        // amount is "6".
                        String id = xpp.getAttributeValue(0);
                        String amount = xpp.getAttributeValue(1);
                        String Jb = xpp.getAttributeValue(2);
                        String payDescription = xpp.getAttributeValue(3);
                        String vip = xpp.getAttributeValue(4);
                        String itemType= xpp.getAttributeValue(5);
                        String cardType = xpp.getAttributeValue(6);
                        String matchTicket = xpp.getAttributeValue(7);

                        payItem.setId(id);
                        payItem.setAmount(amount);
                        payItem.setJb(Jb);
                        payItem.setPayDescription(payDescription);
                        payItem.setVip(vip);
                        payItem.setItemType(itemType);
                        payItem.setCardType(cardType);
                        payItem.setMatchTicket(matchTicket);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if(xpp.getName().equals("Result")){
                        payItems.setResult(resultItem);
                        resultItem = null;
                    }
                    else if (xpp.getName().equals("Item")) {
                        payItemlist.add(payItem);
                        // Items are added on the end tag, so a self-closing <Item .../> is still
                        // appended, because the pull parser reports both a start event and an end
                        // event for it.
                        payItem = null;
                    }
                    else if(xpp.getName().equals("Items")){
                        payItems.setItems(payItemlist);
                    }
                    break;
            }
            // Events other than the document start and tags, such as text between elements, pass
            // through the switch untouched.
            eventType = xpp.next();
        }
        return payItems;
    }

    @Override
    public String serialize(List<PayItems> list) throws Exception {
        return null;
    }
}

/*
 * Turns a charge-record XML reply into a ChargeRecordInfo that holds a Result and a list of
 * ChargeRecordItem entries, reading the document once with an Android pull parser. A Result or
 * Item start tag builds a fresh bean from its attributes. The matching end tag hands that bean on:
 * Result goes to the info object, each Item goes into the list, and the list goes to the info
 * object when Items closes. All state is held in locals, so separate calls share nothing.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import android.util.Xml;

import com.privirio.floatingcloudsdk.bean.ChargeRecordInfo;
import com.privirio.floatingcloudsdk.bean.Result;
import com.privirio.floatingcloudsdk.bean.xmlParseInter.IXmlParse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ChargeRecordParserImpl implements IXmlParse<ChargeRecordInfo> {

    public ChargeRecordInfo parse(String xml)
            throws Exception {
        List<ChargeRecordInfo.ChargeRecordItem> mList = null;
        ChargeRecordInfo chargeInfo = null;
        ChargeRecordInfo.ChargeRecordItem chargeRecordItem =  null;
        Result result = null;
        // setInput leaves the parser on START_DOCUMENT, so the first loop pass creates the list
        // and the info object before any tag arrives; the END_TAG branch relies on both existing.
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new StringReader(xml));
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    //文档开始
                    mList = new ArrayList<ChargeRecordInfo.ChargeRecordItem>();
                    chargeInfo = new ChargeRecordInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if(xpp.getName().equals("Result")){
                        result = new Result();
                        // Attributes are read by position, not by name, so Result must carry its
                        // outcome first and its message second.
                        String rs = xpp.getAttributeValue(0);
                        String message = xpp.getAttributeValue(1);
                        result.setResult(rs);
                        result.setMessage(message);
                    }
                    if (xpp.getName().equals("Item")) {
                        chargeRecordItem = new ChargeRecordInfo.ChargeRecordItem();
                        // Item attributes must come in the order pay type, money, vip flag, date;
                        // for <Item a="1" b="30" c="0" d="x"/> the money becomes "30". A
                        // self-closing Item still produces both START_TAG and END_TAG, so it still
                        // reaches the list.
                        String payType = xpp.getAttributeValue(0);
                        String payMoney = xpp.getAttributeValue(1);
                        String vip = xpp.getAttributeValue(2);
                        String payDate  = xpp.getAttributeValue(3);

                        chargeRecordItem.setPayType(payType);
                        chargeRecordItem.setPayMoney(payMoney);
                        chargeRecordItem.setVip(vip);
                        chargeRecordItem.setPayDate(payDate);
                }
                    break;
                case XmlPullParser.END_TAG:
                    // 判断当前事件是否是标签元素
                    if(xpp.getName().equals("Result")){
                        chargeInfo.setResult(result);
                        result = null;
                    }
                    else if (xpp.getName().equals("Item")) {
                        mList.add(chargeRecordItem);
                        chargeRecordItem = null;
                }
                    else if(xpp.getName().equals("Items")){
                        // The list is attached only when an Items end tag is seen; without one,
                        // setItems is never called, even if items were collected.
                        chargeInfo.setItems(mList);
                }

                    break;
            }

            // 如果xml没有结束，则导航到下一个节点
            eventType = xpp.next();
        }
        return chargeInfo;
    }

    public String serialize(List<ChargeRecordInfo> list)
            throws Exception {
        return null;
    }
}

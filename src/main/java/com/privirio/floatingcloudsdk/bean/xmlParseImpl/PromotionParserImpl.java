/*
 * Parses a promotion XML reply into a PromotionInfo holding a Result and a list of PromotionItem
 * entries, each a title and a URL. The pull-parser loop sets up the list and the container at
 * document start, then builds a bean at each Result or Item start tag from positional attributes.
 * On end tags it stores the Result, appends the item, and attaches the list once Items closes.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import android.util.Xml;

import com.privirio.floatingcloudsdk.bean.PromotionInfo;
import com.privirio.floatingcloudsdk.bean.Result;
import com.privirio.floatingcloudsdk.bean.xmlParseInter.IXmlParse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 推广系统、
 */

public class PromotionParserImpl  implements IXmlParse<PromotionInfo> {
    public PromotionInfo parse(String xml)
            throws Exception {
        PromotionInfo promotionInfo = null;
        PromotionInfo.PromotionItem promotionItem = null;
        List<PromotionInfo.PromotionItem> mList = null;
        Result result = null;
//      Xml解释器
        XmlPullParser xpp = Xml.newPullParser();
        // 为XmlPullParser设置数据源，这里是String

        xpp.setInput(new StringReader(xml));
        // 返回当前时间事件类型
        int eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    //文档开始
                    mList = new ArrayList<PromotionInfo.PromotionItem>();
                    promotionInfo = new PromotionInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if(xpp.getName().equals("Result")){
                        result = new Result();
                        String rs = xpp.getAttributeValue(0);
                        String message = xpp.getAttributeValue(1);

                        result.setResult(rs);
                        result.setMessage(message);
                    }
                    if (xpp.getName().equals("Item")) {
                        promotionItem = new PromotionInfo.PromotionItem();
                        // Attribute 0 is the title and attribute 1 the URL, whatever their names;
                        // for <Item a="Spring" b="x"/> the title is "Spring" and the URL is "x".
                        String title= xpp.getAttributeValue(0);
                        promotionItem.setTitle(title);

                        String url = xpp.getAttributeValue(1);
                        promotionItem.setURL(url);

                    }
                    break;
                case XmlPullParser.END_TAG:
                      if(xpp.getName().equals("Result")){
                        promotionInfo.setResult(result);
                          // After storing, the local is reset, so each Result element's bean is
                          // built fresh at its own start tag.
                          result = null;
                    }
                    else if (xpp.getName().equals("Item")) {
                        mList.add(promotionItem);
                        promotionItem = null;
                    }
                    else if(xpp.getName().equals("Items")){
                        promotionInfo.setItems(mList);
                    }
                    break;
            }
            // The loop ends on END_DOCUMENT; a parse error in next() propagates as an exception
            // instead of returning a partial object.
            eventType = xpp.next();
            // 如果xml没有结束，则导航到下一个节点
        }
        return promotionInfo;
    }

    public String serialize(List<PromotionInfo> list)
            throws Exception {

        return null;

    }
}

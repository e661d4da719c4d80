/*
 * Builds a GameTaskInfo from a task-list XML reply: a ResultItem carrying an outcome, a message
 * and two further values, plus a list of GameTaskItem entries with eighteen positional attributes
 * each. The pull-parser loop creates the list and the info object at document start and fills a
 * bean at each Result or Item start tag. On end tags it stores the ResultItem, appends the item,
 * and attaches the list when Items closes. The class implements IGameTaskParser, and its parse
 * method follows the same event-driven shape as the other parsers here.
 */
package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import android.util.Xml;

import com.privirio.floatingcloudsdk.bean.GameTaskInfo;
import com.privirio.floatingcloudsdk.bean.xmlParseInter.IGameTaskParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GameTaskParserImpl implements IGameTaskParser {

    public GameTaskInfo parse(String xml)
            throws Exception {
        List<GameTaskInfo.GameTaskItem> mList = null;
        GameTaskInfo gameTaskInfo = null;
        GameTaskInfo.GameTaskItem gameTaskItem = null;
        GameTaskInfo.ResultItem resultItem = null;

        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new StringReader(xml));
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    //文档开始
                    mList = new ArrayList<GameTaskInfo.GameTaskItem>();
                    gameTaskInfo = new GameTaskInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if(xpp.getName().equals("Result")){
                        resultItem = new GameTaskInfo.ResultItem();
                        String rs = xpp.getAttributeValue(0);
                        String message = xpp.getAttributeValue(1);
                        // Result carries four attributes by position: outcome, message, then the
                        // two values passed to setHaveTile and setAllTili, in that order.
                        String haveTile = xpp.getAttributeValue(2);
                        String allTili = xpp.getAttributeValue(3);
                        resultItem.setResult(rs);
                        resultItem.setMessage(message);
                        resultItem.setHaveTile(haveTile);
                        resultItem.setAllTili(allTili);
                    }
                    if (xpp.getName().equals("Item")) {
                        gameTaskItem = new GameTaskInfo.GameTaskItem();
                        // Each Item must supply at least eighteen attributes, indexes 0 through
                        // 17, in exactly this order. An index past the last attribute makes
                        // getAttributeValue throw, and the exception leaves parse with no result
                        // at all.
                        String taskId = xpp.getAttributeValue(0);
                        String pic = xpp.getAttributeValue(1);
                        String taskName = xpp.getAttributeValue(2);
                        String remark = xpp.getAttributeValue(3);
                        String consume = xpp.getAttributeValue(4);
                        String progressRate  = xpp.getAttributeValue(5);
                        String Extremum  = xpp.getAttributeValue(6);
                        String reward = xpp.getAttributeValue(7);
                        String status  = xpp.getAttributeValue(8);
                        String gameid  = xpp.getAttributeValue(9);
                        String roomid  = xpp.getAttributeValue(10);
                        String sysID = xpp.getAttributeValue(11);
                        String shareURL = xpp.getAttributeValue(12);
                        String shareTitle = xpp.getAttributeValue(13);
                        String shareDescribe = xpp.getAttributeValue(14);
                        String shareInviteTop = xpp.getAttributeValue(15);
                        String persent  = xpp.getAttributeValue(16);
                        String shareImg = xpp.getAttributeValue(17);

                        // The setter order differs from the read order (share description is set
                        // before share title), but each value goes to its own field, so only the
                        // attribute positions matter: 13 is the share title and 14 the
                        // description.
                        gameTaskItem.setTaskID(taskId);
                        gameTaskItem.setPic(pic);
                        gameTaskItem.setTaskName(taskName);
                        gameTaskItem.setRemark(remark);
                        gameTaskItem.setConsume(consume);
                        gameTaskItem.setProgressRate(progressRate);
                        gameTaskItem.setExtremum(Extremum);
                        gameTaskItem.setReward(reward);
                        gameTaskItem.setStatus(status);
                        gameTaskItem.setGameid(gameid);
                        gameTaskItem.setRoomid(roomid);
                        gameTaskItem.setSysID(sysID);
                        gameTaskItem.setShareURL(shareURL);
                        gameTaskItem.setShareDescribe(shareDescribe);
                        gameTaskItem.setShareInviteTop(shareInviteTop);
                        gameTaskItem.setShareTitle(shareTitle);
                        gameTaskItem.setPersent(persent);
                        gameTaskItem.setShareImg(shareImg);

                    }
                    break;
                case XmlPullParser.END_TAG:
                    // 判断当前事件是否是标签元素
                    if(xpp.getName().equals("Result")){
                        gameTaskInfo.setResult(resultItem);
                        // The locals are nulled after being handed over, so each later Result or
                        // Item must build its own bean at its start tag before its end tag is
                        // reached.
                        resultItem = null;
                    }
                    else if (xpp.getName().equals("Item")) {
                        mList.add(gameTaskItem);
                        gameTaskItem = null;
                    }
                    else if(xpp.getName().equals("Items")){
                       gameTaskInfo.setItems(mList);
                    }

                    break;

            }
            // next() moves to the following event; the loop stops on END_DOCUMENT and returns
            // whatever gameTaskInfo has collected by then.
            eventType = xpp.next();
            // 如果xml没有结束，则导航到下一个节点
        }
        return gameTaskInfo;
    }

    public String serialize(List<GameTaskInfo> list)
            throws Exception {

        return null;
    }
}

package com.privirio.floatingcloudsdk.bean.xmlParseInter;

import com.privirio.floatingcloudsdk.bean.GameTaskInfo;

/**
 * Parser of the game-task list reply.
 */
public interface IGameTaskParser extends IXmlParse<GameTaskInfo> {
}

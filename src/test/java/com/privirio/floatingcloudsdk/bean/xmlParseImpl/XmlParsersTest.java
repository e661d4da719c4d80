package com.privirio.floatingcloudsdk.bean.xmlParseImpl;

import static org.junit.Assert.assertEquals;

import com.privirio.floatingcloudsdk.base.BaseApplication;
import com.privirio.floatingcloudsdk.bean.ChargeRecordInfo;
import com.privirio.floatingcloudsdk.bean.CloudMessageItem;
import com.privirio.floatingcloudsdk.bean.GameTaskInfo;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.bean.PayItems;
import com.privirio.floatingcloudsdk.bean.PayStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class XmlParsersTest {

    @Test
    public void payItemsAreReadByAttributePosition() throws Exception {
        // Attribute names are free; only their order counts.
        PayItems items = new PayItemParserImpl().parse("<R><Result a=\"10000\" b=\"ok\"/><Items>"
                + "<Item q=\"7\" w=\"30\" e=\"3000\" r=\"desc\" t=\"1\" y=\"0\" u=\"移动\" i=\"\"/>"
                + "<Item q=\"8\" w=\"50\" e=\"5000\" r=\"d2\" t=\"2\" y=\"2\" u=\"\" i=\"券\"/></Items></R>");
        assertEquals("10000", items.getResult().getResult());
        assertEquals("ok", items.getResult().getMessage());
        assertEquals(2, items.getItems().size());
        PayItem first = items.getItems().get(0);
        assertEquals("30", first.getAmount());
        assertEquals("3000", first.getJb());
        assertEquals("移动", first.getCardType());
        assertEquals("", first.getMatchTicket());
        assertEquals("2", items.getItems().get(1).getItemType());
        assertEquals("券", items.getItems().get(1).getMatchTicket());
    }

    @Test
    public void payStatusDecodesNoticesAndKeepsItems() throws Exception {
        PayStatus status = new PayStatusParserImpl().parse("<R><Result a=\"10000\" b=\"\"/>"
                + "<Items><Item id=\"17\" s=\"on\"/><Item id=\"29\" s=\"off\"/></Items>"
                + "<Notices><Notice t=\"1\" c=\"%E5%85%85%E5%80%BC+%3Cb%3Ea%3C%2Fb%3E\"/></Notices></R>");
        assertEquals("10000", status.getResult().getResult());
        assertEquals("29", status.getItems().get(1).getId());
        assertEquals("off", status.getItems().get(1).getStatus());
        assertEquals("1", status.getNotices().get(0).getType());
        assertEquals("充值 <b>a</b>", status.getNotices().get(0).getContent());
    }

    @Test
    public void gameTaskReadsFourResultAndEighteenItemAttributes() throws Exception {
        StringBuilder item = new StringBuilder("<Item");
        for (int i = 0; i < 18; i++) {
            item.append(" a").append(i).append("=\"v").append(i).append('"');
        }
        GameTaskInfo info = new GameTaskParserImpl().parse("<R><Result a=\"10000\" b=\"m\" c=\"3\" d=\"10\"/><Items>"
                + item + "/></Items></R>");
        assertEquals("3", info.getResult().getHaveTile());
        assertEquals("10", info.getResult().getAllTili());
        GameTaskInfo.GameTaskItem task = info.getItems().get(0);
        assertEquals("v0", task.getTaskID());
        assertEquals("v5", task.getProgressRate());
        assertEquals("v6", task.getExtremum());
        assertEquals("v8", task.getStatus());
        assertEquals("v13", task.getShareTitle());
        assertEquals("v14", task.getShareDescribe());
        assertEquals("v17", task.getShareImg());
    }

    @Test
    public void chargeRecordsAndCloudMessagesAreReadInOrder() throws Exception {
        ChargeRecordInfo records = new ChargeRecordParserImpl().parse("<R><Result a=\"10000\" b=\"\"/><Items>"
                + "<Item p=\"支付宝\" m=\"30\" v=\"VIP1\" d=\"2024-01-02\"/></Items></R>");
        ChargeRecordInfo.ChargeRecordItem record = records.getItems().get(0);
        assertEquals("支付宝", record.getPayType());
        assertEquals("2024-01-02", record.getPayDate());

        CloudMessageItem messages = new CloudMessageItemParserImpl().parse("<R><Result a=\"10001\" b=\"none\"/><Items>"
                + "<Item s=\"9\" t=\"标题\" c=\"内容\" m=\"0\" d=\"2024\"/></Items></R>");
        assertEquals("none", messages.getResult().getMessage());
        CloudMessageItem.Item message = messages.getItems().get(0);
        assertEquals("9", message.getSysid());
        assertEquals("0", message.getMsgStatus());
        assertEquals("2024", message.getAddTime());
    }
}

package com.privirio.floatingcloudsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privirio.floatingcloudsdk.base.BaseApplication;
import com.privirio.floatingcloudsdk.bean.GameMenuItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UtilsTest {

    @Test
    public void menuStatusReplacesThePreviousList() throws Exception {
        XmlUtil.parserGameItems("<M><Result c=\"10000\" m=\"\"/><Items><Item Type=\"1\" Num=\"2\"/>"
                + "<Item Type=\"2\" Num=\"0\"/></Items></M>");
        GameMenuItems menu = XmlUtil.parserGameItems("<M><Result c=\"10000\" m=\"ok\"/><Items>"
                + "<Item Type=\"6\" Num=\"5\"/></Items></M>");
        assertEquals("10000", menu.getResult());
        assertEquals("ok", menu.getMessage());
        List<Map<String, Object>> list = menu.getGameMenuList();
        assertEquals(1, list.size());
        assertEquals("6", list.get(0).get("Type"));
        assertEquals("5", list.get(0).get("Num"));
    }

    @Test
    public void numberToCN() {
        assertEquals("零元整", NumberToCN.number2CNMontrayUnit(new BigDecimal(0)));
        assertEquals("壹拾元整", NumberToCN.number2CNMontrayUnit(new BigDecimal(10)));
        assertEquals("壹仟零壹元整", NumberToCN.number2CNMontrayUnit(new BigDecimal(1001)));
        assertEquals("壹拾万零壹拾元整", NumberToCN.number2CNMontrayUnit(new BigDecimal(100010)));
        assertEquals("壹仟万零壹佰元整", NumberToCN.number2CNMontrayUnit(new BigDecimal(10000100)));
        assertEquals("壹亿零壹元整", NumberToCN.number2CNMontrayUnit(new BigDecimal(100000001)));
        assertEquals("贰拾壹亿肆仟柒佰肆拾捌万叁仟陆佰肆拾柒元整",
                NumberToCN.number2CNMontrayUnit(new BigDecimal(Integer.MAX_VALUE)));
        assertEquals("叁元零伍分", NumberToCN.number2CNMontrayUnit(new BigDecimal("3.05")));
        assertEquals("负伍角", NumberToCN.number2CNMontrayUnit(new BigDecimal("-0.5")));
    }

    @Test
    public void numberUtilFormats() {
        assertEquals("1,234,567", NumberUtil.moneyNumberFormat("1234567"));
        assertEquals("0", NumberUtil.moneyNumberFormat("0"));
        assertEquals("abc", NumberUtil.moneyNumberFormat("abc"));
        assertEquals("138****5678", NumberUtil.phoneNumberFormat("13812345678"));
        assertEquals("12345", NumberUtil.phoneNumberFormat("12345"));
    }

    @Test
    public void imeiIsStableAndBounded() {
        String imei = TDevice.getIMEI();
        assertTrue(imei.length() > 0 && imei.length() <= 128);
        assertEquals(imei, TDevice.getIMEI());
    }
}

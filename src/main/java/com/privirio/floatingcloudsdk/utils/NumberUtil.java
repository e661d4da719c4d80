/*
 * Two display formatters: one groups the digits of an amount by thousands, the other masks the
 * middle of a phone number.
 */
package com.privirio.floatingcloudsdk.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Formats numbers for display.
 */
public class NumberUtil {

    /**
     * Groups the digits by thousands: "1234567" gives "1,234,567". Text that is not a number is
     * returned as it is.
     */
    public static String moneyNumberFormat(String number) {
        try {
            // At most two decimals are kept and trailing zeros are dropped, so " 1234.50" gives
            // "1,234.5". A null argument fails inside the try and comes back as null.
            return new DecimalFormat("#,##0.##").format(new BigDecimal(number.trim()));
        } catch (Exception e) {
            return number;
        }
    }

    /**
     * Hides the middle four digits of a phone number: "13812345678" gives "138****5678". Shorter
     * text is returned as it is.
     */
    public static String phoneNumberFormat(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7 on, so text longer than 11
        // keeps its whole tail after the mask.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}

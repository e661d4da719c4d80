/*
 * Splits the amount into whole yuan, jiao and fen. integerPart writes the yuan by cutting it into
 * groups of four digits, each written by fourDigits. Then the jiao and fen digits are added, with
 * 零 where a zero jiao sits between the yuan and a fen digit.
 */
package com.privirio.floatingcloudsdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes an amount in Chinese capital numerals (人民币大写), e.g. 1001 as 壹仟零壹元整.
 */
public class NumberToCN {
    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] SMALL_UNITS = {"", "拾", "佰", "仟"};
    private static final String[] GROUP_UNITS = {"", "万", "亿", "兆"};

    /**
     * The amount is rounded to fen (two decimals). Zero gives 零元整; a negative amount starts with 负.
     */
    public static String number2CNMontrayUnit(BigDecimal money) {
        // For example, 12.345 rounds half-up to 12.35, which gives 1235 fen: 12 yuan, 3 jiao and 5
        // fen.
        long fen = money.setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValue();
        if (fen == 0) {
            return "零元整";
        }
        StringBuilder sb = new StringBuilder();
        if (fen < 0) {
            sb.append("负");
            fen = -fen;
        }
        long yuan = fen / 100;
        int jiao = (int) (fen / 10 % 10);
        int cent = (int) (fen % 10);
        if (yuan > 0) {
            sb.append(integerPart(yuan)).append("元");
        }
        // For example, 1001.00 gives 壹仟零壹元 and then 整, since jiao and fen are both zero.
        if (jiao == 0 && cent == 0) {
            sb.append("整");
            return sb.toString();
        }
        if (jiao > 0) {
            sb.append(DIGITS[jiao]).append("角");
        } else if (yuan > 0) {
            sb.append("零");
        }
        if (cent > 0) {
            sb.append(DIGITS[cent]).append("分");
        }
        return sb.toString();
    }

    private static String integerPart(long value) {
        int groupCount = 0;
        int[] groups = new int[GROUP_UNITS.length + 1];
        while (value > 0) {
            groups[groupCount++] = (int) (value % 10000);
            value /= 10000;
        }
        StringBuilder sb = new StringBuilder();
        boolean skippedZero = false;
        for (int g = groupCount - 1; g >= 0; g--) {
            int group = groups[g];
            if (group == 0) {
                // A zero group counts as skipped only when a higher group has already been
                // written, so leading zero groups add nothing.
                skippedZero = sb.length() > 0;
                continue;
            }
            // A zero group or a group below a thousand after a higher group reads with one 零.
            if (sb.length() > 0 && (skippedZero || group < 1000)) {
                sb.append("零");
            }
            // For example, 100000005 splits into groups 1, 0 and 5: 壹亿 is written, the zero group
            // is skipped, and then 零伍 gives 壹亿零伍. Likewise 10005 gives 壹万零伍 because 5 is below a
            // thousand.
            sb.append(fourDigits(group)).append(GROUP_UNITS[g]);
            skippedZero = false;
        }
        return sb.toString();
    }

    private static String fourDigits(int group) {
        StringBuilder sb = new StringBuilder();
        boolean pendingZero = false;
        for (int pos = 3; pos >= 0; pos--) {
            // Reads the digit at place pos, thousands first: for 1005, pos 3 gives 1, pos 2 and
            // pos 1 give 0, and pos 0 gives 5.
            int digit = group / (int) Math.pow(10, pos) % 10;
            if (digit == 0) {
                // A zero turns into 零 only if something was written before it and a non-zero digit
                // follows. So 1005 gives 壹仟零伍, 1000 gives 壹仟, and 0005 gives 伍.
                pendingZero = sb.length() > 0;
            } else {
                if (pendingZero) {
                    sb.append("零");
                    pendingZero = false;
                }
                sb.append(DIGITS[digit]).append(SMALL_UNITS[pos]);
            }
        }
        return sb.toString();
    }
}

/*
 * Converts small whole numbers to Chinese numerals.
 */
package com.xj.civil_two.tools;

public class StringUtils {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千", "万"};

    /**
     * The Chinese numeral of a positive number below 100000: 1 一, 10 十, 11 十一, 21 二十一,
     * 105 一百零五.
     */
    public static String ToCH(int number) {
        String digits = String.valueOf(number);
        StringBuilder text = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            // Each digit is paired with the unit of its place, counted from the right.
            int digit = digits.charAt(i) - '0';
            if (digit == 0) {
                zero = true;
                continue;
            }
            // A run of zeros becomes one 零, written only before a later non-zero digit: 105 gives
            // 一百零五, 100 gives 一百.
            if (zero) text.append(DIGITS[0]);
            zero = false;
            text.append(DIGITS[digit]).append(UNITS[digits.length() - 1 - i]);
        }
        String result = text.toString();
        // Numbers from 10 to 19 drop the leading 一, so 12 gives 十二.
        return result.startsWith("一十") ? result.substring(1) : result;
    }
}

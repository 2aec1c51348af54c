package com.up366.common;

import com.up366.common.digest.MD5;

import java.lang.reflect.Array;
import java.util.Locale;

public class StringUtils {
    private static final String[] CH_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    /**
     * Joins the items of an array or an Iterable with the separator; any other object gives its
     * own text.
     */
    public static String join(Object items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items instanceof Iterable) {
            boolean first = true;
            for (Object item : (Iterable<?>) items) {
                if (!first) {
                    sb.append(separator);
                }
                first = false;
                sb.append(item);
            }
        } else if (items != null && items.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(items); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(Array.get(items, i));
            }
        } else if (items != null) {
            sb.append(items);
        }
        return sb.toString();
    }

    /**
     * Chinese numeral for 0 to 99: 3 gives "三", 10 "十", 12 "十二", 20 "二十", 25 "二十五".
     */
    public static String covertCHNumber(int number) {
        if (number < 10) {
            return CH_DIGITS[number];
        }
        int tens = number / 10;
        int ones = number % 10;
        return (tens == 1 ? "" : CH_DIGITS[tens]) + "十" + (ones == 0 ? "" : CH_DIGITS[ones]);
    }

    /**
     * The token that goes with a value of the given kind: the MD5 of the value and the kind.
     */
    public static String getUt(String value, int kind) {
        return MD5.md5(value + ":" + kind);
    }
}

package com.pinyinsearch.util;

import com.pinyinsearch.model.PinyinSearchUnit;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the pinyin search library's parser, built on pinyin4j: only the members this app
 * calls.
 */
public final class PinyinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinyinUtil() {
    }

    /**
     * Splits the unit's text into tokens: each Chinese character with its distinct readings
     * (polyphones keep all of them, the most common first), other characters in runs split at
     * white space. A null text gives no tokens.
     */
    public static void parse(PinyinSearchUnit unit) {
        List<String[]> tokens = unit.getTokens();
        tokens.clear();
        String text = unit.getBaseData();
        if (text == null) {
            return;
        }
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = readingsOf(c);
            if (readings == null && !Character.isWhitespace(c)) {
                run.append(c);
                continue;
            }
            if (run.length() > 0) {
                tokens.add(new String[]{run.toString()});
                run.setLength(0);
            }
            if (readings != null) {
                String[] token = new String[readings.length + 1];
                token[0] = String.valueOf(c);
                System.arraycopy(readings, 0, token, 1, readings.length);
                tokens.add(token);
            }
        }
        if (run.length() > 0) {
            tokens.add(new String[]{run.toString()});
        }
    }

    /**
     * The first reading of each Chinese character and the other runs as written, joined by single
     * spaces: "张三" gives "zhang san", "Good-Bye 2" stays "Good-Bye 2".
     */
    public static String getSortKey(PinyinSearchUnit unit) {
        StringBuilder sb = new StringBuilder();
        for (String[] token : unit.getTokens()) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(token.length > 1 ? token[1] : token[0]);
        }
        return sb.toString();
    }

    private static String[] readingsOf(char c) {
        String[] all;
        try {
            all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
        if (all == null || all.length == 0) {
            return null;
        }
        Set<String> distinct = new LinkedHashSet<>();
        for (String reading : all) {
            distinct.add(reading);
        }
        return distinct.toArray(new String[0]);
    }
}

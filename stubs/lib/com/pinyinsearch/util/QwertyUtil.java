package com.pinyinsearch.util;

import com.pinyinsearch.model.PinyinSearchUnit;

import java.util.List;

/**
 * Stand-in for the pinyin search library's keyboard matcher: only the member this app calls.
 */
public final class QwertyUtil {

    private QwertyUtil() {
    }

    /**
     * True when the keyword (case ignored) occurs in the text, or when it can be read off
     * consecutive tokens starting at any token, each token giving a non-empty prefix of its
     * character, one of its readings or its run. So "张三" matches "zs", "zhangs", "zhangsan",
     * "san" and "张s", but not "hang".
     */
    public static boolean match(PinyinSearchUnit unit, String keyword) {
        String text = unit.getBaseData();
        if (text == null || keyword == null) {
            return false;
        }
        if (text.toLowerCase().contains(keyword.toLowerCase())) {
            return true;
        }
        List<String[]> tokens = unit.getTokens();
        for (int start = 0; start < tokens.size(); start++) {
            if (matchFrom(tokens, start, keyword, 0)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchFrom(List<String[]> tokens, int index, String keyword, int pos) {
        if (pos == keyword.length()) {
            return true;
        }
        if (index == tokens.size()) {
            return false;
        }
        for (String candidate : tokens.get(index)) {
            int max = Math.min(candidate.length(), keyword.length() - pos);
            for (int k = max; k > 0; k--) {
                if (keyword.regionMatches(true, pos, candidate, 0, k)
                        && matchFrom(tokens, index + 1, keyword, pos + k)) {
                    return true;
                }
            }
        }
        return false;
    }
}

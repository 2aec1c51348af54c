package com.pinyinsearch.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the pinyin search library's search unit: the text to search and, once
 * PinyinUtil.parse has run, its tokens. A token is one Chinese character followed by its
 * readings (lower case, no tone), or one run of other characters (split at white space).
 */
public class PinyinSearchUnit {

    private final String baseData;
    private final List<String[]> tokens = new ArrayList<>();

    public PinyinSearchUnit(String baseData) {
        this.baseData = baseData;
    }

    public String getBaseData() {
        return baseData;
    }

    public List<String[]> getTokens() {
        return tokens;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PinyinSearchUnit{baseData='").append(baseData).append("', tokens=");
        for (String[] token : tokens) {
            sb.append(Arrays.toString(token));
        }
        return sb.append('}').toString();
    }
}

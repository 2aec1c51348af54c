/*
 * Holds one ranking row with the student's counts and a lowercase pinyin sort key. setRealname is
 * the only place the key is computed, so the key matches the name only when the name is set
 * through it; a row whose name is never set keeps the empty key.
 */
package com.up366.mobile.course.wrongnote.modle;

import com.pinyinsearch.model.PinyinSearchUnit;
import com.pinyinsearch.util.PinyinUtil;

/**
 * One student's row in the word-note ranking of a course. Equal counts are ordered by the
 * pinyin of the name, kept in step with the name.
 */
public class WordNoteRankInfo {
    private int uid;
    private String realname;
    /**
     * Starts empty, so a row with no name set sorts ahead of any non-empty key in plain string
     * order.
     */
    private String rankNamePinYin = "";
    private int wordCount;
    private int killedCount;
    private int killedCountLately;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
        PinyinSearchUnit unit = new PinyinSearchUnit(realname);
        PinyinUtil.parse(unit);
        // The unit is parsed before getSortKey reads it; lowercasing keeps letter case from
        // affecting the order between names.
        rankNamePinYin = PinyinUtil.getSortKey(unit).toLowerCase();
    }

    public String getRankNamePinYin() {
        return rankNamePinYin;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getKilledCount() {
        return killedCount;
    }

    public void setKilledCount(int killedCount) {
        this.killedCount = killedCount;
    }

    public int getKilledCountLately() {
        return killedCountLately;
    }

    public void setKilledCountLately(int killedCountLately) {
        this.killedCountLately = killedCountLately;
    }
}

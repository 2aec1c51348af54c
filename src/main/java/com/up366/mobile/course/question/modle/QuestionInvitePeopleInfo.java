/*
 * A person who can be invited to a question, with a pinyin sort key built once in the constructor
 * from the real name. compareTo orders people by that key with a Chinese-locale Collator, and
 * getFirstChar gives the key's first character. searchByKeyword filters a list by matching a typed
 * keyword against each person's parsed pinyin unit. setRealName and setmSortKey do not rebuild the
 * pinyin unit or firstChar, so those keep the values from construction.
 */
package com.up366.mobile.course.question.modle;

import com.pinyinsearch.model.PinyinSearchUnit;
import com.pinyinsearch.util.PinyinUtil;
import com.pinyinsearch.util.QwertyUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuestionInvitePeopleInfo implements Comparable<QuestionInvitePeopleInfo> {
    private String realName;
    private String uid;
    private boolean selected;
    private String mSortKey;
    /**
     * Final: fixed from the sort key at construction, even if setmSortKey later replaces the key.
     */
    private final char firstChar;
    private final PinyinSearchUnit pinyinUnit;
    private String headPhoto;

    private int utype;
    public QuestionInvitePeopleInfo (String realName, String uid, String headPhoto, int utype) {
        this.realName = realName;
        this.uid = uid;
        this.headPhoto = headPhoto;
        this.utype = utype;

        // The unit has to be parsed before PinyinUtil can produce a sort key from it.
        pinyinUnit = new PinyinSearchUnit(realName);
        PinyinUtil.parse(pinyinUnit);
        // The key is upper-cased before praseSortKey checks its first character for a letter.
        mSortKey = PinyinUtil.getSortKey(pinyinUnit).toUpperCase();
        mSortKey = praseSortKey(mSortKey);
        // "all members" entry is sorted before everyone else
        if ("全体成员".equals(getRealName())) {
            mSortKey = "\0";
        }
        // The key is never empty here: an empty or null key becomes "#" in praseSortKey.
        firstChar = mSortKey.charAt(0);
    }

    /**
     * realName is still null when this runs, so the pinyin unit, sort key and firstChar all come
     * from a null name.
     */
    public QuestionInvitePeopleInfo() {
        this.pinyinUnit = new PinyinSearchUnit(getRealName());
        PinyinUtil.parse(pinyinUnit);
        mSortKey = PinyinUtil.getSortKey(pinyinUnit).toUpperCase();
        mSortKey = praseSortKey(mSortKey);

        if ("全体成员".equals(getRealName())) {
            mSortKey = "0";
        }
        firstChar = mSortKey.charAt(0);
    }


    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getmSortKey() {
        return mSortKey;
    }

    public void setmSortKey(String mSortKey) {
        this.mSortKey = mSortKey;
    }

    public PinyinSearchUnit getPinyinUnit() {
        return pinyinUnit;
    }

    /**
     * Null or empty gives "#"; a key starting with an ASCII letter is returned as is; anything
     * else is prefixed with '#'.
     */
    private String praseSortKey(String sortKey) {
        // Examples: "LI" stays "LI"; "3A" becomes "#3A"; an empty key becomes "#".
        if (sortKey == null || sortKey.length() <= 0) {
            sortKey = "#";
        } else if ((sortKey.charAt(0) >= 'a' && sortKey.charAt(0) <= 'z') || (sortKey.charAt(0) >= 'A' && sortKey.charAt(0) <= 'Z')) {
        } else {
            sortKey = '#' + sortKey;
        }
        return sortKey;
    }

    @Override
    public int compareTo(QuestionInvitePeopleInfo another) {
        // Compares the stored keys, not the names, with a new Collator for each call.
        return Collator.getInstance(Locale.CHINA).compare(mSortKey, another.getmSortKey());
    }

    public char getFirstChar() {
        return firstChar;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    @Override
    public String toString() {
        return "QuestionInvitePeopleInfo{" +
                "realName='" + realName + '\'' +
                ", uid='" + uid + '\'' +
                ", selected=" + selected +
                ", mSortKey='" + mSortKey + '\'' +
                ", firstChar=" + firstChar +
                ", pinyinUnit=" + pinyinUnit +
                ", headPhoto='" + headPhoto + '\'' +
                '}';
    }

    /**
     * Returns a new list in the same order as the input. An empty input gives an empty result.
     */
    public static List<QuestionInvitePeopleInfo> searchByKeyword(String keyword, List<QuestionInvitePeopleInfo> students){
        List<QuestionInvitePeopleInfo> qsList = new ArrayList<>();
        for(QuestionInvitePeopleInfo s : students){
            if(QwertyUtil.match(s.getPinyinUnit(), keyword)){
                qsList.add(s);
            }
        }
        return qsList;
    }
}

/*
 * Holds one knowledge point's wrong-answer count plus lowercase pinyin sort keys for the knowledge
 * name and the question-type name. Each name setter recomputes its key through the private pinYin
 * helper, so name and key stay paired when set through those setters; bookId, stageId and
 * subjectId are plain fields the caller fills in separately.
 */
package com.up366.mobile.course.wrongnote.modle;

import com.pinyinsearch.model.PinyinSearchUnit;
import com.pinyinsearch.util.PinyinUtil;

/**
 * One knowledge point of a wrong-note subject: how often it was answered wrong. Stage, subject and
 * book are filled in by the screen. The names carry pinyin keys for sorting, kept in step with
 * them.
 */
public class WrongNoteKnowledgeInfo {
    private String knowledgeId;
    private String knowledgeName;
    private String qTypeId;
    private String qTypeName;
    /**
     * Both keys start empty, so an item whose name is never set sorts before any named item in
     * string order.
     */
    private String knowledgeNamePinYin = "";
    private String qtypeNamePinYin = "";
    private int wrongTimes;
    private String bookId;
    private int stageId;
    private int subjectId;

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
        knowledgeNamePinYin = pinYin(knowledgeName);
    }

    public String getqTypeId() {
        return qTypeId;
    }

    /**
     * Setting the type id does not touch qtypeNamePinYin; only setqTypeName updates it.
     */
    public void setqTypeId(String qTypeId) {
        this.qTypeId = qTypeId;
    }

    public String getqTypeName() {
        return qTypeName;
    }

    public void setqTypeName(String qTypeName) {
        this.qTypeName = qTypeName;
        qtypeNamePinYin = pinYin(qTypeName);
    }

    public int getWrongTimes() {
        return wrongTimes;
    }

    public void setWrongTimes(int wrongTimes) {
        this.wrongTimes = wrongTimes;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getKnowledgeNamePinYin() {
        return knowledgeNamePinYin;
    }

    public String getQtypeNamePinYin() {
        return qtypeNamePinYin;
    }

    /**
     * Shared by both name setters: it parses the name into a PinyinSearchUnit, takes its sort key
     * and lowercases it, so the two keys are built the same way and compare consistently.
     */
    private static String pinYin(String name) {
        PinyinSearchUnit unit = new PinyinSearchUnit(name);
        PinyinUtil.parse(unit);
        return PinyinUtil.getSortKey(unit).toLowerCase();
    }
}

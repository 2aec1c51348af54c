/*
 * Plain data holder for the source of one word-book entry: which word, which question it came from
 * and when it was added. It has only field accessors, with no checks or derived values.
 */
package com.up366.mobile.course.wrongnote.modle;

/**
 * Where a word of the word book was met: a question (fromType 1) or another source, with a summary
 * (fromMemo).
 */
public class WordNoteFromInfo {
    private String wordId;
    private String word;
    private String qstId;
    /**
     * fromType and fromMemo are stored exactly as given; no value range is enforced here.
     */
    private int fromType;
    private String fromMemo;
    /**
     * Stored as received; this class does no time conversion.
     */
    private long addTime;

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getQstId() {
        return qstId;
    }

    public void setQstId(String qstId) {
        this.qstId = qstId;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getFromMemo() {
        return fromMemo;
    }

    public void setFromMemo(String fromMemo) {
        this.fromMemo = fromMemo;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}

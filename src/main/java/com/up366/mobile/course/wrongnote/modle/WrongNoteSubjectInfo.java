/*
 * Plain data holder for one wrong-note subject: its stage and subject ids, a display name and
 * three counters. Its accessors store and return values with no checks or derived state.
 */
package com.up366.mobile.course.wrongnote.modle;

/**
 * One subject of the wrong-note book with its counters.
 */
public class WrongNoteSubjectInfo {
    private int stageId;
    private int subjectId;
    private String subjectName;
    /**
     * The counters are ints that stay 0 when not set.
     */
    private int wrongCount;
    private int killedCount;
    /**
     * Named like the counter in WrongNoteStatInfo, which holds the same three kinds of count for a
     * subject or word book.
     */
    private int killedCountLately;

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

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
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

package com.up366.mobile.course.wrongnote.modle;

/**
 * Counters of a wrong-note subject or word book: remaining wrong questions (wrongCount) or words
 * (wordCount), all killed and killed lately.
 */
public class WrongNoteStatInfo {
    private int wrongCount;
    private int wordCount;
    private int killedCount;
    private int killedCountLately;

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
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

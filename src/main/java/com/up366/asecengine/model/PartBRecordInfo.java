/*
 * Holds the outcome of scoring one spoken answer, filled in through its setters. Of its fields,
 * only score, score100 and wordCount can be read back through this class.
 */
package com.up366.asecengine.model;

import java.util.List;

/**
 * Result of scoring one answer to a question with several accepted answers: the scaled scores,
 * the answer the speech matched, and per-word scores.
 */
public class PartBRecordInfo {
    private int score;
    private int score100;
    /**
     * The id of the accepted answer the speech was matched to. It stays 0 until setAnswerId is
     * called.
     */
    private int answerId;
    private int wordCount;
    private float complentionPercent;
    private float accuracyPercent;
    /**
     * Per-word results, one WordInfo each, carrying its text, position and ScoreInfo. The list
     * reference is stored as given.
     */
    private List<WordInfo> words;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore100() {
        return score100;
    }

    public void setScore100(int score100) {
        this.score100 = score100;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setComplentionPercent(float complentionPercent) {
        this.complentionPercent = complentionPercent;
    }

    public void setAccuracyPercent(float accuracyPercent) {
        this.accuracyPercent = accuracyPercent;
    }

    public void setWords(List<WordInfo> words) {
        this.words = words;
    }
}

package com.up366.asecengine.model;

/**
 * One scored word: its text, its index in the sentence, where the engine found it in the
 * reference text, and its scores.
 */
public class WordInfo {
    private String text;
    private int index;
    private int start;
    private int length;
    private ScoreInfo score;

    public String getText() {
        return text;
    }

    public void seText(String text) {
        this.text = text;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public ScoreInfo getScore() {
        return score;
    }

    public void setScore(ScoreInfo score) {
        this.score = score;
    }
}

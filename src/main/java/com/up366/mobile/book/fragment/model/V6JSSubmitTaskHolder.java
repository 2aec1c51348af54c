/*
 * Holds the task number, score, percent and extra parameters of one task submission as plain
 * fields with getters and setters, with no checks.
 */
package com.up366.mobile.book.fragment.model;

/**
 * Payload of the page's submitTaskV1 call.
 */
public class V6JSSubmitTaskHolder {
    private String taskNo;
    /**
     * score and percent are floats with no range enforced here.
     */
    private float score;
    private float percent;
    private String extendParams;

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }
}

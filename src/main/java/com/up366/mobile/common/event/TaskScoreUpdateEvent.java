package com.up366.mobile.common.event;

/**
 * Immutable event carrying a score change for one task in one chapter, given by the two id
 * strings.
 */
public class TaskScoreUpdateEvent {
    private final String chapterId;
    private final String taskId;
    private final float score;
    /**
     * Whole-number percent kept apart from the float score; both are stored as given, with no
     * conversion between them.
     */
    private final int percent;

    public TaskScoreUpdateEvent(String chapterId, String taskId, float score, int percent) {
        this.chapterId = chapterId;
        this.taskId = taskId;
        this.score = score;
        this.percent = percent;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getTaskId() {
        return taskId;
    }

    public float getScore() {
        return score;
    }

    public int getPercent() {
        return percent;
    }
}

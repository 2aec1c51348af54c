/*
 * Collects one task's answer record for submission. init copies the ids, score, study date and
 * study time from the task log and resolves the chapter from the catalog page. addAnswers then
 * merges each batch of element answers from a page into qstJson. Answers are keyed by page id plus
 * element id, so a later batch for the same element overwrites the earlier attributes and add time
 * instead of adding a row. AnswerJSLog holds an answer as the page reports it, and EleAttrInfo
 * holds the merged, stored form.
 */
package com.up366.mobile.book.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer record of one task: its ids, result and the latest attributes of every answered
 * element, submitted as JSON with the task score.
 */
public class AnswerEleAttrInfo {
    private String bookId;
    private String chapterId;
    private String taskId;
    private String taskNo;
    private String result;
    private int seconds;
    private float percent;
    private float score;
    private long studyDate;
    private String extendParams;
    /**
     * Starts empty and is null only if setQstJson is given null. addAnswers appends new rows to it
     * in first-seen order.
     */
    private List<EleAttrInfo> qstJson = new ArrayList<>();

    public AnswerEleAttrInfo() {
    }

    public AnswerEleAttrInfo(CatalogPage page, BookTaskLogV2 log) {
        init(page, log);
    }

    /**
     * A random UUID with its dashes removed, giving a 32-character hex string.
     */
    public static String UUID() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Takes ids, score, study date and study time from the log; the chapter is the page's chapter.
     */
    public void init(CatalogPage page, BookTaskLogV2 log) {
        bookId = log.getBookId();
        taskId = log.getTaskId();
        taskNo = log.getTaskNo();
        score = log.getScore();
        studyDate = log.getStudyDate();
        // Study time is held in milliseconds, and integer division drops the remainder: 90500 ms
        // becomes 90 seconds.
        seconds = (int) (log.getStudyTime() / 1000);
        CatalogPage chapter = page.getChapterPPage();
        // Falls back to the page's own id when no ancestor is a chapter, so the record still gets
        // a chapter id.
        chapterId = chapter != null ? chapter.obj.getId() : page.obj.getId();
    }

    /**
     * 同一页面同一元素只保留最新一次作答
     */
    public void addAnswers(CatalogPage page, long addTime, List<AnswerJSLog> ansList) {
        // A null list adds nothing, and an empty list likewise leaves qstJson unchanged.
        if (ansList == null) {
            return;
        }
        String pageId = page.obj.getId();
        for (AnswerJSLog ans : ansList) {
            EleAttrInfo info = null;
            // Linear search for each answer, so merging costs grow with the number of stored rows
            // times the batch size.
            for (EleAttrInfo q : qstJson) {
                // An answer with a null element id never matches, so each such answer adds its own
                // row.
                if (pageId.equals(q.getPageId()) && ans.getElementId() != null && ans.getElementId().equals(q.getElementId())) {
                    info = q;
                    break;
                }
            }
            if (info == null) {
                info = new EleAttrInfo();
                info.setPageId(pageId);
                info.setElementId(ans.getElementId());
                qstJson.add(info);
            }
            // Type, attribute and time are overwritten on both new and existing rows, so a row
            // keeps only the latest answer. For example, two batches that both answer element e1
            // on page p1 leave one row holding the second batch's attributes.
            info.setElementType(ans.getElementType());
            info.setElementAttr(ans.getElementAttr());
            info.setAddTime(addTime);
        }
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(long studyDate) {
        this.studyDate = studyDate;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    public List<EleAttrInfo> getQstJson() {
        return qstJson;
    }

    public void setQstJson(List<EleAttrInfo> qstJson) {
        this.qstJson = qstJson;
    }

    /**
     * One answer as the page reports it: the element and its attributes as a JSON string.
     */
    public static class AnswerJSLog {
        private String elementId;
        private int elementType;
        private String elementAttr;

        public String getElementId() {
            return elementId;
        }

        public void setElementId(String elementId) {
            this.elementId = elementId;
        }

        public int getElementType() {
            return elementType;
        }

        public void setElementType(int elementType) {
            this.elementType = elementType;
        }

        public String getElementAttr() {
            return elementAttr;
        }

        public void setElementAttr(String elementAttr) {
            this.elementAttr = elementAttr;
        }
    }

    /**
     * The stored answer of one element of one page (elementAttr may hold "record_url").
     */
    public static class EleAttrInfo {
        private String pageId;
        private String elementId;
        private int elementType;
        private String elementAttr;
        /**
         * The time passed to addAnswers for the batch that last wrote this row.
         */
        private long addTime;

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public String getElementId() {
            return elementId;
        }

        public void setElementId(String elementId) {
            this.elementId = elementId;
        }

        public int getElementType() {
            return elementType;
        }

        public void setElementType(int elementType) {
            this.elementType = elementType;
        }

        public String getElementAttr() {
            return elementAttr;
        }

        public void setElementAttr(String elementAttr) {
            this.elementAttr = elementAttr;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }
    }
}

/*
 * Turns a built TreeBookChapter into one JSON object text that describes the book and its chapter
 * list. The constructor copies the book's fields and calls countScore on every CatalogChapter. It
 * then makes a Child for each ChapterInfo whose plan is absent or not closed. Each Child takes its
 * progress from the task map, or else from the chapter's own taskInfo, and takes its timing from
 * the plan when there is one. toJSONStr writes these fields by hand, and the keys it writes depend
 * on the child's type. TreeBookChapter.initHtmlJsonStr calls this only after init has filled the
 * chapter map that Child reads.
 */
package com.up366.mobile.book.model;

import com.alibaba.fastjson.JSON;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HtmlBookChapterInfoParser {

    private String bookId;
    private String bookName;
    private String stageId;//学段
    private String subjectId;//科目
    private int isFree; //是否免费
    private int studyPro;//完成
    private int authDate;
    private String price;
    private int productId;
    private List<Child> children;
    private long startTime;
    private long endTime;

    public HtmlBookChapterInfoParser(TreeBookChapter bookChapter) {
        BookInfoStudy book = bookChapter.getBook();
        bookId = book.getBookId();
        bookName = book.getBookName();
        stageId = String.valueOf(book.getStageId());
        subjectId = String.valueOf(book.getSubjectId());
        // Set to 1 when the book has been bought and to 0 otherwise; the price plays no part in
        // this flag.
        isFree = book.isHasBuy() ? 1 : 0;
        studyPro = book.getPercent();
        authDate = book.getValidDays();
        price = String.valueOf(book.getPrice());
        productId = book.getProductId();
        children = new ArrayList<>();
        List<ChapterInfo> tcs = bookChapter.getTreeChapters();
        List<CatalogChapter> chapters = bookChapter.getChapters();
        Map<String, BookTaskFinishedInfo> taskMap = bookChapter.getTaskMap();
        // Runs over every chapter before any Child is built, because a Child can fall back to a
        // chapter's taskInfo.
        for (CatalogChapter chapter : chapters) {
            chapter.countScore();
        }
        Map<String, CourseBookPlan> planMap = bookChapter.getPlanMap();
        Child child;
        CourseBookPlan plan;
        for (int i = 0; i < tcs.size(); i++) {
            ChapterInfo tc = tcs.get(i);
            plan = planMap.get(tc.getId());
            // Keeps the same rule as sortCoverList: a chapter with no plan is kept, and a chapter
            // with a plan is kept only while that plan is not closed.
            if (plan == null || !plan.isClose()) {
                child = new Child(book, tc, taskMap.get(tc.getId()), plan, bookChapter);
                children.add(child);
            }
        }
        startTime = book.getStartTime();
        endTime = book.getEndTime();
    }

    /**
     * Only bookName and displayName go through JSON.toJSONString, so only they are quoted and
     * escaped by the library. Every other string is placed inside literal quotes as it is, so a
     * null id comes out as the text null inside quotes.
     */
    public String toJSONStr() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"authDate\": ").append(authDate).append(",");
        b.append("\"bookId\": \"").append(bookId).append("\",");
        b.append("\"stageId\": \"").append(stageId).append("\",");
        b.append("\"subjectId\": \"").append(subjectId).append("\",");
        b.append("\"bookName\": ").append(JSON.toJSONString(bookName)).append(",");
        b.append("\"endTime\": ").append(endTime).append(",");
        b.append("\"isFree\": ").append(isFree).append(",");
        b.append("\"price\": \"").append(price).append("\",");
        b.append("\"productId\": ").append(productId).append(",");
        b.append("\"startTime\": ").append(startTime).append(",");
        b.append("\"studyPro\": ").append(studyPro).append(",");
        b.append("\"children\": [");
        Child c;
        for (int i = 0; i < children.size(); i++) {
            c = children.get(i);
            b.append("{");
            b.append("\"id\": \"").append(c.id).append("\",");
            b.append("\"type\": ").append(c.type).append(",");
            b.append("\"parentId\": \"").append(c.parentId).append("\",");
            // Type 1 entries carry the full set of fields. The last field, isPublished, has no
            // trailing comma, which keeps the object well formed.
            if (c.type == 1) {
                b.append("\"chapterState\": ").append(c.chapterState).append(",");
                b.append("\"chapterType\": ").append(c.chapterType).append(",");
                b.append("\"displayName\": ").append(JSON.toJSONString(c.displayName)).append(",");
                b.append("\"finished\": ").append(c.finished).append(",");
                b.append("\"percent\": ").append(c.percent).append(",");
                b.append("\"isContent\": ").append(c.isContent).append(",");
                // taskId is left out entirely when it is null, rather than written as null.
                if (c.taskId != null) b.append("\"taskId\": \"").append(c.taskId).append("\",");
                b.append("\"isFree\": ").append(c.isFree).append(",");
                b.append("\"lockState\": ").append(c.lockState).append(",");
                b.append("\"order\": ").append(c.order).append(",");
                b.append("\"score\": ").append(c.score).append(",");
                b.append("\"studyPro\": ").append(c.studyPro).append(",");
                b.append("\"isTest\": ").append(c.isTest).append(",");
                b.append("\"isPlaned\": ").append(c.isPlaned).append(",");
                b.append("\"beginTime\": ").append(c.beginTime).append(",");
                b.append("\"endTime\": ").append(c.endTime).append(",");
                b.append("\"publishType\": ").append(c.publishType).append(",");
                //xot
                if (!StringUtils.isEmptyOrNull(c.xotPaperId)) {
                    b.append("\"xotPaperId\": \"").append(c.xotPaperId).append("\",");
                }
                b.append("\"isPublished\": ").append(c.isPublished).append("");
            } else if (c.type == 2) {
                b.append("\"displayName\": ").append(JSON.toJSONString(c.displayName)).append(",");
                b.append("\"finished\": ").append(c.finished).append(",");
                b.append("\"percent\": ").append(c.percent).append(",");
                if (c.taskId != null) b.append("\"taskId\": \"").append(c.taskId).append("\",");
                b.append("\"order\": ").append(c.order).append(",");
                b.append("\"score\": ").append(c.score).append("");
            } else if (c.type == 3) {
                b.append("\"finished\": ").append(c.finished).append(",");
                b.append("\"percent\": ").append(c.percent).append(",");
                b.append("\"order\": ").append(c.order).append(",");
                b.append("\"score\": ").append(c.score).append("");
            }
            b.append("}");
            // A separator goes between entries only, so the last element of the array has no
            // trailing comma.
            if (i != children.size() - 1) b.append(",");
        }
        b.append("]");
        b.append("}");
        return b.toString();
    }

    /**
     * Holds a flattened snapshot of one ChapterInfo, merged with its progress record and its plan.
     */
    static class Child {
        private String id;
        private String displayName;
        private int order;
        private boolean isContent;
        private int isFree;
        private String parentId;
        private int lockState;
        private int chapterState;
        private int type;
        private int finished;
        private int percent;
        private float studyPro;
        private String taskId;
        private float score;
        private int chapterType;
        private String xotPaperId;
        private int isTest;
        private int isPlaned;
        private long beginTime;
        private long endTime;
        private int publishType;//course type
        private int isPublished;

        /**
         * Progress comes first from task, then from the CatalogChapter with the same id, and
         * otherwise stays at zero after an error is logged. finished is 1 only when studyDate is
         * above 0; for example, a studyDate of 0 with percent 40 gives finished 0 and percent 40.
         */
        public Child(BookInfoStudy book, ChapterInfo tc, BookTaskFinishedInfo task, CourseBookPlan plan, TreeBookChapter bookChapter) {
            // Every Child gets the same value here; nothing below changes it.
            int downStatus = 2; //默认状态是已经下载过了
            int finishedT = 0;
            int percentT = 0;
            float scoreT = 0;
            if (task != null) {
                finishedT = task.getStudyDate() > 0 ? 1 : 0;
                percentT = task.getPercent();
                scoreT = task.getScore();
            } else {
                // The chapter map holds every chapter that sortCoverList kept, and each of those
                // was given a taskInfo, so taskInfo is set when the lookup finds a chapter.
                CatalogChapter chapter = bookChapter.getChapter(tc.getId());
                if (chapter != null) {
                    BookTaskFinishedInfo taskInfo = chapter.taskInfo;
                    finishedT = taskInfo.getStudyDate() > 0 ? 1 : 0;
                    percentT = taskInfo.getPercent();
                    scoreT = taskInfo.getScore();
                } else {
                    Logger.error("TAG - 2018/6/20 - Child - Child - chapter is null : " + tc.getId());
                }
            }
            this.id = tc.getId();
            this.displayName = tc.getName();
            this.order = tc.getDisplayOrder();
            this.isContent = tc.isContent();
            this.isFree =  tc.isFree() ? 1 : 0;
            this.parentId = tc.getParentId();
            this.lockState = tc.getIsLock();
            this.chapterState = downStatus;
            this.type = tc.getType();
            this.finished = finishedT;
            this.percent = percentT;
            this.studyPro = tc.getUnitStudyPercent();
            this.taskId = tc.getTaskId();
            this.score = scoreT;
            this.chapterType = tc.getChapterType();
            this.xotPaperId = tc.getXotPaperId();
            this.isTest = tc.getIsTest();
            // These are the values for a chapter with no plan: not planned, zero times,
            // publishType 1 and not published.
            this.isPlaned = 0;
            this.beginTime = 0;
            this.endTime = 0;
            this.publishType = 1;
            this.isPublished = 0;
            // A plan marks the chapter as planned and replaces all four defaults with the plan's
            // own values.
            if (plan != null) {
                this.isPlaned = 1;
                this.beginTime = plan.getBeginTime();
                this.endTime = plan.getEndTime();
                this.publishType = plan.getPublishType();
                this.isPublished = plan.getIsPublished();
            }
        }
    }
}

/*
 * Extends CatalogPage so each catalog node carries its ordered children and the results tied to
 * it. getNextPage descends into children for the first page, and getEndPage climbs through parents
 * to find the first page after this node; both rely on pages being in display order.
 * getStudyTaskNum and countScore recurse into child chapters and read each task node's taskInfo.
 * That means taskInfo must be set on every task node, and on chapters too before countScore runs.
 */
package com.up366.mobile.book.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalog node with its sorted children (pages), the task nodes among them, the class plan and
 * the finished-task record. Sorted by displayOrder.
 */
public class CatalogChapter extends CatalogPage implements Comparable<CatalogChapter> {
    public List<CatalogChapter> pages = new ArrayList<>();
    public List<CatalogChapter> tasks = new ArrayList<>();
    public CourseBookPlan plan;
    public BookTaskFinishedInfo taskInfo;

    public CatalogChapter(ChapterInfo obj) {
        super(obj);
    }

    public void setPlan(CourseBookPlan plan) {
        this.plan = plan;
    }

    public void setTaskInfo(BookTaskFinishedInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    /**
     * 本章节（含子章节）中的第一页
     */
    public CatalogChapter getNextPage() {
        for (CatalogChapter c : pages) {
            if (c.obj.isPage()) {
                return c;
            }
            if (c.obj.isChapter()) {
                CatalogChapter p = c.getNextPage();
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * 本章节之后的第一页（沿上级查找后续的同级节点），没有时为null
     */
    public CatalogChapter getEndPage() {
        // Climbs one level per round, and at each level scans the siblings after the current node,
        // descending into chapters. A later page under a higher ancestor is therefore found when
        // this chapter's own siblings hold none.
        for (CatalogChapter c = this; c.getpPage() != null; c = (CatalogChapter) c.getpPage()) {
            List<CatalogChapter> siblings = ((CatalogChapter) c.getpPage()).pages;
            for (int i = siblings.indexOf(c) + 1; i < siblings.size(); i++) {
                CatalogChapter s = siblings.get(i);
                if (s.obj.isPage()) {
                    return s;
                }
                if (s.obj.isChapter()) {
                    CatalogChapter p = s.getNextPage();
                    if (p != null) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 本章节（含子章节）中已学习过的任务数
     */
    public int getStudyTaskNum() {
        int num = 0;
        for (CatalogChapter c : pages) {
            // A task child must have taskInfo set, or this throws; children that are neither tasks
            // nor chapters are skipped.
            if (c.obj.isTask() && c.taskInfo.getStudyDate() > 0) {
                num++;
            } else if (c.obj.isChapter()) {
                num += c.getStudyTaskNum();
            }
        }
        return num;
    }

    /**
     * 汇总子任务与子章节的成绩到本章节的taskInfo：分数求和，进度取平均，学习时间取最近
     */
    public void countScore() {
        float score = 0;
        int percent = 0;
        int count = 0;
        long studyDate = 0;
        for (CatalogChapter c : pages) {
            // A child chapter is totalled first and then counted like a task, so it adds its
            // summed score and averaged percent as a single entry.
            if (c.obj.isChapter()) {
                c.countScore();
            } else if (!c.obj.isTask()) {
                continue;
            }
            score += c.taskInfo.getScore();
            percent += c.taskInfo.getPercent();
            studyDate = Math.max(studyDate, c.taskInfo.getStudyDate());
            count++;
        }
        taskInfo.setScore(score);
        // The integer average truncates: children with 100, 50 and 0 give 150/3 = 50, and children
        // with 100 and 55 give 155/2 = 77.
        taskInfo.setPercent(count == 0 ? 0 : percent / count);
        taskInfo.setStudyDate(studyDate);
    }

    /**
     * 本节点或任一上级是在线试卷章节
     */
    public boolean isInOnlinePaperChapter() {
        for (CatalogPage p = this; p != null; p = p.getpPage()) {
            if (p.obj.isChapter() && p.obj.getChapterType() == ChapterInfo.CHAPTER_TYPE_PAPER) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int compareTo(CatalogChapter o) {
        // Orders by displayOrder ascending; equal orders compare as equal.
        return Integer.compare(obj.getDisplayOrder(), o.obj.getDisplayOrder());
    }
}

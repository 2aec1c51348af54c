/*
 * Maps one row of the chapter_info table to a node of a book's catalog tree and answers questions
 * about it from its stored int and string columns. The type column decides chapter, page or task
 * through the is* checks, and chapterType marks welcome content. The 0/1 columns isFree and isLock
 * are turned into booleans. isContent combines the chapter check with a non-empty fileId, and
 * isRootNode treats a missing or "0" parent as the top of the tree.
 */
package com.up366.mobile.book.model;

import com.up366.common.StringUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One node of a book's catalog tree as the server sends it, kept in chapter_info.
 * type: 1 chapter, 2 page, 3 task. chapterType: 1 and 3 page study, 2 welcome (the welcome
 * chapter and its pages), 4 online paper.
 */
@Table(name = "chapter_info")
public class ChapterInfo {
    /**
     * TYPE_* values are compared only against type and CHAPTER_TYPE_* values only against
     * chapterType. The two sets share numbers (2 is a page in one and welcome in the other), so
     * mixing them up gives wrong answers silently.
     */
    public static final int TYPE_CHAPTER = 1;
    public static final int TYPE_PAGE = 2;
    public static final int TYPE_TASK = 3;
    public static final int CHAPTER_TYPE_WELCOME = 2;
    public static final int CHAPTER_TYPE_PAPER = 4;

    /**
     * isId makes this the table's primary key column, so each node id may appear in only one row.
     */
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "parent_id")
    private String parentId;
    @Column(name = "book_id")
    private String bookId;
    @Column(name = "name")
    private String name;
    @Column(name = "display_order")
    private int displayOrder;
    @Column(name = "type")
    private int type;
    @Column(name = "chapter_type")
    private int chapterType;
    /**
     * Stored as an int flag; isFree() reads only the value 1 as free, so 0 or any other number
     * counts as not free.
     */
    @Column(name = "is_free")
    private int isFree;
    @Column(name = "is_lock")
    private int isLock;
    @Column(name = "file_id")
    private String fileId;
    @Column(name = "task_id")
    private String taskId;
    @Column(name = "xot_paper_id")
    private String xotPaperId;
    @Column(name = "is_test")
    private int isTest;
    @Column(name = "unit_study_percent")
    private float unitStudyPercent;
    @Column(name = "total_score")
    private int totalScore;

    public boolean isChapter() {
        return type == TYPE_CHAPTER;
    }

    public boolean isPage() {
        return type == TYPE_PAGE;
    }

    public boolean isTask() {
        return type == TYPE_TASK;
    }

    public boolean isWelcome() {
        return chapterType == CHAPTER_TYPE_WELCOME;
    }

    // 有自己的内容包（fileId）的章节
    public boolean isContent() {
        // For example, a chapter whose fileId is null or "" gives false, and so does a page that
        // carries a fileId, because type must equal TYPE_CHAPTER.
        return isChapter() && !StringUtils.isEmptyOrNull(fileId);
    }

    public boolean isRootNode() {
        // A null or empty parentId and the literal string "0" both mean there is no parent. Any
        // other value, even "00", makes the node a child.
        return StringUtils.isEmptyOrNull(parentId) || "0".equals(parentId);
    }

    public boolean isFree() {
        return isFree == 1;
    }

    public boolean isLock() {
        // Same rule as isFree(): true only when isLock is exactly 1.
        return isLock == 1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChapterType() {
        return chapterType;
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getXotPaperId() {
        return xotPaperId;
    }

    public void setXotPaperId(String xotPaperId) {
        this.xotPaperId = xotPaperId;
    }

    public int getIsTest() {
        return isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public float getUnitStudyPercent() {
        return unitStudyPercent;
    }

    public void setUnitStudyPercent(float unitStudyPercent) {
        this.unitStudyPercent = unitStudyPercent;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
}

/*
 * Holds one homework entry for a course as a single object that fastjson fills from the server's
 * JSON and xUtils stores as a row of the homework_info table. Most fields map to the same
 * snake_case key on both sides. The HAS_* and NOT_START constants are the values checked against
 * stustatus. The TEST_STATUS_* pair is the local finished flag kept in testStatus, which
 * HomeworkMgr uses to split each course's list in two. hasNewScore and hasPublishGrade combine
 * several fields into display flags, and compareTo sorts entries by deadline.
 */
package com.up366.mobile.course.homework;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.up366.common.TimeUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 作业数据模型
 */
@Table(name = "homework_info")
public class HomeworkInfo implements Serializable, Comparable<HomeworkInfo> {

    public static final String HOMEWORK = "homework";
    /**
     * 已开始没交
     */
    public static final int HAS_START = 1;

    /**
     * 已提交没批阅
     */
    public static final int HAS_SUBMIT = 2;
    /**
     * 已批阅
     */
    public static final int HAS_MARK = 3;
    /**
     * 未开始
     */
    public static final int NOT_START = 0;
    /**
     * 本地未完成
     */
    public static final int TEST_STATUS_NOT_OVER = 0;
    /**
     * 本地已完成
     */
    public static final int TEST_STATUS_OVER = 1;


    /**
     * 作业id
     */
    @Column(name = "test_id", isId = true)
    @JSONField(name = "test_id")
    private String testId;

    /**
     * 开始时间
     */
    @Column(name = "begin_time")
    @JSONField(name = "begin_time")
    private long beginTime;
    /**
     * 考试时长
     */
    @Column(name = "duration")
    @JSONField(name = "duration")
    private int duration;
    /**
     * 作业名称
     */
    @Column(name = "test_name")
    @JSONField(name = "test_name")
    private String testName;
    /**
     * 作业状态
     */
    @Column(name = "status")
    @JSONField(name = "status")
    private int status;
    /**
     * 是否计分
     */
    @Column(name = "is_score")
    @JSONField(name = "is_score")
    private int isScore;
    /**
     * 作业类型
     */
    @Column(name = "test_type")
    @JSONField(name = "test_type")
    private int testType;
    /**
     * 是否显示成绩
     */
    @Column(name = "is_show_score")
    private int isShowScore;
    /**
     * 是否公布成绩
     */
    @Column(name = "publish_score")
    @JSONField(name = "publish_score")
    private int publishScore;
    /**
     * 用户得分
     */
    @Column(name = "score")
    private double score = 0.000001;

    /**
     * 作业创建时间
     */
    @Column(name = "create_time")
    @JSONField(name = "create_time")
    private long createTime;
    /**
     * 公布成绩时间
     */
    @Column(name = "publish_time")
    @JSONField(name = "publish_time")
    private long publishTime;
    /**
     * 试卷ID
     */
    @Column(name = "paper_id")
    @JSONField(name = "paper_id")
    private String paperId;
    /**
     * 截止时间
     */
    @Column(name = "end_time")
    @JSONField(name = "end_time")
    private long endTime;
    /**
     * 课程ID
     */
    @Column(name = "course_id")
    @JSONField(name = "course_id")
    private int courseId;
    /**
     * 是否已查看成绩
     */
    @Column(name = "has_see_score")
    private boolean hasSeeScore = false;

    /**
     * 用户类型
     */
    @Column(name = "user_join_type")
    @JSONField(name = "userJoinType")
    private int userJoinType;
    /**
     * 交卷时间
     */
    @Column(name = "stu_end_time")
    private long stuEndTime;

    //本地数据库的任务状态 默认为0
    @Column(name = "test_status")
    @JSONField(name = "test_status")
    private int testStatus;
    /**
     * 该作业的XOT参数
     */
    @Column(name = "xot_param")
    @JSONField(name = "xot_param")
    private String xotParam;
    /**
     * 已参与人数
     */
    @Column(name = "join_num")
    @JSONField(name = "join_num")
    private int joinNum;
    /**
     * 已完成人数
     */
    @Column(name = "count_finished")
    @JSONField(name = "countfinished")
    private int countFinished;
    /**
     * 已批阅人数
     */
    @Column(name = "count_marked")
    @JSONField(name = "countmarked")
    private int countMarked;
    /**
     * 成绩表
     */
    @Column(name = "sorce_table")
    @JSONField(name = "sorce_table")
    private String sorceTable;
    /**
     * 是否有成绩状态
     */
    @Column(name = "sorce_time")
    @JSONField(name = "sorce_time")
    private int sorceTime;
    /**
     * 作业状态
     * 0-未开始
     * 1-进行中
     */
    @Column(name = "stustatus")
    @JSONField(name = "stustatus")
    private int stustatus;

    /**
     * testId is the table's id column (isId = true), so a saveOrUpdate of an entry whose testId
     * already exists replaces that row rather than adding a second one.
     */
    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public int getIsScore() {
        return isScore;
    }

    public void setIsScore(int isScore) {
        this.isScore = isScore;
    }

    /**
     * stustatus is the field hasNewScore compares against NOT_START, HAS_START and HAS_SUBMIT.
     */
    public int getStustatus() {
        return stustatus;
    }

    public void setStustatus(int stustatus) {
        this.stustatus = stustatus;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The field starts at the marker value 0.000001 rather than 0, and hasNewScore treats exactly
     * that value as no score received, so a real score of 0 still counts as a score.
     */
    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * hasNewScore reports a new score only when this value is exactly 1.
     */
    public int getIsShowScore() {
        return isShowScore;
    }

    public void setIsShowScore(int isShowScore) {
        this.isShowScore = isShowScore;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public int getCountMarked() {
        return countMarked;
    }

    public void setCountMarked(int countMarked) {
        this.countMarked = countMarked;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public String getSorceTable() {
        return sorceTable;
    }

    public void setSorceTable(String sorceTable) {
        this.sorceTable = sorceTable;
    }

    public int getUserJoinType() {
        return userJoinType;
    }

    public void setUserJoinType(int userJoinType) {
        this.userJoinType = userJoinType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    /**
     * hasPublishGrade compares this value with HAS_MARK (3).
     */
    public int getSorceTime() {
        return sorceTime;
    }

    public void setSorceTime(int sorceTime) {
        this.sorceTime = sorceTime;
    }

    public int getCountFinished() {
        return countFinished;
    }


    public void setCountFinished(int countFinished) {
        this.countFinished = countFinished;
    }

    public long getPublishTime() {
        return publishTime;
    }

    /**
     * Takes a boxed Long so that a missing value can be passed in; null is stored as 0 instead of
     * failing on unboxing.
     */
    public void setPublishTime(Long publishTime) {
        if (publishTime == null) {
            this.publishTime = 0;
        } else {
            this.publishTime = publishTime;
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public int getPublishScore() {
        return publishScore;
    }

    public void setPublishScore(int publishScore) {
        this.publishScore = publishScore;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getXotParam() {
        return xotParam;
    }

    public void setXotParam(String xotParam) {
        this.xotParam = xotParam;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * 0 (TEST_STATUS_NOT_OVER) or 1 (TEST_STATUS_OVER); HomeworkMgr overwrites it with the
     * requested list status when it stores server data and queries rows by it, so changing it
     * moves the entry between the two lists.
     */
    public void setTestStatus(int testStatus) {
        this.testStatus = testStatus;
    }

    public int getTestStatus() {
        return testStatus;
    }

    public long getStuEndTime() {
        return stuEndTime;
    }

    public void setStuEndTime(long stuEndTime) {
        this.stuEndTime = stuEndTime;
    }

    /**
     * HomeworkMgr copies a true value onto fresh server entries before rewriting rows, so the flag
     * survives a refresh of the finished list.
     */
    public boolean isHasSeeScore() {
        return hasSeeScore;
    }

    public void setHasSeeScore(boolean hasSeeScore) {
        this.hasSeeScore = hasSeeScore;
    }

    /**
     * 15 × 24 × 60 × 60 × 1000 = 1,296,000,000 ms, i.e. 15 days; the long suffix on the last
     * factor keeps the product from overflowing int.
     */
    private final long ONE_MONTH = 15 * 24 * 60 * 60 * 1000L;

    /**
     * True only if every check passes: the score has not been viewed, stustatus is none of 0, 1 or
     * 2, the student's end time is within the window above, a score other than the marker value is
     * present, and isShowScore is 1.
     */
    public boolean hasNewScore() {
        if (!hasSeeScore && stustatus != HomeworkInfo.NOT_START && stustatus != HomeworkInfo.HAS_START && stustatus != HomeworkInfo.HAS_SUBMIT) {
            // Measured against NTP-based current time, not the device clock. For example, a
            // stuEndTime 10 days ago gives 864,000,000 ms, which is within 1,296,000,000, so the
            // check passes. A stuEndTime of 0 fails for any current time later than the window.
            if ((TimeUtils.getCurrentNtpTimeInMillisecond() - stuEndTime) <= ONE_MONTH) {
                // Exact floating-point comparison works because the marker is only ever the
                // untouched default or a value set unchanged.
                if (score != 0.000001 && isShowScore == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getStageId() {
        return stageId;
    }

    private int stageId;

    /**
     * 是否有成绩
     */
    public boolean hasPublishGrade() {
        // True when publishScore is 1, or when sorceTime is anything other than 3. For example,
        // publishScore 0 with sorceTime 0 returns true; only publishScore ≠ 1 together with
        // sorceTime 3 returns false.
        if (publishScore == 1 || sorceTime != HomeworkInfo.HAS_MARK) {
            return true;
        }
        return false;
    }

    @Override
    public int compareTo(@NonNull HomeworkInfo another) {
        // Ascending by endTime, so sorting puts the earliest deadline first. Explicit comparisons
        // are used instead of subtracting the two longs, which could overflow when cast to int.
        return endTime < another.endTime ? -1 : (endTime == another.endTime ? 0 : 1);
    }


}

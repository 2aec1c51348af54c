/*
 * Converts a catalog chapter, with its tasks and pages, into a plain bean tree that fastjson
 * serializes through JSONStr. The constructor copies id, order, name and parent id, then builds
 * one JSONTask per task, and each task builds one JSONPage per page. One upload-status map, parsed
 * from TaskUploadStatusHelper, is shared by all tasks of the chapter to mark failed submissions.
 * Plan fields default to "no plan" and are overwritten when the chapter has a plan.
 */
package com.up366.mobile.book.fragment.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.book.helper.TaskUploadStatusHelper;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CourseBookPlan;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新构造章节信息json 使用tasks字段
 */
public class V6JSONChapterInfo {
    private String chapterId;
    private int order;
    private String chapterName;
    private String parentId;
    /**
     * Filled in the constructor, in the same order as the chapter's task list.
     */
    private List<JSONTask> tasks = new ArrayList<>();
    private int isPlaned; //是否有计划, 0 未计划, 1=有计划
    private long beginTime; //开始时间
    private long endTime; //结束时间
    private int publishType;
    private int isPublished; //0=未发布，1=已发布

    public V6JSONChapterInfo(CatalogChapter c) {
        chapterId = c.obj.getId();
        order = c.obj.getDisplayOrder();
        chapterName = c.obj.getName();
        parentId = c.obj.getParentId();
        //task重新构造
        JSONObject taskJsonMap = JSON.parseObject(TaskUploadStatusHelper.get());
        for (CatalogChapter task : c.tasks) {
            tasks.add(new JSONTask(task, taskJsonMap));
        }

        // Defaults for a chapter without a plan: not planned, zero times, publishType 1, not
        // published.
        isPlaned = 0;
        beginTime = 0;
        endTime = 0;
        publishType = 1;
        isPublished = 0;
        CourseBookPlan plan = c.plan;
        if (plan != null) {
            isPlaned = 1;
            beginTime = plan.getBeginTime();
            endTime = plan.getEndTime();
            publishType = plan.getPublishType();
            isPublished = plan.getIsPublished();
        }
    }

    /**
     * fastjson names the output keys after the getters; for example, getIsPlaned gives "isPlaned".
     * Renaming a getter therefore changes the JSON that readers receive.
     */
    public String JSONStr() {
        return JSON.toJSONString(this);
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public List<JSONTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<JSONTask> tasks) {
        this.tasks = tasks;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getIsPlaned() {
        return isPlaned;
    }

    public void setIsPlaned(int isPlaned) {
        this.isPlaned = isPlaned;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public int getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(int isPublished) {
        this.isPublished = isPublished;
    }

    /**
     * Carries only the page id of one catalog page.
     */
    public static class JSONPage {
        String pageId;

        public JSONPage(CatalogChapter page) {
            pageId = page.obj.getId();
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }
    }

    /**
     * One task of the chapter, with its score, percent, submit-failure mark and page ids.
     */
    public static class JSONTask {
        String taskId;
        int taskNum;
        String taskName;
        float score; //得分
        float totalScore; //满分
        int percent;
        int isSubmitFailed;
        List<JSONPage> pages = new ArrayList<>();

        public JSONTask(CatalogChapter task, JSONObject taskJsonMap) {
            taskId = task.obj.getId();
            taskNum = task.obj.getDisplayOrder();
            // Total score comes from the catalog object, while score and percent come from the
            // task's taskInfo.
            totalScore = task.obj.getTotalScore();
            score = task.taskInfo.getScore();
            percent = task.taskInfo.getPercent();
            for (CatalogChapter page : task.pages) {
                pages.add(new JSONPage(page));
            }

            // The task is named after its first page. A task with no pages gets a placeholder name
            // that contains its id.
            if (task.pages.size() > 0)
                taskName = task.pages.get(0).obj.getName();
            else
                taskName = "NOT FOUND PAGE FOR TASK " + taskId;

            // isSubmitFailed becomes 1 only when this task id's upload-status entry has status 1.
            // No entry, or any other status, leaves it at 0.
            JSONObject jsonObject = taskJsonMap.getJSONObject(taskId);
            isSubmitFailed = 0;
            if (jsonObject != null && jsonObject.getIntValue("status") == 1) {
                isSubmitFailed = 1;
            }
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public List<JSONPage> getPages() {
            return pages;
        }

        public void setPages(List<JSONPage> pages) {
            this.pages = pages;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public int getTaskNum() {
            return taskNum;
        }

        public void setTaskNum(int taskNum) {
            this.taskNum = taskNum;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public int getIsSubmitFailed() {
            return isSubmitFailed;
        }

        public void setIsSubmitFailed(int isSubmitFailed) {
            this.isSubmitFailed = isSubmitFailed;
        }

        public float getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(float totalScore) {
            this.totalScore = totalScore;
        }
    }
}

/*
 * Teacher-side homework operations. Each network method posts a form request through HttpUtilsUp
 * with a RequestParams subclass: initParams fills the fields, an optional hanleResponse parses the
 * body and may write the local DbMgr, and onResponse hands the result to the caller's callback or
 * to the event bus. The DbMgr taken from the Manager at construction is the only shared state.
 * Several handlers rewrite HomeworkInfo or UrgedUserInfo rows there before the caller hears back.
 * Teacher homework lists reach listeners twice as TCourseHomeworkListUpdate events, first from the
 * database and then from the server.
 */
package com.up366.mobile.course.homework;

import com.alibaba.fastjson.JSON;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.CommonEvent;
import com.up366.mobile.common.event.TCourseHomeworkListUpdate;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.course.homework.model.UrlCourseStudent;
import com.up366.mobile.course.homework.model.UrlHomeworkInfo;
import com.up366.mobile.course.urged.db.UrgedUserInfo;
import com.up366.mobile.course.urged.db.UrgedUserInfoHwMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;

public class HomeworkTeacherMgr {
    private final Manager manager;
    private final DbMgr db;

    public HomeworkTeacherMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    public void canclePublishCourseHome(final String testid, final ICallbackResponse<Object> callBack){
        HttpUtilsUp.post(new RequestParams<HomeworkInfo>("canclePublishCourseHome") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("testId", testid);
            }

            @Override
            public HomeworkInfo hanleResponse(Response resp, String result) {
                // Only testId and status are set, and the update names the status column alone, so
                // the rest of the cached row keeps its values. This partial object, with status 1,
                // is what the callback receives.
                final HomeworkInfo homework = new HomeworkInfo();
                homework.setTestId(testid);
                homework.setStatus(1);
                db.update(homework, "status");
                return homework;
            }

            @Override
            public void onResponse(Response resp, HomeworkInfo result) {
                callBack.onResult(resp, result);
            }
        });
    }

    public void publishCourseHomeGrade(final int courseId, final String testId,
                                       final ICallbackResponse<Object> callBack){
        HttpUtilsUp.post(new RequestParams<Object>("http://school.example/client/homework/tests/publish-score") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("testId", testId);
                params.put("courseId", courseId);
                // Score publishing is sent as the fixed text "1". Here courseId goes in as an int,
                // whereas saveCourseHomeInfo and finishHomework send it as a string.
                params.put("publishScoreStatus", "1");
            }

            @Override
            public void onResponse(Response resp, Object result) {
                callBack.onResult(resp, result);
            }
        });
    }

    public void saveCourseHomeInfo(final HomeworkInfo hwInfo, final ICallbackResponse<Object> callBack){
        HttpUtilsUp.post(new RequestParams<Object>("http://school.example/client/homework/tests/save") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("testId", hwInfo.getTestId());
                params.put("testName", hwInfo.getTestName());
                params.put("duration", "" + hwInfo.getDuration());
                // Begin and end times go out as yyyy-MM-dd HH:mm:ss text, and numeric fields are
                // turned into strings with "" + value. Nothing is written locally, so the caller
                // keeps any cached row in step.
                params.put("beginTime", TimeUtils.formatTime(hwInfo.getBeginTime(), "yyyy-MM-dd HH:mm:ss"));
                params.put("endTime", TimeUtils.formatTime(hwInfo.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
                params.put("userJoinType", "" + hwInfo.getUserJoinType());
                params.put("courseId", "" + hwInfo.getCourseId());
                params.put("paperId", hwInfo.getPaperId());
            }

            @Override
            public void onResponse(Response resp, Object result) {
                callBack.onResult(resp, result);
            }
        });
    }

    public void finishHomework(final HomeworkInfo hwInfo, final ICallbackResponse<Object> callBack){
        HttpUtilsUp.post(new RequestParams<Object>("http://school.example/client/homework/v2/finish") {

            @Override
            public void initParams(Map<String, Object> params) {
                params.put("testId", hwInfo.getTestId());
                // The end time is read from hwInfo, so the caller must set it before calling;
                // HwButtonHelper.closeHomework puts the current NTP time there. No local write
                // happens here, and the caller stores the row only if the server accepts it.
                params.put("endTime", TimeUtils.formatTime(hwInfo.getEndTime(),
                        "yyyy-MM-dd HH:mm:ss"));
                params.put("courseId", "" + hwInfo.getCourseId());
            }

            @Override
            public void onResponse(Response resp, Object result) {
                callBack.onResult(resp, result);
            }
        });
    }

    public void updateHomework(final HomeworkInfo homework){
        // Writes every column of the given row, unlike the column-limited updates in the response
        // handlers.
        db.update(homework);
    }

    public void loadCourseHomeInfo(final String homeworkId, final ICallbackResponse<HomeworkInfo> iCallbackResponse) {
        HttpUtilsUp.post(new RequestParams<HomeworkInfo>("http://school.example/client/homework/tests/info") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("testId", homeworkId);
            }

            @Override
            public HomeworkInfo hanleResponse(Response resp, String result) {
                // The body is a wrapper object, and only its HomeworkInfo is returned; nothing is
                // cached.
                UrlHomeworkInfo urlHomeworkInfo = JSON.parseObject(result, UrlHomeworkInfo.class);
                return urlHomeworkInfo.getHomeworkInfo();
            }

            @Override
            public void onResponse(Response resp, HomeworkInfo result) {
                // The base handling runs before the caller's callback sees the result.
                super.onResponse(resp, result);
                iCallbackResponse.onResult(resp, result);
            }
        });
    }

    public void getCourseHomeStudents(final String homeworkId, final ICallbackResponse<List<UrlCourseStudent>> iCallbackResponse){
        HttpUtilsUp.post(new RequestParams<List<UrlCourseStudent>>("http://school.example/client/homework/tests/student/list") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("testId", homeworkId);
                // Only page 1 with a page size of 500 is requested, so the callback gets at most
                // what the server puts on that one page.
                params.put("pager.currentPage", "1");
                params.put("pager.pageSize", "500");
            }

            @Override
            public List<UrlCourseStudent> hanleResponse(Response resp, String result) {
                return JSON.parseArray(result, UrlCourseStudent.class);
            }

            @Override
            public void onResponse(Response resp, List<UrlCourseStudent> result) {
                iCallbackResponse.onResult(resp, result);
            }
        });
    }

    public void publishCourseHome(final HomeworkInfo homeworkInfo, final ICallbackResponse<String> iCallbackResponse ){
        HttpUtilsUp.post(new RequestParams<String>("http://school.example/client/homework/tests/publish") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("testId", homeworkInfo.getTestId());
                params.put("testName", homeworkInfo.getTestName());
                // Times go out as their raw numeric value here, not as the formatted text that
                // saveCourseHomeInfo sends.
                params.put("beginTime", "" + homeworkInfo.getBeginTime());
                params.put("endTime", "" + homeworkInfo.getEndTime());
                params.put("duration", "" + homeworkInfo.getDuration());
                params.put("publishScoreType", "" + homeworkInfo.getSorceTime());
            }

            @Override
            public String hanleResponse(Response resp, String result) {
                // A fresh object carries just the fields named in the update call, so columns left
                // out of that list keep their cached values.
                final HomeworkInfo homework = new HomeworkInfo();
                homework.setTestId(homeworkInfo.getTestId());
                homework.setTestName(homeworkInfo.getTestName());
                homework.setBeginTime(homeworkInfo.getBeginTime());
                homework.setEndTime(homeworkInfo.getEndTime());
                homework.setDuration(homeworkInfo.getDuration());
                homework.setCreateTime(homeworkInfo.getCreateTime());

                // Publish time comes from the device clock, not the NTP time used elsewhere, and
                // status becomes 2.
                homework.setPublishTime(System.currentTimeMillis());
                homework.setStatus(2);
                db.update(homework, "status", "test_name", "begin_time", "end_time", "duration", "create_time", "publish_time");
                return result;
            }

            @Override
            public void onResponse(Response resp, String result) {
                iCallbackResponse.onResult(resp, result);
            }
        });
    }

    /**
     * 从数据库加载老师发布的作业列表
     */
    public void loadTeacherCourseHomeList(final int courseId, final int status) {
        // Runs on a global task, away from the caller, and posts the cached rows with a null
        // response, which tells this event apart from the server one.
        TaskUtils.postGlobleTask(() -> {
            List<HomeworkInfo> homeworkInfos = db.find(HomeworkInfo.class, WhereBuilder.b("status", "=", status).and("course_id", "=", courseId));
            EventBusUtilsUp.post(new TCourseHomeworkListUpdate(null,homeworkInfos, status));
        });
    }

    /**
     * 从网络刷新老师发布的作业列表
     */
    public void fetchTeacherCourseHomeList(final int courseId, final int status) {
        // Cached rows go out first, so each call posts two TCourseHomeworkListUpdate events: one
        // from the database, then one carrying the server response, which is posted even when the
        // request fails.
        loadTeacherCourseHomeList(courseId, status);
        HttpUtilsUp.post(new RequestParams<List<HomeworkInfo>>("http://school.example/client/homework/tests/V2/list-of-teacher") {

            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                params.put("testStatus", status);
                params.put("pager.currentPage", "1");
                params.put("pager.pageSize", "500");
            }

            @Override
            public List<HomeworkInfo> hanleResponse(Response resp, String result) {
                final List<HomeworkInfo> homeworkInfos = ResponseUtil.parsePagerList(result, HomeworkInfo.class);
                // Deleting by status and course before saving replaces the cached set, so items
                // the server no longer lists for that status and course disappear locally instead
                // of lingering.
                db.delete(HomeworkInfo.class, WhereBuilder.b("status", "=", status).and("course_id", "=", courseId));
                db.saveOrUpdateAll(homeworkInfos);
                return homeworkInfos;
            }

            @Override
            public void onResponse(Response resp, List<HomeworkInfo> result) {
                EventBusUtilsUp.post(new TCourseHomeworkListUpdate(resp, result, status));
            }
        });
    }

    public void returnHomeworks(final String testId, final String uids, final ICallbackResponse<Object> callbackCodeInfo ){
        HttpUtilsUp.post(new RequestParams<Object>("http://school.example/client/homework/v2/return-to-student-list") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("testId", testId);
                // The uids string is passed through unchanged, in whatever form the caller builds.
                params.put("uids", uids);
            }

            @Override
            public void onResponse(Response resp, Object result) {
                callbackCodeInfo.onResult(resp, result);
            }
        });
    }


    /*催一催接口*/
    public void loadCourseHwMarkList(final String testId, final int courseId, final int userJoinType) {
        HttpUtilsUp.post(new RequestParams<Object>("http://school.example/client/homework/v2/mark-student-list") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("testId", testId);
                params.put("courseId", courseId);
                params.put("userJoinType", userJoinType);
                params.put("pager.currentPage", "1");
                params.put("pager.pageSize", "500");
            }

            @Override
            public Object hanleResponse(Response resp, String result) {
                Logger.info("TAG - 2018/9/19 - HomeworkTeacherMgr - hanleResponse - " + result);
                // Each mapper gets the testId before conversion, so the resulting UrgedUserInfo
                // rows belong to this homework.
                List<UrgedUserInfoHwMapper> tempHwMarkList = ResponseUtil.parsePagerList(result, UrgedUserInfoHwMapper.class);

                List<UrgedUserInfo> urgedUserInfoList = new ArrayList<>();
                for (UrgedUserInfoHwMapper info : tempHwMarkList) {
                    info.setTest_id(testId);
                    urgedUserInfoList.add(info.getUrgedUserInfo());
                }
                // Local urge state has to survive the refresh. The old rows are read and deleted,
                // their can_urged flags are recomputed, and the server rows are saved. Only then
                // are last_urged_time and can_urged from the old rows written back, so they
                // overlay the fresh rows instead of being overwritten by them.
                List<UrgedUserInfo> localInfos = db.find(UrgedUserInfo.class, WhereBuilder.b("hw_id", "=", testId));
                db.delete(localInfos);
                updateUrgedTimeIntervalTag(localInfos);
                db.saveOrUpdateAll(urgedUserInfoList);
                db.update(localInfos, "last_urged_time", "can_urged");
                // The parsed list is only stored. The caller learns the outcome through the
                // CommonEvent with code 1, whose flag is true on success and false on error.
                return super.hanleResponse(resp, result);
            }

            @Override
            public void onResponse(Response resp, Object result) {
                super.onResponse(resp, result);
                if (resp.isError()) {
                    EventBusUtilsUp.post(new CommonEvent(1, false));
                } else {
                    EventBusUtilsUp.post(new CommonEvent(1, true));
                }
            }
        });
    }

    /**
     * Sets can_urged to 1 when the last urge was less than a day (86,400,000 ms) ago by NTP time,
     * and to 0 otherwise; a null or empty list is left alone. Example: an urge 3 hours ago gives
     * 10,800,000 ms, which is below the limit, so 1; one 25 hours ago gives 90,000,000 ms, so 0.
     */
    private void updateUrgedTimeIntervalTag(List<UrgedUserInfo> list) {
        if (null == list || 0 == list.size()) {
            return;
        }
        for (UrgedUserInfo urgedInfo : list) {
            Long timeInterval = TimeUtils.getCurrentNtpTimeInMillisecond() - urgedInfo.getLastUrgedTime();
            if (timeInterval < 86400000L) {
                urgedInfo.setCanUrged(1);
            } else {
                urgedInfo.setCanUrged(0);
            }
        }
    }

}

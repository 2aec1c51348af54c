/*
 * Keeps a local copy of each course's homework list in step with the server and publishes it on
 * the event bus as HomeworkListRefresh events. fetchHomeworkList first publishes what is already
 * stored, then fetches the server list. On the response it merges that list with pending upload
 * logs and locally kept flags, rewrites the course's rows and publishes the re-read list. Rows are
 * split by testStatus (0 not finished locally, 1 finished), and the update methods change a row
 * and then re-publish the affected lists. The paper and answer methods only pass a parsed server
 * reply to the caller's callback.
 */
package com.up366.mobile.course.homework;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.HomeworkListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.logic.log.model.CommonLog;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.course.homework.model.AnswerDataOfTest;
import com.up366.mobile.course.homework.model.PaperDownInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * 作业管理
 *
 */

public class HomeworkMgr {

    private final Manager manager;
    private final DbMgr db;

    public HomeworkMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    /**
     * Two events follow one call: the cached list from the background task, then the merged list
     * once the request completes.
     */
    public void fetchHomeworkList(int courseId, int testStatus) {
        loadHomeworkList(courseId, testStatus);
        HttpUtilsUp.post(new RequestParams<List<HomeworkInfo>>("http://school.learning-platform.example/client/homework/v2/list-of-student") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("courseId", courseId);
                params.put("testStatus", testStatus);
                params.put("pager.currentPage", "1");
                // Only the first page, of at most 500 entries, is requested.
                params.put("pager.pageSize", "500");
            }

            @Override
            public List<HomeworkInfo> hanleResponse(Response resp, String result) {
                List<HomeworkInfo> homeworkInfos = ResponseUtil.parsePagerList(result, HomeworkInfo.class);
                for (HomeworkInfo homeworkInfo : homeworkInfos) {
                    // Server entries carry no local flag, so each one is stamped with the list it
                    // was requested for before the merge below.
                    homeworkInfo.setTestStatus(testStatus);
                }
                // Pending batch-upload logs are keyed by their refKey, which the lookups below
                // match against testId. A homework with a log still queued is treated as finished
                // locally even if the server does not know it yet.
                List<CommonLog> rawList = manager.logMgr().getRawTaskList(BatchUploadLog.class);
                Map<String, BatchUploadLog> map = new HashMap<>();
                for (CommonLog rawLog : rawList) {
                    BatchUploadLog log = BatchUploadLog.fromSimple(rawLog);
                    map.put(log.getRefKey(), log);
                }
                // Example for the unfinished list: the server returns A and B, and B has a pending
                // log. B is saved with test_status 1, so the re-query for status 0 returns only A.
                if (testStatus == 0) {
                    for (HomeworkInfo homeworkInfo : homeworkInfos) {
                        if (map.get(homeworkInfo.getTestId()) != null) {
                            homeworkInfo.setTestStatus(1);
                        }
                    }
                } else {
                    // For the finished list, local finished rows that the server omitted but that
                    // still have a pending log are added back, so the delete below does not drop
                    // them.
                    String sql = "select * from homework_info where course_id = %d and test_status = %d;";
                    List<HomeworkInfo> localHomeworkInfos = db.execute(HomeworkInfo.class, sql, courseId, 1);
                    Map<String, HomeworkInfo> mapH = new HashMap<>();
                    for (HomeworkInfo info : homeworkInfos) {
                        mapH.put(info.getTestId(), info);
                    }
                    for (HomeworkInfo localInfo : localHomeworkInfos) {
                        if (mapH.get(localInfo.getTestId()) == null && map.get(localInfo.getTestId()) != null) {
                            homeworkInfos.add(localInfo);
                        }
                    }
                }
                // Must run before the delete, because it reads has_see_score from the very rows
                // that are about to be removed.
                updateDataByLocalField(homeworkInfos, testStatus);
                // The course's rows for this status are replaced wholesale. Stored entries the
                // server no longer returns are dropped unless they were kept by the merge above.
                db.delete(HomeworkInfo.class, WhereBuilder.b("course_id", "==", courseId).and("test_status", "==", testStatus));
                db.saveOrUpdateAll(homeworkInfos);
                String sql = "select * from homework_info where course_id = %d and test_status = %d order by %s;";
                // The unfinished list is ordered by nearest deadline, and the finished list by
                // newest score publication.
                return db.execute(HomeworkInfo.class, sql, courseId, testStatus, testStatus == 0 ? "end_time" : "publish_time desc");
            }

            @Override
            public void onResponse(Response resp, List<HomeworkInfo> result) {
                super.onResponse(resp, result);
                // Unlike the cached event, this one also carries the Response.
                EventBusUtilsUp.post(new HomeworkListRefresh(resp, result));
            }
        });
    }

    private void updateDataByLocalField(List<HomeworkInfo> homeworkInfos, int testStatus) {
        if (testStatus != HomeworkInfo.TEST_STATUS_NOT_OVER) {
            // Looks across every course, not just the requested one; a match by testId is enough
            // to carry the flag over.
            List<HomeworkInfo> hasSeeScoreList = db.find(HomeworkInfo.class, WhereBuilder.b("has_see_score", "=", 1));
            Set<String> testIds = new HashSet<>();
            for (HomeworkInfo eachHasPushInfo : hasSeeScoreList) {
                testIds.add(eachHasPushInfo.getTestId());
            }
            for (HomeworkInfo homeworkInfo : homeworkInfos) {
                if (testIds.contains(homeworkInfo.getTestId())) {
                    homeworkInfo.setHasSeeScore(true);
                }
            }
        }
    }

    private void loadHomeworkList(int courseId, int testStatus) {
        // Runs on a background task, so the event arrives asynchronously and reflects the database
        // at that moment.
        TaskUtils.postGlobleTask(() -> {
            String sql = "select * from homework_info where course_id = %d and test_status = %d order by %s;";
            List<HomeworkInfo> homeworkInfos;
            homeworkInfos = db.execute(HomeworkInfo.class, sql, courseId, testStatus, testStatus == 0 ? "end_time" : "publish_time desc");
            EventBusUtilsUp.post(new HomeworkListRefresh(homeworkInfos));
        });
    }

    /**
     * Marks the stored entry as finished, then re-publishes both lists of its course so that it
     * leaves the unfinished list and joins the finished one.
     */
    public void updateHasFinishHomework(String homeworkId) {
        TaskUtils.postGlobleTask(() -> {
            HomeworkInfo homeworkInfo = db.findById(HomeworkInfo.class, homeworkId);
            homeworkInfo.setTestStatus(HomeworkInfo.TEST_STATUS_OVER);
            db.saveOrUpdate(homeworkInfo);
            loadHomeworkList(homeworkInfo.getCourseId(), HomeworkInfo.TEST_STATUS_OVER);
            loadHomeworkList(homeworkInfo.getCourseId(), HomeworkInfo.TEST_STATUS_NOT_OVER);
        });
    }

    /**
     * Requests the download information for a paper and passes the parsed result, with the
     * Response, to the callback.
     */
    public void getDownInfoByPaperId(String paperId, ICallbackResponse<PaperDownInfo> callBack) {
        HttpUtilsUp.post(new RequestParams<PaperDownInfo>("http://xot-api.learning-platform.example/client/paper/zipinfo") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("paperId", paperId);
            }

            @Override
            public PaperDownInfo hanleResponse(Response resp, String result) {
                return ResponseUtil.parseObject(result, PaperDownInfo.class);
            }

            @Override
            public void onResponse(Response resp, PaperDownInfo result) {
                super.onResponse(resp, result);
                callBack.onResult(resp, result);
            }
        });
    }

    /**
     * Requests the current user's answers for a test, identified by Auth.UID(), and passes the
     * parsed result to the callback.
     */
    public void fetchUserAnswer(final String testId, final ICallbackResponse<AnswerDataOfTest> callback) {
        HttpUtilsUp.post(new RequestParams<AnswerDataOfTest>("http://xot-api.learning-platform.example/client/onlinemarking/alldata") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("testId", testId);
                params.put("uid", Auth.UID());
            }

            @Override
            public AnswerDataOfTest hanleResponse(Response resp, String result) {
                return ResponseUtil.parseObject(result, AnswerDataOfTest.class);
            }

            @Override
            public void onResponse(Response resp, AnswerDataOfTest result) {
                callback.onResult(resp, result);
            }
        });
    }

    /**
     * Runs on the caller's thread. Only the finished list is re-published, since has_see_score is
     * only merged there.
     */
    public void updateHasSeeScore(HomeworkInfo homeworkInfo) {
        db.saveOrUpdate(homeworkInfo);
        loadHomeworkList(homeworkInfo.getCourseId(), HomeworkInfo.TEST_STATUS_OVER);
    }

}

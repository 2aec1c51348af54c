/*
 * Reads per-user homework and activity participation rows from the local urged_user_info table,
 * and requests access tokens over HTTP for shared report pages. The manager's DbMgr is captured at
 * construction and used by the query method. The two token methods post their parameters through
 * HttpUtilsUp and hand the Response and the raw result string to the caller's callback.
 */
package com.up366.mobile.course.urged;

import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.course.urged.db.UrgedUserInfo;

import java.util.List;
import java.util.Map;

public class SharedMgr {
    private final Manager manager;
    private final DbMgr db;

    public SharedMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    /**
     * from picks the columns: 1 matches hw_id and splits on hw_stustatus below 2 versus 2 or
     * above, ordered by hw_submit_time; 2 and 3 match activity_id and split on activity_mark 0
     * versus 1, ordered by act_vote_time or act_show_time. When isNeedUrged is true, the first
     * group comes back in ascending order; when it is false, the second group comes back newest
     * first.
     */
    public List<UrgedUserInfo> getUrgedInfoFromDb(int from, String id, boolean isNeedUrged) {
        String sql = "";
        // 转义双引号，防止 id 破坏 SQL 字符串
        String safeId = id == null ? null : id.replace("\"", "\"\"");
        switch (from) {
            case 1: //作业来源
                if (isNeedUrged) {
                    sql = "SELECT * FROM urged_user_info WHERE hw_stustatus < 2  AND hw_id =\"" + safeId + "\"" + " ORDER BY hw_submit_time";
                } else {
                    sql = "SELECT * FROM urged_user_info WHERE hw_stustatus >= 2 AND hw_id =\"" + safeId + "\"" + " ORDER BY hw_submit_time DESC";
                }
                break;
            case 2: //投票来源
                if (isNeedUrged) {
                    sql = "SELECT * FROM urged_user_info WHERE activity_mark = 0  AND activity_id = \"" + safeId + "\" ORDER BY act_vote_time";
                } else {
                    sql = "SELECT * FROM urged_user_info WHERE activity_mark = 1 AND activity_id = \"" + safeId + "\" ORDER BY act_vote_time DESC";
                }
                break;
            case 3:
                if (isNeedUrged) {
                    sql = "SELECT * FROM urged_user_info WHERE activity_mark = 0 AND activity_id = \"" + safeId + "\" ORDER BY act_show_time";
                } else {
                    sql = "SELECT * FROM urged_user_info WHERE activity_mark = 1 AND activity_id = \"" + safeId + "\" ORDER BY act_show_time DESC";
                }
                break;
        }
        return db.execute(UrgedUserInfo.class, sql);
    }

    public void getHomeworkAccessToken(int courseId, String testId, ICallbackResponse<String> callbackResponse) {
        // Posts courseId and testId; the callback receives the Response and the result string
        // unchanged and has to check resp for an error itself.
        HttpUtilsUp.post(new RequestParams<String>("http://shared-api.edu-platform.example/front/homework/access/token") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                params.put("testId", testId);
            }

            @Override
            public String hanleResponse(Response resp, String result) {
                return super.hanleResponse(resp, result);
            }

            @Override
            public void onResponse(Response resp, String result) {
                callbackResponse.onResult(resp, result);
            }
        });
    }

    /**
     * Follows the same flow as getHomeworkAccessToken, with bookId and taskId sent in place of
     * testId and the default response handling left in place.
     */
    public void getDashboardAccessToken(int courseId, String bookId, String taskId, ICallbackResponse<String> callBack) {
        HttpUtilsUp.post(new RequestParams<String>("http://shared-api.edu-platform.example/front/dashboard/access/token") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                params.put("bookId", bookId);
                params.put("taskId", taskId);
            }

            @Override
            public void onResponse(Response resp, String result) {
                callBack.onResult(resp, result);
            }
        });
    }
}

/*
 * Reads urged_user_info rows for a homework (from 1, keyed by hw_id) or an activity (from 2 or 3,
 * keyed by activity_id) with SQL built by string concatenation, and posts reminder requests to the
 * server. getUrgedInfoFromDb splits rows by hw_stustatus below 2 or activity_mark 0 (oldest time
 * first) versus the rest (newest first). getCanUrgedInfoFromDb narrows the first group to rows
 * with can_urged 0. Once a reminder response is handled, sendUrgedNotification stamps
 * last_urged_time, recomputes can_urged, writes both columns and posts CommonEvent tag 4.
 */
package com.up366.mobile.course.urged;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.mobile.common.event.CommonEvent;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.course.urged.db.UrgedUserInfo;

import java.util.List;
import java.util.Map;

public class UrgedMgr {
    private final Manager manager;
    private final DbMgr db;

    public UrgedMgr(Manager manager) {
        this.manager = manager;
        // The database handle is taken once from the manager and shared by every query and update
        // here.
        db = manager.db();
    }

    // Escapes double quotes so the id stays inside its double-quoted SQL literal
    private static String escape(String id) {
        return id == null ? null : id.replace("\"", "\"\"");
    }

    public List<UrgedUserInfo> getUrgedInfoFromDb(int from, String id, boolean isNeedUrged) {
        String sql = "";
        switch (from) {
            //作业
            case 1:
                //未完成
                if (isNeedUrged) {
                    // Sorted ascending, so the earliest submit time comes first; the query below
                    // uses the opposite filter and sorts newest first.
                    sql = "SELECT * FROM urged_user_info WHERE hw_stustatus < 2  AND hw_id =\"" + escape(id) + "\" ORDER BY hw_submit_time";
                }
                //已完成
                else {
                    sql = "SELECT * FROM urged_user_info WHERE hw_stustatus >= 2 AND hw_id =\"" + escape(id) + "\" ORDER BY hw_submit_time DESC";
                }
                break;
            case 2:
                //未完成
                if (isNeedUrged) {
                    //投票
                    sql = "SELECT * FROM urged_user_info WHERE activity_mark = 0  AND activity_id = \"" + escape(id) + "\" ORDER BY act_vote_time";
                }
                //已完成
                else {
                    sql = "SELECT * FROM urged_user_info WHERE activity_mark = 1 AND activity_id = \"" + escape(id) + "\" ORDER BY act_vote_time DESC";
                }
                break;
            case 3:
                //未完成
                if (isNeedUrged) {
                    //回复
                    sql = "SELECT * FROM urged_user_info WHERE activity_mark = 0 AND activity_id = \"" + escape(id) + "\" ORDER BY act_show_time";
                }
                //已完成
                else {
                    sql = "SELECT * FROM urged_user_info WHERE activity_mark = 1 AND activity_id = \"" + escape(id) + "\" ORDER BY act_show_time DESC";
                }
                break;
        }
        // Maps each result row onto an UrgedUserInfo.
        return db.execute(UrgedUserInfo.class, sql);
    }

    public List<UrgedUserInfo> getCanUrgedInfoFromDb(int from, String id) {
        String urgedsql = "";
        switch (from) {
            case 1:
                // The same filter as the isNeedUrged branch, plus can_urged = 0, which excludes
                // users stamped by updateUrgedTimeIntervalTag as reminded within the last day.
                urgedsql = "SELECT * FROM urged_user_info WHERE hw_stustatus < 2 AND can_urged = 0 AND hw_id =\"" + escape(id) + "\" ORDER BY hw_submit_time";
                break;
            case 2:
                urgedsql = "SELECT * FROM urged_user_info WHERE activity_mark = 0 AND can_urged = 0 AND activity_id = \"" + escape(id) + "\" ORDER BY act_vote_time";
                break;
            case 3:
                urgedsql = "SELECT * FROM urged_user_info WHERE activity_mark = 0 AND can_urged = 0 AND activity_id = \"" + escape(id) + "\" ORDER BY act_show_time";
                break;
        }
        return db.execute(UrgedUserInfo.class, urgedsql);
    }

    public void sendUrgedNotification(String from, String testOrActivityId, String userIds, List<UrgedUserInfo> urgedInfoList) {
        String requestUrl = "";
        // "0" targets homework and "1" targets activities, and the parameter key (testId or
        // activityId) follows the same choice.
        if (from.equals("0")) {
            requestUrl = "http://api.example/client/homework/tests/hasten/user";
        } else if (from.equals("1")) {
            requestUrl = "http://api.example/client/activity/hasten/user";
        }
        HttpUtilsUp.post(new RequestParams<Object>(requestUrl) {
            @Override
            public void initParams(Map<String, Object> params) {
                if (from.equals("0")) {
                    params.put("testId", testOrActivityId);
                    params.put("userIds", userIds);
                } else if (from.equals("1")) {
                    params.put("activityId", testOrActivityId);
                    params.put("userIds", userIds);
                }
            }

            @Override
            public Object hanleResponse(Response resp, String result) {
                for (UrgedUserInfo userInfo : urgedInfoList) {
                    // Every user shares the same current time as the last reminder.
                    userInfo.setLastUrgedTime(System.currentTimeMillis());
                }
                // Because the time was set just above, each interval is about 0 ms, below
                // 86,400,000, so every user gets can_urged 1 and drops out of
                // getCanUrgedInfoFromDb.
                updateUrgedTimeIntervalTag(urgedInfoList);
                // Only these two columns are written back.
                db.update(urgedInfoList, "last_urged_time", "can_urged");
                if (urgedInfoList.size() > 1) {
                    // The third argument is 5 for more than one user and 6 for a single user.
                    EventBusUtilsUp.post(new CommonEvent(4, true, 5));
                } else {
                    EventBusUtilsUp.post(new CommonEvent(4, true, 6));
                }
                return super.hanleResponse(resp, result);
            }

            @Override
            public void onResponse(Response resp, Object result) {
                super.onResponse(resp, result);
                if (resp.isError()) {
                    // An error response posts the failed tag-4 event after the base handling.
                    EventBusUtilsUp.post(new CommonEvent(4, false, 6));
                }
            }
        });

    }

    private void updateUrgedTimeIntervalTag(List<UrgedUserInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (UrgedUserInfo urgedInfo : list) {
            // Example: a last reminder 25 hours ago gives 90,000,000 ms, which is not below
            // 86,400,000, so can_urged becomes 0.
            Long timeInterval = (System.currentTimeMillis() - urgedInfo.getLastUrgedTime());
            // less than one day since the last reminder
            if (timeInterval < 86400000L) {
                urgedInfo.setCanUrged(1);
            } else {
                urgedInfo.setCanUrged(0);
            }
        }
    }
}

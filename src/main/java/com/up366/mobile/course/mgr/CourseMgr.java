/*
 * Keeps the current user's course list in an in-memory SparseArray keyed by course id and mirrors
 * it in local tables. It refreshes both from the course service and tells the UI through event-bus
 * events. fetchCourseList first shows the stored list through loadCourseList, then replaces the
 * tables and map with the server's list. Course statistics follow the same cache-then-fetch
 * pattern. The remaining methods are single POST requests that either hand results to a callback
 * or update local tables and post an event. Every access to courseMap takes its lock, because the
 * map is written from background tasks and response handlers.
 */
package com.up366.mobile.course.mgr;

import android.util.SparseArray;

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
import com.up366.mobile.common.event.CourseListRefresh;
import com.up366.mobile.common.event.CourseStateListRefresh;
import com.up366.mobile.common.event.CourseStaticsUpdate;
import com.up366.mobile.common.event.UserCourseManagerRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.urged.db.UrgedUserInfo;
import com.up366.mobile.course.urged.db.UrgedUserInfoActMapper;
import com.up366.mobile.main.FindCourseCodeData;
import com.up366.mobile.user.setting.UserCourseManangerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;

public class CourseMgr {
    /**
     * Lookup cache for getCourseInfo. fillCourseMap replaces it wholesale from whichever list was
     * loaded last, the local table or the server.
     */
    private final SparseArray<CourseInfo> courseMap = new SparseArray<>();
    private final Manager manager;
    private final DbMgr db;

    public CourseMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    // 获取课程列表
    public void fetchCourseList() {
        // Runs before the request, so stored courses appear at once even when the user is not
        // authenticated. In that case loadCourseList also wipes both course tables.
        loadCourseList();
        if (Auth.isAuth()) {
            HttpUtilsUp.post(new RequestParams<List<CourseInfo>>("http://course-api.edu.example/client/student/course/list") {

                @Override
                public List<CourseInfo> hanleResponse(Response resp, String result) {
                    List<CourseInfo> courseInfos = ResponseUtil.parseArray(result, CourseInfo.class);
                    List<CourseBookInfo> bookInfos = new ArrayList<>();
                    // The stored list is replaced under the map's lock, so loadCourseList reads it
                    // before or after, never half replaced.
                    synchronized (courseMap) {
                        // Called while the lock is already held; Java monitors are re-entrant, so
                        // the nested synchronized in fillCourseMap does not block.
                        fillCourseMap(courseInfos);
                        int index = 0;
                        for (final CourseInfo courseInfo : courseInfos) {
                            courseInfo.setDisplayOrder(index++);                // 设置该课程在这个列表中显示的位置
                            // Each book gets its course id and guid here, because guid is the id
                            // column. Without this, saveOrUpdateAll would key books with a null or
                            // stale guid.
                            for (final CourseBookInfo courseBookInfo : courseInfo.getBooks()) {
                                courseBookInfo.setCourseId(courseInfo.getCourseId());
                                courseBookInfo.genGuid();
                            }
                            bookInfos.addAll(courseInfo.getBooks());
                        }
                        // Both tables are cleared before saving, so courses and books the server
                        // no longer returns leave the cache. Books go first, matching the order
                        // loadCourseList reads them back.
                        db.deleteAll(CourseBookInfo.class);
                        db.deleteAll(CourseInfo.class);
                        db.saveOrUpdateAll(bookInfos);
                        db.saveOrUpdateAll(courseInfos);
                    }
                    return courseInfos;
                }

                @Override
                public void onResponse(Response resp, List<CourseInfo> result) {
                    super.onResponse(resp, result);
                    // The event carries the response as well, so listeners can tell a failed
                    // refresh from an empty list.
                    EventBusUtilsUp.post(new CourseListRefresh(resp, result));
                }
            });
        }
    }

    public void loadCourseList() {
        // Runs on a background task; the result reaches the UI only through the CourseListRefresh
        // event posted at the end.
        TaskUtils.postGlobleTask(() -> {
            if (!Auth.isAuth()) {
                db.deleteAll(CourseInfo.class);
                db.deleteAll(CourseBookInfo.class);
            }
            List<CourseInfo> courseInfos;
            synchronized (courseMap) {
                // The order by display_order restores the server's list order, because
                // fetchCourseList stored each course's index there.
                courseInfos = db.execute(CourseInfo.class,
                        "select * from course_info order by display_order;");
                fillCourseMap(courseInfos);
                List<CourseBookInfo> books = db.findAll(CourseBookInfo.class);

                // A local id-to-course map built from this read. It lets each book find its course
                // in one lookup; books whose course id is not in the list are dropped.
                SparseArray<CourseInfo> map = new SparseArray<>();
                for (final CourseInfo courseInfo : courseInfos)
                    map.put(courseInfo.getCourseId(), courseInfo);
                for (final CourseBookInfo book : books) {
                    CourseInfo courseInfo = map.get(book.getCourseId());
                    if (courseInfo != null)
                        courseInfo.getBooks().add(book);
                }
            }
            EventBusUtilsUp.post(new CourseListRefresh(courseInfos));
        });
    }

    /**
     * Clears before filling, so a course missing from the new list no longer resolves. If two
     * courses share an id, the later one wins.
     */
    private void fillCourseMap(List<CourseInfo> courseInfos) {
        synchronized (courseMap) {
            courseMap.clear();
            for (final CourseInfo courseInfo : courseInfos) {
                courseMap.put(courseInfo.getCourseId(), courseInfo);
            }
        }
    }

    // 根据课程编号获取课程
    public CourseInfo getCourseInfo(int courseId) {
        synchronized (courseMap) {
            final CourseInfo info = courseMap.get(courseId);
            return info;
        }
    }

    // 课程统计信息
    public void fetchCourseStatList() {
        // Does nothing at all when not authenticated, not even the local load, unlike
        // fetchCourseList.
        if (Auth.isAuth()) {
            loadCourseStatList();					// 先从数据库中加载保存的数据，显示给用户，然后更新数据
            HttpUtilsUp.post(new RequestParams<SparseArray<CourseStatInfo>>("http://course-api.edu.example/client/student/course/stat/list") {
                @Override
                public void initParams(Map<String, Object> params) {
                    params.put("conditions", "1,2,3,4");
                }

                @Override
                public SparseArray<CourseStatInfo> hanleResponse(Response resp, String result) {
                    // The whole stat table is replaced with the server's list. The returned map is
                    // keyed by course id; a repeated id keeps the last entry.
                    List<CourseStatInfo> courseStatInfos = ResponseUtil.parseArray(result, CourseStatInfo.class);
                    db.deleteAll(CourseStatInfo.class);
                    db.saveOrUpdateAll(courseStatInfos);
                    SparseArray<CourseStatInfo> map = new SparseArray<CourseStatInfo>();
                    for (final CourseStatInfo courseInfo : courseStatInfos) {
                        map.put(courseInfo.getCourseId(), courseInfo);
                    }
                    return map;
                }

                @Override
                public void onResponse(Response resp, SparseArray<CourseStatInfo> result) {
                    super.onResponse(resp, result);
                    EventBusUtilsUp.post(new CourseStateListRefresh(resp, result));
                }
            });
        }
    }

    public void loadCourseStatList() {
        // Queued under the name loadCourseStatList on the lazy global task queue. It posts both a
        // course-id map and the raw list from the stored stats.
        TaskUtils.postLazyTaskGloble("loadCourseStatList", () -> {
            List<CourseStatInfo> courseInfos = db.findAll(CourseStatInfo.class);
            SparseArray<CourseStatInfo> map = new SparseArray<CourseStatInfo>();
            for (final CourseStatInfo courseInfo : courseInfos) {
                map.put(courseInfo.getCourseId(), courseInfo);
            }
            EventBusUtilsUp.post(new CourseStateListRefresh(map, courseInfos));
        });
    }

    /**
     * No auth check. The parsed list goes straight to the UserCourseManagerRefresh event and is
     * not stored locally.
     */
    public void fetchUserCourseManagerAllCourse() {
        HttpUtilsUp.post(new RequestParams<List<UserCourseManangerData>>("http://course-api.edu.example/client/my/course/list") {
            @Override
            public List<UserCourseManangerData> hanleResponse(Response resp, String result) {
                return ResponseUtil.parseArray(result, UserCourseManangerData.class);
            }

            @Override
            public void onResponse(Response resp, List<UserCourseManangerData> result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new UserCourseManagerRefresh(resp, result));
            }
        });
    }

    /**
     * courseIds is sent unchanged in whatever format the caller built. Only the callback is told;
     * the local course tables and courseMap stay as they are until a later fetchCourseList.
     */
    public void quitCourse(final String courseIds, final ICallbackResponse<Object> callback) {
        HttpUtilsUp.post(new RequestParams<Object>("http://course-api.edu.example/client/student/course/exit") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseIds", courseIds);
            }

            @Override
            public void onResponse(Response resp, Object result) {
                callback.onResult(resp, result);
            }
        });
    }


    //输入课程号查找课程
    public void findCourseByCode(final String code, final ICallbackResponse<FindCourseCodeData> callback) {
        // The code is sent as courseCode, and the parsed FindCourseCodeData goes to the callback;
        // nothing is cached.
        HttpUtilsUp.post(new RequestParams<FindCourseCodeData>("http://course-api.edu.example/client/course/find") {

            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseCode", code);
            }

            @Override
            public FindCourseCodeData hanleResponse(Response resp, String result) {
                return ResponseUtil.parseObject(result, FindCourseCodeData.class);
            }

            @Override
            public void onResponse(Response resp, FindCourseCodeData result) {
                callback.onResult(resp, result);
            }
        });
    }

    //用户根据课程编号添加课程。
    public void courseCodeToJoinCourse(final Integer courseId, final Integer classId, final ICallbackResponse<Object> callback) {
        // Joins by course and class id. The local course list is not refreshed here, so the caller
        // must fetch again to show the new course.
        HttpUtilsUp.post(new RequestParams<Object>("http://school.edu.example/client/course/join") {

            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                params.put("classId", classId);
            }

            @Override
            public Object hanleResponse(Response resp, String result) {
                return super.hanleResponse(resp, result);
            }

            @Override
            public void onResponse(Response resp, Object result) {
                callback.onResult(resp, result);
            }
        });
    }


    public void loadCourseWhichHasBook(final String bookId, final ICallbackResponse<List<UserCourseManangerData>> commonCallBack) {

        HttpUtilsUp.post(new RequestParams<List<UserCourseManangerData>>("http://school.edu.example/client/course/user/courses-of-book") {

            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", bookId);
            }

            @Override
            public List<UserCourseManangerData> hanleResponse(Response resp, String result) {

                // Parses with fastjson's JSON.parseArray directly rather than ResponseUtil, and
                // hands the list to the callback without storing it.
                return JSON.parseArray(result, UserCourseManangerData.class);
            }

            @Override
            public void onResponse(Response resp, List<UserCourseManangerData> result) {
                commonCallBack.onResult(resp, result);
            }
        });

    }
    //获取从服务器获取数据
    public void getCourseStatiscalFromWeb(final String cIds) {
        // cIds is a semicolon-separated list of course ids. The response is stored and announced
        // inside hanleResponse, which returns null.
        HttpUtilsUp.post(new RequestParams<Object>("http://school.edu.example/client/course/statistical") {

            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseIdString",cIds);
                params.put("returnMark","1;2;3;4;5");
            }

            @Override
            public Object hanleResponse(Response resp, String result) {
                List<CourseStatics> arr  = JSON.parseArray(result,CourseStatics.class);
                //先在本地删除这些课程的统计数据，再向本地添加新从服务器获取的数据
                String[] ids = cIds.split(";");
                db.delete(CourseStatics.class,WhereBuilder.b("course_id","in",ids));
                db.saveOrUpdateAll(arr);
                EventBusUtilsUp.post(new CourseStaticsUpdate(arr));
                return null;
            }
        });
    }

    public void getActUserListFromWeb(int from,String  activityId) {
        // Requests page 1 with a page size of 500, so at most the first 500 users of the activity
        // are fetched.
        HttpUtilsUp.post(new RequestParams<Object>("http://school.edu.example/client/activity/user/list") {

            @Override
            public void initParams(Map<String, Object> params) {
                params.put("activityId",activityId);
                params.put("pager.currentPage","1");
                params.put("pager.pageSize","500");
            }

            @Override
            public Object hanleResponse(Response resp, String result) {
                Logger.debug(" get act user list "+result);

                List<UrgedUserInfoActMapper> tempList
                        = JSON.parseArray(result, UrgedUserInfoActMapper.class);

                List<UrgedUserInfo> urgedUserInfoList = new ArrayList<>();

                for(UrgedUserInfoActMapper info: tempList){

                    // Each parsed entry is tagged with the activity id before conversion, so the
                    // stored rows can later be found by activity_id.
                    info.setActivityId(activityId);
                    urgedUserInfoList.add(info.getUrgedUserInfo());

                }

                // Loads the rows stored for this activity, deletes them, and recomputes their
                // can_urged flag from their last urge time. It then saves the fresh server rows
                // and writes last_urged_time and can_urged of the earlier rows through update.
                List<UrgedUserInfo> localInfos
                        = db.find(UrgedUserInfo.class, WhereBuilder.b("activity_id","=",activityId));

                db.delete(localInfos);
                updateUrgedTimeIntervalTag(localInfos);

                db.saveOrUpdate(urgedUserInfoList);
                db.update(localInfos,"last_urged_time","can_urged");
                return super.hanleResponse(resp, result);
            }

            @Override
            public void onResponse(Response resp, Object result) {
                super.onResponse(resp, result);

                // Only a from value of 2 or 3 posts a CommonEvent, carrying that value and whether
                // the request succeeded; any other from posts nothing.
                if(resp.isError()){
                    if(from==3) {
                        EventBusUtilsUp.post(new CommonEvent(3,false));
                    }
                    if(from==2) {
                        EventBusUtilsUp.post(new CommonEvent(2,false));
                    }
                }else {
                    if(from==3) {
                        EventBusUtilsUp.post(new CommonEvent(3,true));
                    }
                    if(from==2) {
                        EventBusUtilsUp.post(new CommonEvent(2,true));
                    }
                }
            }
        });
    }

    /**
     * A null or empty list returns at once.
     */
    private void updateUrgedTimeIntervalTag(List<UrgedUserInfo> list){
        if(list==null||list.size()==0)
            return;

        for(UrgedUserInfo urgedInfo: list){
            Long timeInterval = TimeUtils.getCurrentNtpTimeInMillisecond()
                    - urgedInfo.getLastUrgedTime();

            // 一天以内
            if(timeInterval<86400000L){
                urgedInfo.setCanUrged(1);
            }else {
                urgedInfo.setCanUrged(0);
            }
        }
    }

    // 删除课程里的书, 成功后重新加载课程列表
    public void delCourseBookByTeacher(final int courseId, String bookId) {
        HttpUtilsUp.post(new RequestParams<Object>("http://school.edu.example/client/course/textbook/del") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                params.put("bookId", bookId);
            }

            @Override
            public Object hanleResponse(Response resp, String result) {
                // A throwaway object carrying only courseId and bookId. genGuid rebuilds the same
                // "bookId-courseId" key used when the list was saved, so delete removes that one
                // row.
                CourseBookInfo info = new CourseBookInfo();
                info.setCourseId(courseId);
                info.setBookId(bookId);
                info.genGuid();
                db.delete(info);
                return super.hanleResponse(resp, result);
            }

            @Override
            public void onResponse(Response resp, Object result) {
                super.onResponse(resp, result);
                // On error the message is shown as a toast and the list is not reloaded. On
                // success, loadCourseList re-reads the tables, so the removed book disappears from
                // the UI.
                if (resp.isError()) {
                    ToastUtils.show(resp.getInfo());
                    return;
                }
                loadCourseList();
            }
        });
    }
}

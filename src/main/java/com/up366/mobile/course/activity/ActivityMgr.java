/*
 * Keeps course activities in step between the server, the local table and the screens. The fetch
 * methods post to the server with HttpUtilsUp, parse and store the reply in hanleResponse, and
 * announce the outcome through EventBus events in onResponse. Lists are read back from the
 * database, so a screen sees every page loaded so far, sorted by the date of its status. Create
 * and reply requests are not sent directly: each is wrapped with its files in a BatchUploadLog and
 * handed to the log manager's queue.
 */
package com.up366.mobile.course.activity;

import com.alibaba.fastjson.JSON;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.ActivityListRefresh;
import com.up366.mobile.common.event.ActivityShowDetailInfoRefresh;
import com.up366.mobile.common.event.ActivityShowReplayListRefresh;
import com.up366.mobile.common.event.ActivityVoteDetailInfoRefresh;
import com.up366.mobile.common.event.ActivityVotePeopleInfoRefresh;
import com.up366.mobile.common.event.ActivityVoteResultInfoRefresh;
import com.up366.mobile.common.event.ActivityVoteSubmitRefresh;
import com.up366.mobile.common.event.CourseActSetDeleteEvent;
import com.up366.mobile.common.event.CourseActSetOverEvent;
import com.up366.mobile.common.event.EventActivityShowLike;
import com.up366.mobile.common.event.NotifyRefreshView;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.utils.AttachmentUtils;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.course.activity.modle.ActivityInfo;
import com.up366.mobile.course.activity.modle.ActivityShowInfo;
import com.up366.mobile.course.activity.modle.ActivityShowReplyInfo;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;
import com.up366.mobile.course.activity.modle.ActivityVotePeopleInfo;
import com.up366.mobile.course.activity.modle.ActivityVoteResultInfo;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.multimedia.util.AlbumHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * Course activities (votes and shows): the list per course and status (kept in table
 * course_activity), details, votes, replies and likes, and the teacher's create, end and delete.
 * Creating and replying go through the upload queue, so pictures are uploaded first.
 */
public class ActivityMgr {
    /**
     * Owner of logMgr(), which is used to queue batch uploads.
     */
    private final Manager manager;
    /**
     * Database taken from the manager; it holds the ActivityInfo rows selected by course_id and
     * activity_status.
     */
    private final DbMgr db;

    public ActivityMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    /**
     * Posts the stored list of one status, newest first, with its size as the count.
     */
    public void loadActivityList(final int courseId, final int activityStatus) {
        // The read is posted as a task, so the caller returns at once; the result travels by
        // event, not as a return value.
        TaskUtils.postGlobleTask(() -> {
            List<ActivityInfo> list = findActivityList(courseId, activityStatus);
            // The count is the size of the stored list, since there is no server total here.
            EventBusUtilsUp.post(new ActivityListRefresh(list, activityStatus, list.size()));
        });
    }

    /**
     * Fetches one page (10) after lastActInfo; page 1 replaces the stored list. The event carries
     * every stored activity of the status, the footer learns the size of this page.
     */
    public void fetchActivityList(final int courseId, final int activityStatus, final ActivityInfo lastActInfo, final int page) {
        // A utype of 102 selects the student list URL; every other utype uses the teacher URL.
        String url = Auth.getUserInfo().getUtype() == 102 ? HttpMgrUtils.selectActivityListOfStudent : HttpMgrUtils.selectActivityListOfTeacher;
        HttpUtilsUp.post(new RequestParams<List<ActivityInfo>>(url) {
            // Holds the rows of this page only, kept between hanleResponse and onResponse so
            // NotifyRefreshView gets them while the result carries every stored row.
            private List<ActivityInfo> pageList;

            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("courseId", courseId);
                params.put("activityStatus", activityStatus);
                params.put("pager.currentPage", page);
                params.put("pager.pageSize", 10);
                // Later pages are keyed on the last activity seen as well as on the page number;
                // page 1, or a null last item, sends no pager.id.
                if (page != 1 && lastActInfo != null) {
                    params.put("pager.id", lastActInfo.getActivityId());
                }
            }

            @Override
            public List<ActivityInfo> hanleResponse(Response resp, String result) {
                pageList = ResponseUtil.parsePagerList(result, ActivityInfo.class);
                // Only page 1 clears the stored rows of this course and status, so later pages add
                // to what is there, and rows no longer on the server disappear on a refresh.
                if (page == 1) {
                    db.delete(ActivityInfo.class, WhereBuilder.b("course_id", "==", courseId).and("activity_status", "==", activityStatus));
                }
                // Course and status are stamped on each row from the request, because
                // findActivityList and the page-1 delete select rows by these two columns.
                for (ActivityInfo info : pageList) {
                    info.setCourseId(courseId);
                    info.setActivityStatus(activityStatus);
                }
                db.saveOrUpdateAll(pageList);
                // Returns every stored row of the status, this page plus earlier ones, newest
                // first.
                return findActivityList(courseId, activityStatus);
            }

            @Override
            public void onResponse(Response resp, List<ActivityInfo> result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new NotifyRefreshView("ActivityAdapter", resp, pageList));
                // The count comes from the response's total, unlike loadActivityList, which uses
                // the stored size.
                EventBusUtilsUp.post(new ActivityListRefresh(resp, result, activityStatus, resp.getTotalCount()));
            }
        });
    }

    private List<ActivityInfo> findActivityList(int courseId, final int activityStatus) {
        // Rows of one course and status; they are sorted in memory, not by the query.
        List<ActivityInfo> list = db.find(ActivityInfo.class, WhereBuilder.b("course_id", "==", courseId).and("activity_status", "==", activityStatus));
        // Newest first by the date the list groups on: created (0), released (1) or ended (2).
        Collections.sort(list, (a, b) -> Long.compare(listTime(b, activityStatus), listTime(a, activityStatus)));
        return list;
    }

    /**
     * Any status other than 1 or 2 also sorts by creation time.
     */
    private static long listTime(ActivityInfo info, int activityStatus) {
        switch (activityStatus) {
            case 1:
                return info.getReleaseTime();
            case 2:
                return info.getEndTime();
            default:
                return info.getCreateTime();
        }
    }

    /**
     * Vote details for one activity; a parsed result is posted as ActivityVoteDetailInfoRefresh.
     */
    public void fetchActivityVoteInfo(final String activityId) {
        HttpUtilsUp.post(new RequestParams<ActivityVoteInfo>(HttpMgrUtils.selectVoteInfo) {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("activityId", activityId);
            }

            @Override
            public ActivityVoteInfo hanleResponse(Response resp, String result) {
                return ResponseUtil.parseObject(result, ActivityVoteInfo.class);
            }

            @Override
            public void onResponse(Response resp, ActivityVoteInfo result) {
                super.onResponse(resp, result);
                // A missing or empty data text gives null from parseObject; the user then sees a
                // toast with the server's info, and no event is posted.
                if (result == null) {
                    ToastUtils.show("获取投票信息出错,\n" + resp.getInfo());
                    return;
                }
                EventBusUtilsUp.post(new ActivityVoteDetailInfoRefresh(resp, result));
            }
        });
    }

    /**
     * Per-option results of a vote, parsed as a list.
     */
    public void fetchActivityVoteResultInfo(final String activityId) {
        HttpUtilsUp.post(new RequestParams<List<ActivityVoteResultInfo>>(HttpMgrUtils.selectVoteResult) {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("activityId", activityId);
            }

            @Override
            public List<ActivityVoteResultInfo> hanleResponse(Response resp, String result) {
                // parseArray never returns null, so the event always carries a list, possibly an
                // empty one.
                return ResponseUtil.parseArray(result, ActivityVoteResultInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<ActivityVoteResultInfo> result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new ActivityVoteResultInfoRefresh(resp, result));
            }
        });
    }

    /**
     * optionIds: the chosen option ids joined by ",".
     */
    public void submitActivityVoteInfo(final String activityId, final String optionIds) {
        HttpUtilsUp.post(new RequestParams<String>(HttpMgrUtils.saveVote) {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("activityId", activityId);
                // Sent as one string; for example, options 3 and 7 go as "3,7".
                params.put("optionIds", optionIds);
            }

            @Override
            public void onResponse(Response resp, String result) {
                super.onResponse(resp, result);
                // No body is parsed; only resp reaches the screen.
                EventBusUtilsUp.post(new ActivityVoteSubmitRefresh(resp));
            }
        });
    }

    public void fetchActivityVotePeopleInfo(final String activityId, final String optionId) {
        HttpUtilsUp.post(new RequestParams<List<ActivityVotePeopleInfo>>(HttpMgrUtils.selectVoteUsers) {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("activityId", activityId);
                // Narrows the voter list to one option of the vote.
                params.put("optionId", optionId);
            }

            @Override
            public List<ActivityVotePeopleInfo> hanleResponse(Response resp, String result) {
                return ResponseUtil.parseArray(result, ActivityVotePeopleInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<ActivityVotePeopleInfo> result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new ActivityVotePeopleInfoRefresh(resp, result));
            }
        });
    }

    /**
     * Show details for one activity, posted as ActivityShowDetailInfoRefresh when parsed.
     */
    public void fetchActivityShowInfo(final String activityId) {
        HttpUtilsUp.post(new RequestParams<ActivityShowInfo>(HttpMgrUtils.selectShowInfo) {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("activityId", activityId);
            }

            @Override
            public ActivityShowInfo hanleResponse(Response resp, String result) {
                return ResponseUtil.parseObject(result, ActivityShowInfo.class);
            }

            @Override
            public void onResponse(Response resp, ActivityShowInfo result) {
                super.onResponse(resp, result);
                // Same null handling as the vote details: a toast and no event.
                if (result == null) {
                    ToastUtils.show("获取展示信息出错,\n" + resp.getInfo());
                    return;
                }
                EventBusUtilsUp.post(new ActivityShowDetailInfoRefresh(resp, result));
            }
        });
    }

    /**
     * One page (10) of replies in the given order (ActivityShowReplyInfo.ORDER_*), after
     * lastReplayInfo.
     */
    public void fetchActivityShowReplayList(final String activityId, final ActivityShowReplyInfo lastReplayInfo, final int order, final int page) {
        HttpUtilsUp.post(new RequestParams<List<ActivityShowReplyInfo>>(HttpMgrUtils.selectReplyList) {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("activityId", activityId);
                params.put("order", order);
                params.put("pager.currentPage", page);
                params.put("pager.pageSize", 10);
                // After page 1, the last reply's show id and floor are sent along with the page
                // number.
                if (page != 1 && lastReplayInfo != null) {
                    params.put("pager.id", lastReplayInfo.getShowId());
                    params.put("pager.floor", lastReplayInfo.getFloor());
                }
            }

            @Override
            public List<ActivityShowReplyInfo> hanleResponse(Response resp, String result) {
                // Accepts either a bare array or a {list, pager} object; empty data yields an
                // empty list.
                return ResponseUtil.parsePagerList(result, ActivityShowReplyInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<ActivityShowReplyInfo> result) {
                super.onResponse(resp, result);
                // The adapter named ActivityShowAdapter and the reply screen each get their own
                // event carrying the same page.
                EventBusUtilsUp.post(new NotifyRefreshView("ActivityShowAdapter", resp, result));
                EventBusUtilsUp.post(new ActivityShowReplayListRefresh(resp, result));
            }
        });
    }

    /**
     * Toggles the current user's like of a reply; on success the reply's flag and count change.
     */
    public void setActivityLike(final ActivityShowReplyInfo replyInfo) {
        // isLike 1 asks to like and 2 to unlike, so a reply that is already liked is sent 2.
        final int isLike = replyInfo.getHasLiked() == ActivityShowReplyInfo.HAS_LIKED ? 2 : 1;
        HttpUtilsUp.post(new RequestParams<ActivityShowReplyInfo>(HttpMgrUtils.like) {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("showId", replyInfo.getShowId());
                params.put("isLike", isLike);
            }

            @Override
            public ActivityShowReplyInfo hanleResponse(Response resp, String result) {
                // The caller's reply object is changed in place; an unlike never takes the count
                // below 0, so 0 stays 0 and 5 becomes 4.
                if (isLike == 1) {
                    replyInfo.setHasLiked(ActivityShowReplyInfo.HAS_LIKED);
                    replyInfo.setLikeNum(replyInfo.getLikeNum() + 1);
                } else {
                    replyInfo.setHasLiked(ActivityShowReplyInfo.NOT_LIKED);
                    replyInfo.setLikeNum(Math.max(replyInfo.getLikeNum() - 1, 0));
                }
                return replyInfo;
            }

            @Override
            public void onResponse(Response resp, ActivityShowReplyInfo result) {
                super.onResponse(resp, result);
                // The event carries nothing; the changed state lives in replyInfo.
                EventBusUtilsUp.post(new EventActivityShowLike());
            }
        });
    }

    /**
     * A reply to a show (content and pictures), queued as BATCH_ACTIVITY.
     */
    public void submitActivityShowReplayInfo(final String activityId, final String content, final List<AlbumHelper.ImageItem> imageItems) {
        // A random UUID gives each batch its own id.
        BatchUploadLog log = new BatchUploadLog(BatchUploadLog.BATCH_ACTIVITY, UUID.randomUUID().toString());
        final ArrayList<ImageAttachInfo> attachInfos = new ArrayList<>();
        if (imageItems != null) {
            for (AlbumHelper.ImageItem img : imageItems) {
                // A picture whose same-named .mp4 file exists is sent as that video; otherwise a
                // compressed copy is uploaded.
                String path = uploadPath(img.imagePath);
                ImageAttachInfo attachInfo = new ImageAttachInfo();
                attachInfo.initLocalPath(path);
                File uploadFile = new File(path);
                // The id and all three URLs are the address the file will have on the server,
                // computed from its local path before the queue uploads it.
                attachInfo.setId(AliFileMgr.getDownloadUrlByFilePath(uploadFile.getAbsolutePath()));
                attachInfo.setFileName(uploadFile.getName());
                attachInfo.setSize(uploadFile.length());
                // The extension is the text after the last dot: a.b/photo.jpg gives jpg, and a
                // path with no dot gives the whole path.
                attachInfo.setExt(path.substring(path.lastIndexOf(".") + 1));
                attachInfo.setPictureUrl(attachInfo.getId());
                attachInfo.setDownloadUrl(attachInfo.getId());
                attachInfo.setViewUrl(attachInfo.getId());
                attachInfos.add(attachInfo);
                log.addFile(uploadFile);
            }
        }
        // The task runs after the queued files are uploaded; attachInfos is serialized at that
        // point, from the list built here.
        log.addTask(new RequestParams<String>(HttpMgrUtils.commitWork) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("activityId", activityId);
                params.put("content", content);
                params.put("attachmentUrl", JSON.toJSONString(attachInfos));
            }
        });
        // Nothing is sent here; from now on the log manager's queue holds the batch.
        manager.logMgr().addToBatchQuene(log);
    }

    /**
     * Creates (id 0) or edits/publishes a show, queued as BATCH_ACT_CREATE; the first picture
     * becomes the show picture.
     */
    public void submitCreateShowToWeb(final int courseId, final ActivityShowInfo showInfo, final List<AlbumHelper.ImageItem> imageItems) {
        BatchUploadLog log = new BatchUploadLog(BatchUploadLog.BATCH_ACT_CREATE, UUID.randomUUID().toString());
        // The picture URL is set on showInfo at once, before upload, so it is also in the request
        // the task sends later.
        showInfo.setShowPictureUrl(addPicture(log, imageItems));
        log.addTask(new RequestParams<String>(HttpMgrUtils.saveAddShow) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                // For example, an id of 0 sends "" and an id of 42 sends "42".
                params.put("activityId", showInfo.getId() == 0 ? "" : String.valueOf(showInfo.getId()));
                params.put("name", showInfo.getName());
                params.put("content", showInfo.getContent());
                params.put("endTime", showInfo.getEndTime());
                params.put("showPictureUrl", showInfo.getShowPictureUrl());
                params.put("status", showInfo.getStatus());
            }
        });
        manager.logMgr().addToBatchQuene(log);
    }

    /**
     * Creates (empty activity id) or edits/publishes a vote, queued as BATCH_ACT_CREATE; the
     * options travel as JSON, the first picture becomes the vote picture.
     */
    public void submitCreateVoteToWeb(final int courseId, final ActivityVoteInfo voteInfo, final List<AlbumHelper.ImageItem> imageItems) {
        BatchUploadLog log = new BatchUploadLog(BatchUploadLog.BATCH_ACT_CREATE, UUID.randomUUID().toString());
        voteInfo.setVotePictureUrl(addPicture(log, imageItems));
        log.addTask(new RequestParams<String>(HttpMgrUtils.saveAddVote) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                params.put("activityId", voteInfo.getActivityId());
                params.put("activityTitle", voteInfo.getActivityTitle());
                params.put("content", voteInfo.getContent());
                params.put("endTime", voteInfo.getEndTime());
                // The options are sent as one JSON text of the option list.
                params.put("options", JSON.toJSONString(voteInfo.getOptions()));
                params.put("isSingle", voteInfo.getIsSingle());
                params.put("isPublic", voteInfo.getIsPublic());
                params.put("selectNum", voteInfo.getSelectNum());
                params.put("votePictureUrl", voteInfo.getVotePictureUrl());
                params.put("status", voteInfo.getStatus());
            }
        });
        manager.logMgr().addToBatchQuene(log);
    }

    /**
     * The URL of the first picture: a picture already on the server keeps its URL, a local one is
     * added to the batch for upload. "" without pictures.
     */
    private String addPicture(BatchUploadLog log, List<AlbumHelper.ImageItem> imageItems) {
        // A null or empty list gives "", which is then sent as the picture URL.
        if (imageItems == null || imageItems.isEmpty()) {
            return "";
        }
        // Only the first picture is used; any further items are not uploaded.
        String path = imageItems.get(0).imagePath;
        // Any path that starts with http counts as already uploaded and is reused unchanged.
        if (path.startsWith("http")) {
            return path;
        }
        File uploadFile = new File(uploadPath(path));
        log.addFile(uploadFile);
        return AliFileMgr.getDownloadUrlByFilePath(uploadFile.getAbsolutePath());
    }

    /**
     * The video a cover picture stands for, else a compressed copy of the picture.
     */
    private static String uploadPath(String path) {
        String mp4Path = AttachmentUtils.replaceExtMp4(path);
        // For example, cover.jpg is replaced by cover.mp4 when that file exists; otherwise the
        // picture is compressed, and the original path is used if compression fails.
        return FileUtilsUp.isFileExists(mp4Path) ? mp4Path : AttachmentUtils.compressBitmap(path);
    }

    /**
     * Ends an activity on the server, updates the stored row in hanleResponse, then posts
     * CourseActSetOverEvent.
     */
    public void setActOver(final ActivityInfo act) {
        HttpUtilsUp.post(new RequestParams<String>(HttpMgrUtils.setActivityOverOfTeacher) {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("activityId", act.getActivityId());
            }

            @Override
            public String hanleResponse(Response resp, String result) {
                // Changing activity_status moves the stored row into the ended list in the table,
                // dated now by the NTP clock, which is the value the ended list sorts on.
                act.setActivityStatus(2);
                act.setEndTime(TimeUtils.getCurrentNtpTimeInMillisecond());
                db.saveOrUpdate(act);
                return result;
            }

            @Override
            public void onResponse(Response resp, String result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new CourseActSetOverEvent(resp));
            }
        });
    }

    /**
     * Deletes on the server, then drops the stored rows, then posts CourseActSetDeleteEvent.
     */
    public void setActDelete(final ActivityInfo act) {
        HttpUtilsUp.post(new RequestParams<String>(HttpMgrUtils.setActivityDeleteOfTeacher) {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("activityId", act.getActivityId());
            }

            @Override
            public String hanleResponse(Response resp, String result) {
                // Removes every stored row with this activity id, whatever its course or status.
                db.delete(ActivityInfo.class, WhereBuilder.b("activity_id", "==", act.getActivityId()));
                return result;
            }

            @Override
            public void onResponse(Response resp, String result) {
                super.onResponse(resp, result);
                // Screens learn of the deletion only through this event.
                EventBusUtilsUp.post(new CourseActSetDeleteEvent(resp));
            }
        });
    }
}

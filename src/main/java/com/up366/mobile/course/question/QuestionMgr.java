/*
 * Handles course discussion questions and their replies through the school server. Every network
 * action builds an anonymous RequestParams subclass: initParams fills the form fields,
 * hanleResponse parses the body and sometimes changes the local db, and onResponse posts an event
 * on the event bus. Page 1 of a question list replaces the cached rows for the same course, ask
 * type and book/chapter filter, and loadQuestionList later reads those rows back on a background
 * task. New questions and replies are not posted directly. Their attachment metadata is built
 * first, then the save request and the attachment files go into a BatchUploadLog that is handed to
 * the current user's batch queue.
 */
package com.up366.mobile.course.question;

import com.alibaba.fastjson.JSON;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.EventDeleteQuestion;
import com.up366.mobile.common.event.EventDeleteQuestionReplay;
import com.up366.mobile.common.event.EventQuestionLike;
import com.up366.mobile.common.event.EventQuestionSolve;
import com.up366.mobile.common.event.NotifyRefreshView;
import com.up366.mobile.common.event.QuestionDetailInfoRefresh;
import com.up366.mobile.common.event.QuestionInvitePeopleInfoRefresh;
import com.up366.mobile.common.event.QuestionListRefresh;
import com.up366.mobile.common.event.QuestionReplayListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.utils.AttachmentUtils;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.common.utils.alifile.AliFileMgr;
import com.up366.mobile.course.question.modle.CourseStudent;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.mobile.course.question.modle.QuestionDetailInfo;
import com.up366.mobile.course.question.modle.QuestionInfo;
import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;
import com.up366.mobile.course.question.modle.QuestionReplyInfo;
import com.up366.multimedia.util.AlbumHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * Gives callers one method per discussion action, and most of them report back only through
 * events. All cache reads and writes go through the db taken from the Manager passed to the
 * constructor.
 */
public class QuestionMgr {
    private final Manager manager;
    /**
     * Taken once from manager.db() in the constructor and used by every cache read, write and
     * delete in the class.
     */
    private final DbMgr db;
    private String courseQuestionOK;

    public QuestionMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    /**
     * Requests one page of 10 questions. askType and courseId are always sent, and bookId and
     * chapterId are sent even when empty. On pages after the first, the discussId of the last
     * question already shown is sent as pager.id, which anchors the next page. A null or empty
     * discussId is sent as "".
     */
    public void fetchQuestionList(final int courseId, final String bookId, final String chapterId,
                                  final int askType, final QuestionInfo lastQueInfo, final int page) {
        HttpUtilsUp.post(new RequestParams<List<QuestionInfo>>("http://school.example/client/discuss/list") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("askType", askType);
                params.put("courseId", courseId);
                params.put("bookId", bookId);
                params.put("chapterId", chapterId);
                params.put("pager.currentPage", page);
                params.put("pager.pageSize", 10);
                // On page 1, or when there is no previous question, pager.id is left out entirely.
                if (page != 1 && lastQueInfo!= null) {
                    params.put("pager.id", StringUtils.isEmptyOrNull(lastQueInfo.getDiscussId()) ? "" : lastQueInfo.getDiscussId());
                }
            }

            @Override
            public List<QuestionInfo> hanleResponse(Response resp, String result) {
                List<QuestionInfo> list = ResponseUtil.parsePagerList(result, QuestionInfo.class);
                if (page == 1) {
                    // Page 1 clears the cache before saving. When both bookId and chapterId are
                    // empty, every row for the course and ask type is deleted, whatever book or
                    // chapter it has. If either one is set, both must match. For example, bookId
                    // "b1" with an empty chapterId deletes only rows whose chapter_id equals that
                    // empty value.
                    WhereBuilder where = WhereBuilder.b("course_id", "==", courseId).and("ask_type", "==", askType);
                    if (!(StringUtils.isEmptyOrNull(bookId) && StringUtils.isEmptyOrNull(chapterId))) {
                        where.and("book_id", "==", bookId).and("chapter_id", "==", chapterId);
                    }
                    db.delete(QuestionInfo.class, where);
                }
                // Runs after any page-1 delete, so page 1 replaces the cached list while later
                // pages add to it or update rows already stored.
                db.saveOrUpdateAll(list);
                return list;
            }

            @Override
            public void onResponse(Response resp, List<QuestionInfo> result) {
                super.onResponse(resp, result);
                // Two events go out for one response. The first is tagged "QuestionAdapter" for
                // the list adapter, and the second is the general list refresh.
                EventBusUtilsUp.post(new NotifyRefreshView("QuestionAdapter", resp, result));
                EventBusUtilsUp.post(new QuestionListRefresh(resp, result));
            }
        });

    }

    /**
     * Reads cached questions on a global task and posts them without a Response. The choice
     * between the course-only filter and the book/chapter filter follows the same rule as the
     * page-1 delete in fetchQuestionList, so it returns the rows that method stored for the same
     * arguments.
     */
    public void loadQuestionList(final int courseId, final String bookId, final String chapterId, final int askType) {
        TaskUtils.postGlobleTask(() -> {
            List<QuestionInfo> questionList = null;
            if(StringUtils.isEmptyOrNull(bookId) && StringUtils.isEmptyOrNull(chapterId)) {
                questionList =db.find(QuestionInfo.class, WhereBuilder.b("course_id", "==", courseId).and("ask_type", "==", askType));
            }else {
                questionList =db.find(QuestionInfo.class, WhereBuilder.b("course_id", "==", courseId)
                        .and("ask_type", "==", askType).and("book_id", "==", bookId).and("chapter_id", "==", chapterId));
            }
            EventBusUtilsUp.post(new QuestionListRefresh(questionList));
        });
    }

    /**
     * Fetches the detail of one question and passes it on in an event. Nothing is written to the
     * db.
     */
    public void fetchQuestionInfo(final String discussId) {
        HttpUtilsUp.post(new RequestParams<QuestionDetailInfo>("http://school.example/client/discuss/info") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("discussId", discussId);
            }

            @Override
            public QuestionDetailInfo hanleResponse(Response resp, String result) {
                QuestionDetailInfo questionDetailInfo = ResponseUtil.parseObject(result, QuestionDetailInfo.class);
                return questionDetailInfo;
            }

            @Override
            public void onResponse(Response resp, QuestionDetailInfo result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new QuestionDetailInfoRefresh(resp, result));
            }
        });
    }

    /**
     * Requests one page of 10 replies in the given order. Later pages are anchored by both the
     * replyId and the floor of the last reply already shown. The replies are only broadcast and
     * are not cached.
     */
    public void fetchQuestionReplayList(final String discussId, final QuestionReplyInfo lastQueReplayInfo, final int order, final int page) {
        HttpUtilsUp.post(new RequestParams<List<QuestionReplyInfo>>("http://school.example/client/discuss/reply/list") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("discussId", discussId);
                params.put("order", order);
                params.put("pager.currentPage", page);
                params.put("pager.pageSize", 10);
                if (page != 1 && lastQueReplayInfo != null) {
                    params.put("pager.id", lastQueReplayInfo.getReplyId());
                    params.put("pager.floor", lastQueReplayInfo.getFloor());
                }
            }

            @Override
            public List<QuestionReplyInfo> hanleResponse(Response resp, String result) {
                List<QuestionReplyInfo> questionList = ResponseUtil.parsePagerList(result, QuestionReplyInfo.class);
                return questionList;
            }

            @Override
            public void onResponse(Response resp, List<QuestionReplyInfo> result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new NotifyRefreshView("QuestionReplayAdapter", resp, result));
                EventBusUtilsUp.post(new QuestionReplayListRefresh(resp, result));
            }
        });
    }

    /**
     * Closes a question on the server. After a response, the local status is set to 2, and the
     * event carries only the Response because hanleResponse returns null.
     */
    public void setQuestionSolve(final String discussId) {
        HttpUtilsUp.post(new RequestParams<String>("http://school.example/client/discuss/close") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("discussId", discussId);
            }

            @Override
            public String hanleResponse(Response resp, String result) {
                QuestionDetailInfo questionInfo = new QuestionDetailInfo();
                questionInfo.setDiscussId(discussId);
                questionInfo.setStatus(2);
                // Only the "status" column is updated, on the row keyed by discussId. The
                // QuestionDetailInfo here is new and its other fields are unset, so they must not
                // be written.
                db.update(questionInfo, "status");
                return null;
            }

            @Override
            public void onResponse(Response resp, String result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new EventQuestionSolve(resp));
            }
        });
    }

    /**
     * After the server call, every cached QuestionInfo row with this discuss_id is removed, so a
     * later loadQuestionList no longer shows the question.
     */
    public void deleteQuestion(final String discussId) {
        HttpUtilsUp.post(new RequestParams<String>("http://school.example/client/discuss/del") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("discussId", discussId);
            }

            @Override
            public String hanleResponse(Response resp, String result) {
                db.delete(QuestionInfo.class, WhereBuilder.b("discuss_id", "==", discussId));
                return result;
            }

            @Override
            public void onResponse(Response resp, String result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new EventDeleteQuestion(resp));
            }
        });
    }

    /**
     * Removes the cached QuestionReplyInfo rows with this reply_id once the server has answered.
     */
    public void deleteQuestionReplay(final String replyId) {
        HttpUtilsUp.post(new RequestParams<String>("http://school.example/client/discuss/reply/del") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("replyId", replyId);
            }

            @Override
            public String hanleResponse(Response resp, String result) {
                db.delete(QuestionReplyInfo.class, WhereBuilder.b("reply_id", "==", replyId));
                return result;
            }

            @Override
            public void onResponse(Response resp, String result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new EventDeleteQuestionReplay(resp));
            }
        });
    }

    /**
     * Toggles a like. An isLike of 1 means liked: a current value of 1 sends 2 to unlike, and any
     * other value sends 1 to like. The new value is computed once, before the request, so the
     * field sent and the local change agree.
     */
    public void setQuestionLike(final QuestionReplyInfo replyInfo) {
        final int isLike = replyInfo.getIsLike() == 1 ? 2 : 1;
        HttpUtilsUp.post(new RequestParams<QuestionReplyInfo>("http://school.example/client/discuss/reply/like") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("replyId", replyInfo.getReplyId());
                params.put("isLike", isLike);
            }

            @Override
            public QuestionReplyInfo hanleResponse(Response resp, String result) {
                // Changes the caller's own object and returns that same instance in the event. The
                // count rises by one on a like. On an unlike it drops by one but never goes below
                // zero: 5 becomes 4, 1 becomes 0, and 0 stays 0 because 0 - 1 is not above 0.
                replyInfo.setIsLike(isLike);
                if (isLike == 1) {
                    replyInfo.setLikeNum(replyInfo.getLikeNum() + 1);
                }else {
                    replyInfo.setLikeNum(replyInfo.getLikeNum() - 1 > 0 ? replyInfo.getLikeNum() - 1 : 0);
                }

                return replyInfo;
            }

            @Override
            public void onResponse(Response resp, QuestionReplyInfo result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new EventQuestionLike(resp, result));
            }
        });
    }

    /**
     * Fetches the users of a course as CourseStudent records and maps each one through
     * getQusetionInvitePeople into the invite list. The list is then sorted by the natural
     * ordering of QuestionInvitePeopleInfo, which Collections.sort requires to be Comparable.
     */
    public void fetchQuestionPeopleListInfo(final int courseId) {
        HttpUtilsUp.post(new RequestParams<List<QuestionInvitePeopleInfo>>("http://school.example/client/user/course-users") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("courseId", courseId);
            }

            @Override
            public List<QuestionInvitePeopleInfo> hanleResponse(Response resp, String result) {
                List<CourseStudent> urlCourseStudents = ResponseUtil.parseArray(result, CourseStudent.class);
                List<QuestionInvitePeopleInfo> activityVotePeopleInfos = new ArrayList<>();
                for (CourseStudent s : urlCourseStudents) {
                    activityVotePeopleInfos.add(s.getQusetionInvitePeople());
                }
                Collections.sort(activityVotePeopleInfos);
                return activityVotePeopleInfos;
            }

            @Override
            public void onResponse(Response resp, List<QuestionInvitePeopleInfo> result) {
                super.onResponse(resp, result);
                EventBusUtilsUp.post(new QuestionInvitePeopleInfoRefresh(resp, result));
            }
        });
    }

    /**
     * Asks a question with no book context by passing empty book, chapter and page ids to
     * submitQuestionAskInfoByBook.
     */
    public void submitQuestionAskInfo(final int courseId, final String title, final String content, final String inviteIds,
                                      final ArrayList<AlbumHelper.ImageItem> imageItems) {
        submitQuestionAskInfoByBook(courseId, "","","",title,content,inviteIds,imageItems);
    }

    /**
     * Builds the attachment list from the selected items, then queues the save request together
     * with the files. Nothing is sent from this method itself. A null or empty imageItems gives an
     * empty attachment list.
     */
    public void submitQuestionAskInfoByBook(final int courseId, final String bookId, final String chapterId, final String pageId,
                                            final String title, final String content, final String inviteIds,
                                            final List<AlbumHelper.ImageItem> imageItems) {
        final ArrayList<ImageAttachInfo> attachInfos =new ArrayList<>();
        // Log type 4 with a random UUID. Both the files and the save request are registered on
        // this log.
        BatchUploadLog log = new BatchUploadLog(4, UUID.randomUUID().toString());
        if (imageItems != null && imageItems.size() > 0) {
            for (AlbumHelper.ImageItem img : imageItems) {
                ImageAttachInfo attachInfo = new ImageAttachInfo();
                String path = img.imagePath;
                String mp4Path = AttachmentUtils.replaceExtMp4(path);
                // Chooses the file to attach. If the path returned by replaceExtMp4 names an
                // existing file, that file is used. Otherwise the image is passed through
                // compressBitmap and the returned path is used.
                if (FileUtilsUp.isFileExists(mp4Path)) {
                    path = AttachmentUtils.replaceExtMp4(path);
                }else {
                    path = AttachmentUtils.compressBitmap(path);
                }
                attachInfo.initLocalPath(path);
                File uploadFile = new File(path);
                // The id comes from the attachment's absolute local path, before any upload has
                // run. The same value is then reused as the picture, download and view URL.
                attachInfo.setId(AliFileMgr.getDownloadUrlByFilePath(uploadFile.getAbsolutePath()));
                attachInfo.setFileName(uploadFile.getName());
                attachInfo.setSize(uploadFile.length());
                // The extension is the text after the last dot, so "/x/a.jpg" gives "jpg". A path
                // with no dot gives -1 + 1 = 0, and the whole path is used.
                attachInfo.setExt(path.substring(path.lastIndexOf(".") + 1));
                attachInfo.setPictureUrl(attachInfo.getId());
                attachInfo.setDownloadUrl(attachInfo.getId());
                attachInfo.setViewUrl(attachInfo.getId());
                attachInfos.add(attachInfo);
                log.addFile(uploadFile);
            }
        }

        // This save request is not posted here. It runs only when the batch queue executes the
        // log's task.
        RequestParams<String> requestCommon = new RequestParams<String>("http://school.example/client/discuss/save") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("courseId", courseId);
                params.put("bookId", bookId);
                params.put("chapterId", chapterId);
                params.put("pageId", pageId);
                params.put("subject", title);
                params.put("content", content);
                params.put("inviteIds", inviteIds);
                // attachInfos is serialized with fastjson when initParams runs. By then the loop
                // above has already filled it with every attachment.
                params.put("attachmentUrl", JSON.toJSONString(attachInfos));
            }

            @Override
            public void onResponse(Response resp, String result) {
                super.onResponse(resp, result);
            }
        };
        // The save request is registered with the log that also holds the upload files, and the
        // log is handed to the current user's log manager queue.
        log.addTask(requestCommon);
        Auth.cur().logMgr().addToBatchQuene(log);
    }

    /**
     * Posts a reply in the same way as submitQuestionAskInfoByBook, using log type 5 and sending
     * only discussId, content and the attachment JSON.
     */
    public void submitQuestionReplayInfo(final String discussId, final String content, final List<AlbumHelper.ImageItem> imageItems) {
        final ArrayList<ImageAttachInfo> attachInfos =new ArrayList<>();
        BatchUploadLog log = new BatchUploadLog(5, UUID.randomUUID().toString());
        if (imageItems != null && imageItems.size() > 0) {
            for (AlbumHelper.ImageItem img : imageItems) {
                ImageAttachInfo attachInfo = new ImageAttachInfo();
                String path = img.imagePath;
                // Same file choice as for questions: an existing file at the path from
                // replaceExtMp4 is attached as is, otherwise the compressed image is attached.
                String mp4Path = AttachmentUtils.replaceExtMp4(path);
                if (FileUtilsUp.isFileExists(mp4Path)) {
                    path = AttachmentUtils.replaceExtMp4(path);
                }else {
                    path = AttachmentUtils.compressBitmap(path);
                }
                attachInfo.initLocalPath(path);
                File uploadFile = new File(path);
                attachInfo.setId(AliFileMgr.getDownloadUrlByFilePath(uploadFile.getAbsolutePath()));
                attachInfo.setFileName(uploadFile.getName());
                attachInfo.setSize(uploadFile.length());
                // The extension is the text after the last dot. A path with no dot yields the
                // whole path.
                attachInfo.setExt(path.substring(path.lastIndexOf(".") + 1));
                attachInfo.setPictureUrl(attachInfo.getId());
                attachInfo.setDownloadUrl(attachInfo.getId());
                attachInfo.setViewUrl(attachInfo.getId());
                attachInfos.add(attachInfo);
                log.addFile(uploadFile);
            }
        }
        // Built here but run later, when the batch queue processes the log.
        RequestParams<String> requestCommon = new RequestParams<String>("http://school.example/client/discuss/reply/save") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("discussId", discussId);
                params.put("content", content);
                params.put("attachmentUrl", JSON.toJSONString(attachInfos));
            }

            @Override
            public void onResponse(Response resp, String result) {
                super.onResponse(resp, result);
            }
        };
        // The reply request joins the log's files, and the log is queued for the current user
        // rather than posted directly.
        log.addTask(requestCommon);
        Auth.cur().logMgr().addToBatchQuene(log);
    }
}

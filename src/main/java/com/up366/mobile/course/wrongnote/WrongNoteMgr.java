/*
 * Sends HTTP POST requests for the wrong-question notebook and the new-word notebook, and delivers
 * each parsed answer to whatever screen asked for it. Each method builds an anonymous
 * RequestParams for an endpoint URL. Its initParams, where present, copies the method arguments
 * into the request parameter map. Its hanleResponse turns the response text into model objects,
 * and its onResponse passes the Response together with that result onward. Most methods publish a
 * refresh event on the event bus, and only screens subscribed to that event type see the result.
 * The word-source lookup and getWordInfoToBrowse hand results to a caller-supplied callback
 * instead. Every method returns void, so results reach callers only through these events or
 * callbacks.
 */
package com.up366.mobile.course.wrongnote;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.mobile.common.event.WordNoteDetailListRefresh;
import com.up366.mobile.common.event.WordNoteFromListRefresh;
import com.up366.mobile.common.event.WordNoteRankListRefresh;
import com.up366.mobile.common.event.WrongNoteDetailBookListRefresh;
import com.up366.mobile.common.event.WrongNoteDetailListRefresh;
import com.up366.mobile.common.event.WrongNoteDetailStatInfoRefresh;
import com.up366.mobile.common.event.WrongNoteListRefresh;
import com.up366.mobile.common.event.WrongNoteRankCourseListRefresh;
import com.up366.mobile.common.event.WrongNoteRankListRefresh;
import com.up366.mobile.common.logic.Manager;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.course.wrongnote.modle.WordNoteFromInfo;
import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;
import com.up366.mobile.course.wrongnote.modle.WordNoteRankInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteBookInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteCourseInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteKnowledgeInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteRankInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteSubjectInfo;

import java.util.List;
import java.util.Map;

/**
 * No request state is kept between calls: each fetch builds a fresh anonymous RequestParams, and
 * the method arguments are captured as finals that the callbacks read later, so two concurrent
 * fetches do not share parameters.
 */
public class WrongNoteMgr {
    private final Manager manager;
    private final DbMgr db;

    /**
     * The database handle is read from the manager once, at construction, and kept for the
     * lifetime of this object.
     */
    public WrongNoteMgr(Manager manager) {
        this.manager = manager;
        db = manager.db();
    }

    public void fetchWrongNoteList() {
        // There is no initParams override here, so this method adds nothing to the request
        // parameters.
        HttpUtilsUp.post(new RequestParams<List<WrongNoteSubjectInfo>>("https://wrongnote-api.example/client/wrongnote/student/subject/list") {
            @Override
            public List<WrongNoteSubjectInfo> hanleResponse(Response resp, String result) {
                // Parses the response text as an array of subject entries, and the parsed list
                // becomes the result handed to onResponse.
                return ResponseUtil.parseArray(result, WrongNoteSubjectInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteSubjectInfo> result) {
                // The base handling runs first. The event is then posted unconditionally, so
                // subscribers must tell success from failure through resp, as
                // WrongNoteRankActivity does with isError().
                super.onResponse(resp, result);

                EventBusUtilsUp.post(new WrongNoteListRefresh(resp, result));
            }
        });
    }

    /**
     * stageId, subjectId and bookId are sent as named parameters. fetchWrongNoteDetailStatList
     * takes the same three values, so a screen can request the knowledge list and its statistics
     * with identical filters.
     */
    public void fetchWrongNoteDetailList(final int stageId, final int subjectId, final String bookId) {
        HttpUtilsUp.post(new RequestParams<List<WrongNoteKnowledgeInfo>>("https://wrongnote-api.example/client/wrongnote/student/knowledge/list") {

            @Override
            public void initParams(Map<String, Object> params) {
                params.put("stageId", stageId);

                params.put("subjectId", subjectId);

                params.put("bookId", bookId);
            }

            @Override
            public List<WrongNoteKnowledgeInfo> hanleResponse(Response resp, String result) {
                return ResponseUtil.parseArray(result, WrongNoteKnowledgeInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteKnowledgeInfo> result) {
                super.onResponse(resp, result);

                EventBusUtilsUp.post(new WrongNoteDetailListRefresh(resp, result));
            }
        });
    }

    /**
     * Answers with a single stat object parsed by parseObject, not a list. The event it posts is
     * the same type that fetchWordNoteDetailStatList posts.
     */
    public void fetchWrongNoteDetailStatList(final int stageId, final int subjectId, final String bookId) {
        HttpUtilsUp.post(new RequestParams<WrongNoteStatInfo>("https://wrongnote-api.example/client/wrongnote/student/subject/stat") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("stageId", stageId);

                params.put("subjectId", subjectId);

                params.put("bookId", bookId);
            }

            @Override
            public WrongNoteStatInfo hanleResponse(Response resp, String result) {
                return ResponseUtil.parseObject(result, WrongNoteStatInfo.class);
            }

            @Override
            public void onResponse(Response resp, WrongNoteStatInfo result) {
                super.onResponse(resp, result);

                EventBusUtilsUp.post(new WrongNoteDetailStatInfoRefresh(resp, result));
            }
        });
    }

    public void fetchWrongNoteDetailBookList(final int stageId, final int subjectId) {
        HttpUtilsUp.post(new RequestParams<List<WrongNoteBookInfo>>("https://wrongnote-api.example/client/wrongnote/student/book/list") {

            @Override
            public void initParams(Map<String, Object> params) {
                // super.initParams runs before the keys are added, so any base parameters are set
                // first, and a key with the same name added here would replace the base value.
                super.initParams(params);
                params.put("stageId", stageId);


                params.put("subjectId", subjectId);
            }

            @Override
            public List<WrongNoteBookInfo> hanleResponse(Response resp, String result) {
                return ResponseUtil.parseArray(result, WrongNoteBookInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteBookInfo> result) {
                super.onResponse(resp, result);

                // fetchWordNoteDetailBookList posts this same event type, so a subscriber receives
                // book lists from either notebook and cannot tell them apart by the event type
                // alone.
                EventBusUtilsUp.post(new WrongNoteDetailBookListRefresh(resp, result));
            }
        });
    }

    public void fetchWrongNoteRankCourseList(final int stageId, final int subjectId) {
        HttpUtilsUp.post(new RequestParams<List<WrongNoteCourseInfo>>("https://wrongnote-api.example/client/wrongnote/student/course/list") {

            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("stageId", stageId);


                params.put("subjectId", subjectId);
            }

            @Override
            public List<WrongNoteCourseInfo> hanleResponse(Response resp, String result) {
                return ResponseUtil.parseArray(result, WrongNoteCourseInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteCourseInfo> result) {
                super.onResponse(resp, result);

                // fetchWordNoteRankCourseList also posts this event type. WrongNoteRankActivity
                // handles it, so a word-note course list that arrives while that activity is
                // registered reaches the same handler.
                EventBusUtilsUp.post(new WrongNoteRankCourseListRefresh(resp, result));
            }
        });
    }

    /**
     * courseId must come from a course-list response. WrongNoteRankActivity passes either the id
     * of the course picked in its drop-down or the id of the first course in the list.
     */
    public void fetchWrongNoteRankList(final String courseId) {
        HttpUtilsUp.post(new RequestParams<List<WrongNoteRankInfo>>("https://wrongnote-api.example/client/wrongnote/rank/list") {

            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("courseId", courseId);
            }

            @Override
            public List<WrongNoteRankInfo> hanleResponse(Response resp, String result) {
                return ResponseUtil.parseArray(result, WrongNoteRankInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteRankInfo> result) {
                super.onResponse(resp, result);

                EventBusUtilsUp.post(new WrongNoteRankListRefresh(resp, result));
            }
        });
    }

    /**
     * Word-notebook counterpart of fetchWrongNoteDetailBookList. It uses a different host and
     * sends no filter parameters, but it parses the same model type and posts the same event.
     */
    public void fetchWordNoteDetailBookList() {
        HttpUtilsUp.post(new RequestParams<List<WrongNoteBookInfo>>("https://words-api.example/client/words/student/book/list") {

            @Override
            public List<WrongNoteBookInfo> hanleResponse(Response resp, String result) {
                return ResponseUtil.parseArray(result, WrongNoteBookInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteBookInfo> result) {
                super.onResponse(resp, result);

                EventBusUtilsUp.post(new WrongNoteDetailBookListRefresh(resp, result));
            }
        });
    }

    public void fetchWordNoteDetailStatList(final String bookId) {
        HttpUtilsUp.post(new RequestParams<List<WrongNoteStatInfo>>("https://words-api.example/client/words/student/stat/info") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", bookId);
            }

            @Override
            public List<WrongNoteStatInfo> hanleResponse(Response resp, String result) {
                // The endpoint answers with an array even though one stat object is wanted, and
                // onResponse below keeps only the first element.
                return ResponseUtil.parseArray(result, WrongNoteStatInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteStatInfo> result) {
                super.onResponse(resp, result);

                // Only the first element is forwarded. When the list is null or empty the event
                // carries null, so like the other fetches an error or an empty answer still
                // produces an event for a screen waiting on WrongNoteDetailStatInfoRefresh.
                EventBusUtilsUp.post(new WrongNoteDetailStatInfoRefresh(resp,
                        result != null && result.size() > 0 ? result.get(0) : null));
            }
        });
    }

    public void fetchWordNoteDetailList(final String bookId) {
        HttpUtilsUp.post(new RequestParams<List<WordNoteInfo>>("https://words-api.example/client/words/student/word/list") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("bookId", bookId);
            }

            @Override
            public List<WordNoteInfo> hanleResponse(Response resp, String result) {
                return ResponseUtil.parseArray(result, WordNoteInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WordNoteInfo> result) {
                super.onResponse(resp, result);

                // The word list for one book goes to WordNoteDetailListRefresh subscribers. A
                // failed request still posts this event, with resp describing the error.
                EventBusUtilsUp.post(new WordNoteDetailListRefresh(resp, result));
            }
        });
    }

    public void fetchWordNoteRankCourseList() {
        HttpUtilsUp.post(new RequestParams<List<WrongNoteCourseInfo>>("https://words-api.example/client/words/student/course/list") {

            @Override
            public List<WrongNoteCourseInfo> hanleResponse(Response resp, String result) {
                return ResponseUtil.parseArray(result, WrongNoteCourseInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WrongNoteCourseInfo> result) {
                super.onResponse(resp, result);

                EventBusUtilsUp.post(new WrongNoteRankCourseListRefresh(resp, result));
            }
        });
    }

    public void fetchWordNoteRankList(final String courseId) {
        HttpUtilsUp.post(new RequestParams<List<WordNoteRankInfo>>("https://words-api.example/client/words/rank/list") {

            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("courseId", courseId);
            }

            @Override
            public List<WordNoteRankInfo> hanleResponse(Response resp, String result) {
                // Unlike the other list parsers here, this one reads the array from the field
                // named list inside the response rather than from the whole response text.
                return ResponseUtil.parseArrayByName(result, WordNoteRankInfo.class, "list");
            }

            @Override
            public void onResponse(Response resp, List<WordNoteRankInfo> result) {
                super.onResponse(resp, result);

                EventBusUtilsUp.post(new WordNoteRankListRefresh(resp, result));
            }
        });
    }

    /**
     * 生词详情界面获取生词的来源列表
     */
    public void fetchWordNoteFromList(final String bookId, final String wordId, final ICallbackResponse<List<WordNoteFromInfo>> callback) {
        // Results go only to the supplied callback and no event is posted here, so the caller
        // decides what happens with them. The two-argument overload below turns them into an
        // event.
        HttpUtilsUp.post(new RequestParams<List<WordNoteFromInfo>>("https://words-api.example/client/words/student/word/detail/list") {

            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                params.put("bookId", bookId);

                params.put("wordId", wordId);
            }

            @Override
            public List<WordNoteFromInfo> hanleResponse(Response resp, String result) {
                return ResponseUtil.parseArray(result, WordNoteFromInfo.class);
            }

            @Override
            public void onResponse(Response resp, List<WordNoteFromInfo> result) {
                super.onResponse(resp, result);
                // callback is used without a null check, so callers must pass a non-null callback.
                callback.onResult(resp, result);
            }
        });
    }

    /**
     * Adapts the callback form to the event bus. The lambda receives the same resp and list and
     * republishes them unchanged as WordNoteFromListRefresh.
     */
    public void fetchWordNoteFromList(final String bookId, final String wordId){
        fetchWordNoteFromList(bookId, wordId ,( Response resp, List<WordNoteFromInfo> result )->{
            EventBusUtilsUp.post(new WordNoteFromListRefresh(resp, result));
        });
    }


    /**
     * 通过wordId获取生词详情界面展示的生词完整具体数据
     */
    public void getWordInfoToBrowse(final String wordId , final ICallbackResponse<WordNoteInfo> callBack){
        // Fetches one word by id and returns it through callBack as a single parsed object, not a
        // list.
        HttpUtilsUp.post(new RequestParams<WordNoteInfo>("https://words-api.example/client/words/student/word-info/get") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("wordId" ,wordId);
            }

            @Override
            public WordNoteInfo hanleResponse(Response resp, String result) {
                WordNoteInfo wordNoteInfo = ResponseUtil.parseObject(result, WordNoteInfo.class);
                return wordNoteInfo;
            }

            @Override
            public void onResponse(Response resp, WordNoteInfo result) {
                // callBack receives resp together with the parsed word and is used without a null
                // check, so it must be supplied.
                callBack.onResult(resp , result);
            }
        });
    }

}

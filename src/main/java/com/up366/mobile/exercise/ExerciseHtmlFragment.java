/*
 * Hosts an HTML exercise page in a web view and feeds it paper data through a JavaScript bridge
 * named "hwObj". Each setParams overload stores a data holder, download helper and photo helper,
 * reinitialises dataHelper, clears events registered by the page and calls refresh. refresh shows
 * a loading indicator and checks whether content must be downloaded first; only when it need not
 * be does it load the exercise data and then the page URL. Events the page registers through
 * jsInterface.registerHelper decide how back presses are handled and whether notifyPaperDataUpdate
 * sends anything. The hasDestroy flag, set by destroy and cleared by setParams, keeps refresh and
 * its pending callback from loading after teardown.
 */
package com.up366.mobile.exercise;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.BaseStudyFragment;
import com.up366.mobile.book.helper.CommonAudioHelper;
import com.up366.mobile.book.helper.ContentDownloadHelper;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.HtmlExerciseContentBinding;
import com.up366.mobile.exercise.js.ExerciseHelper;
import com.up366.mobile.exercise.js.ExerciseJSInterface;
import com.up366.mobile.exercise.js.RegisterHelper;
import com.up366.mobile.exercise.js.TakePhotoHelper;
import com.up366.mobile.exercise.model.ExerciseData;
import com.up366.mobile.exercise.model.ExerciseDataHolder;

public class ExerciseHtmlFragment extends BaseStudyFragment {

    public HtmlExerciseContentBinding b;
    public FragmentActivity context;
    //接口工具
    public ExerciseJSInterface jsInterface;
    //数据提供
    public ExerciseDataHelper dataHelper = new ExerciseDataHelper();
    //业务提供
    private ExerciseHelper exerciseHelper;
    private ExerciseDataHolder dataHolder;
    //文件下载工具
    private ContentDownloadHelper downloadHelper;

    /**
     * Checked at the start of refresh and again inside the asynchronous data callback, because
     * that callback can arrive after destroy has run.
     */
    private boolean hasDestroy = false;

    public TakePhotoHelper takePhotoHelper;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = DataBindingUtil.inflate(inflater, R.layout.html_exercise_content, container, false);
        context = getActivity();
        // takePhotoHelper is passed as it stands now, so a helper assigned by a later setParams
        // call never reaches this exerciseHelper.
        exerciseHelper = new ExerciseHelper(this, dataHelper, context, takePhotoHelper);
        jsInterface = new ExerciseJSInterface(this, exerciseHelper);
        // If setParams ran before this view was created, it passed init a null context, because
        // context is only assigned above; this call repeats init with the real activity.
        dataHelper.init(context, dataHolder);
        refresh(); //刷新
        return b.getRoot();
    }

    @Override
    public boolean onBackPress() {
        // Returns true only when the page registered "backpressed", and the page then handles the
        // back press itself; otherwise the web view is blanked and the caller gets false.
        boolean nativeBackPressEnable = jsInterface.registerHelper.hasRegister("backpressed");
        if (nativeBackPressEnable) {
            jsInterface.registerHelper.callJsEvent("backpressed");
        } else {
            destroy();
        }
        return nativeBackPressEnable;
    }

    public void destroy() {
        hasDestroy = true;
        // The bridge is removed before the blank page loads, so the page loaded next cannot reach
        // hwObj.
        b.webView.removeJavascriptInterface("hwObj");
        b.webView.loadUrlInQueue("about:blank", 0);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void refresh() {
        if(hasDestroy)
            return;

        // The loading indicator is posted after 10 ms even when nothing below loads, for example
        // while a download is still pending.
        TaskUtils.postMainTaskDelay(10L, () ->
                exerciseHelper.showLoading(true));
        if (dataHelper.hasInit()) {
            // downloadHelper must already have been set by setParams, otherwise this call fails.
            downloadHelper.setParams(dataHelper);
            // When content still has to be downloaded or updated, the page is not loaded here.
            if (!isNeedDownloadOrUpdateContent()) {
                dataHelper.initExerciseData((code, info, param) -> {
                    if(hasDestroy)
                        return;
                    dataHelper.d = param;
                    // Removing before adding keeps exactly one hwObj bridge, bound to the current
                    // jsInterface.
                    b.webView.removeJavascriptInterface("hwObj");
                    b.webView.addJavascriptInterface(jsInterface, "hwObj");
                    Logger.info("TAG - 2018/5/31 - ExerciseHtmlFragment - refresh - " + dataHelper.getPath());
                    b.webView.loadUrlInQueue(dataHelper.getPath(), 0);
                });
            }
        }
    }

    public void setParams(ExerciseDataHolder dataHolder, ContentDownloadHelper downloadHelper, TakePhotoHelper takePhotoHelper) {
        hasDestroy = false;
        this.downloadHelper = downloadHelper;
        this.dataHolder = dataHolder;
        this.takePhotoHelper = takePhotoHelper;
        dataHelper.init(context, dataHolder);
        if (jsInterface != null) {
            jsInterface.registerHelper.clear();
        }
        refresh();
    }

    public void setParams(final BookInfoStudy book, final CatalogPage catalogPage, ContentDownloadHelper downloadHelper
            , TakePhotoHelper takePhotoHelper, int type) {
        hasDestroy = false;
        JSONObject jsObj = new JSONObject();
        jsObj.put("stageId", book.getStageId());
        jsObj.put("subjectId", book.getSubjectId());
        jsObj.put("bookId", catalogPage.obj.getBookId());
        // Uses the parent chapter's id when the page has one, otherwise the page's own id.
        jsObj.put("chapterId", catalogPage.getChapterPPage() != null ? catalogPage.getChapterPPage().obj.getId() : catalogPage.obj.getId());
        jsObj.put("contentChapterId", catalogPage.obj.getId());
        // With type 0 the page itself is the task; any other type casts the page to CatalogChapter
        // and uses its first task, so that chapter must have at least one task.
        if (type == 0) {
            jsObj.put("taskId", catalogPage.obj.getId());
            jsObj.put("taskNo", catalogPage.obj.getDisplayOrder());
        } else {
            CatalogChapter task = ((CatalogChapter) catalogPage).tasks.get(0);
            jsObj.put("taskId", task.obj.getId());
            jsObj.put("taskNo", task.obj.getDisplayOrder());
        }
        jsObj.put("name", catalogPage.obj.getName());
        jsObj.put("paperId", catalogPage.obj.getXotPaperId());
        jsObj.put("type", type);
        jsObj.put("scoreType", 0);
        this.dataHolder = new ExerciseDataHolder("textbook", jsObj.toJSONString());
        this.dataHolder.catalogPage = catalogPage;
        this.downloadHelper = downloadHelper;
        this.takePhotoHelper = takePhotoHelper;
        dataHelper.init(context, dataHolder);
        if (jsInterface != null) {
            jsInterface.registerHelper.clear();
        }
        // Reading progress is recorded before refresh starts loading the page.
        Auth.cur().bookProgress().set(book, catalogPage);
        refresh();
    }

    /**
     * Returns true in two cases only: a textbook chapter needs downloading or updating, or the
     * homework folder is missing and its download has just been started. When the folder exists,
     * the result is false and the update check and validation run in the background while the page
     * loads from the files already present. Any other exercise type also gives false.
     */
    public boolean isNeedDownloadOrUpdateContent() {
        //判断是否需要更新资源
        boolean isNeedUpdate = false;
        downloadHelper.checkHomeworkResource();
        switch (dataHelper.dataHolder.exerciseType) {
            case "textbook":
            case "textbook_report":
                isNeedUpdate = downloadHelper.isNeedDownloadOrUpdateChapter(dataHolder.catalogPage.obj);
                break;
            case "homework":
            case "homework_report":
                if (!FileUtilsUp.isCheckFileExists(dataHelper.getHomeworkDir())) {
                    downloadHelper.downloadHomeworkFromExercise();
                    isNeedUpdate = true;
                } else {
                    downloadHelper.checkHomeworkUpdateAsync(); //调度到异步任务进行执行
                    downloadHelper.validHomeworkAsync(dataHelper.getHomeworkDir()); //调度到异步任务进行执行
                }
                break;
        }
        return isNeedUpdate;
    }

    //加载试卷的数据，到JS端
    public void notifyPaperDataUpdate() {
        // jsInterface exists only after onCreateView, so this must not be called before the view
        // is created.
        RegisterHelper registerHelper = jsInterface.registerHelper;
        if (registerHelper.hasRegister("loadpaperdata")) {
            ExerciseData d = dataHelper.d;
            String paperXmlStr = d.getPaperXml();
            String answerXmlStr = d.getStandardXml();
            String userAnsXmlStr = d.getAnswerXml();
            String markXmlStr = d.getMarkXml();
            // Null parts become empty strings so that encoding never receives null.
            paperXmlStr = (paperXmlStr != null) ? paperXmlStr : "";
            answerXmlStr = (answerXmlStr != null) ? answerXmlStr : "";
            userAnsXmlStr = (userAnsXmlStr != null) ? userAnsXmlStr : "";
            markXmlStr = (markXmlStr != null) ? markXmlStr : "";
            // Base64.DEFAULT inserts line breaks; stripping all whitespace keeps each value on one
            // line inside the single-quoted JavaScript string, and the Base64 alphabet contains no
            // quote character.
            paperXmlStr = Base64.encodeToString(paperXmlStr.getBytes(), Base64.DEFAULT).replaceAll("\\s", "");
            answerXmlStr = Base64.encodeToString(answerXmlStr.getBytes(), Base64.DEFAULT).replaceAll("\\s", "");
            userAnsXmlStr = Base64.encodeToString(userAnsXmlStr.getBytes(), Base64.DEFAULT).replaceAll("\\s", "");
            markXmlStr = Base64.encodeToString(markXmlStr.getBytes(), Base64.DEFAULT).replaceAll("\\s", "");
            // Arguments are passed in the order paper, standard answer, user answer, marks.
            registerHelper.callJsEvent("loadpaperdata", "('%s','%s','%s','%s')",
                    paperXmlStr, answerXmlStr, userAnsXmlStr, markXmlStr);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pauses every player of the shared "exercise" audio instance, which AudioHelper also
        // uses, and stops any recording.
        CommonAudioHelper.getInstance("exercise").pausePlayAll();
        if (jsInterface != null) {
            jsInterface.recordHelper.forceStopAll();
        }
    }
}

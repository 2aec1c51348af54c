/*
 * Drives downloads of book catalogs, chapters, homework papers and exercise resources, and shows
 * their progress in a full-screen dialog. Each download method records which kind of download is
 * running, asks the server for file details, and queues a DownloadInfo with DownloadHelper.
 * Progress arrives through onDownloadEvent, and show/hide requests arrive through onMessageEvent;
 * both update the lazily built dialog. Several boolean flags decide whether the dialog may close
 * and whether events are ignored. The "checkFile" files in content directories are compared with
 * the current file id to decide whether a download or update is needed, and EncryptUtil.valid runs
 * in the background to detect missing files and trigger a re-download.
 */
package com.up366.mobile.book.helper;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadManager;
import com.up366.common.event.DownloadEvent;
import com.up366.common.global.GB;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EncryptUtil;
import com.up366.mobile.R;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.common.dialog.DialogOkCancleV2;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.DownloadHelper;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.databinding.ContentDownloadFragmentLayoutBinding;
import com.up366.mobile.exercise.ExerciseDataHelper;

public class ContentDownloadHelper {

    private static final int CATALOG = 1;
    private static final int CHAPTER = 2;
    private static final int HOMEWORK = 3;
    private static final int HOMEWORK_RESOURCE = 4;
    /**
     * Text shown under the progress indicator; download starters and validation callbacks change
     * it before the dialog reads it, and a finished download, a retry tap or a cancel resets it.
     */
    private String loadingTip = "加载中";
    private Dialog dialog;
    private Activity context;
    private BookFilePathHelper bookFilePathHelper;
    /**
     * True from the start of an exercise-resource download until it completes, fails, pauses or is
     * cancelled; while set, download events of other types are ignored and hide requests leave the
     * dialog open.
     */
    private boolean onDownloadingExercise = false;
    /**
     * Set once a download is queued or reports progress, cleared on completion, error, pause or
     * cancel; while set, a hide request does not dismiss the dialog.
     */
    private boolean onDownloading = false;
    /**
     * Set by cancleCurrentDownload so that later progress events for the paused download are
     * dropped; every download method clears it when a new download starts.
     */
    private boolean cancelDownload = false;
    private ExerciseDataHelper exerciseDataHelper;
    private ContentDownloadFragmentLayoutBinding contentBinding;
    private DialogOkCancleV2 tipDialog;
    private ChapterInfo curChapterInfo;
    /**
     * Holds one of the four constants above, set at the start of each download method;
     * reDownloadContent reads it to repeat the same kind of download on retry. It stays 0 until a
     * download starts, and then a retry does nothing.
     */
    private int curDownloadType;


    /**
     * With this constructor bookFilePathHelper stays null, so only methods that do not touch
     * chapter or catalog paths can be used.
     */
    public ContentDownloadHelper(Activity context) {
        this.context = context;
    }

    public ContentDownloadHelper(Activity context, BookFilePathHelper helper) {
        this.context = context;
        this.bookFilePathHelper = helper;
    }

    /**
     * True when FileUtilsUp.isCheckFileExists accepts the chapter's content directory; no version
     * comparison is made here.
     */
    public boolean checkChapter(final String id) {
        final String contentDir = bookFilePathHelper.getContentDir(id);
        return FileUtilsUp.isCheckFileExists(contentDir);
    }

    /**
     * Returns true only when fileId is non-empty and the stored checkFile is missing or, after
     * trimming, differs from it. For example, fileId "123" with a checkFile holding "123\n" gives
     * false, and an empty fileId always gives false.
     */
    public boolean isUpdateChapter(String id, String fileId) {
        String contentDir = bookFilePathHelper.getContentDir(id);
        String checkFile = FileUtilsUp.join(contentDir, "checkFile");
        String content = FileUtilsUp.getFileContent(checkFile);
        return !StringUtils.isEmptyOrNull(fileId) && (content == null || !content.trim().equals(fileId));
    }

    public void checkHomeworkResource() {
        if (System.currentTimeMillis() <= 0L) {
            cancelDownload = false;
            final String exerciseRootDir = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "exercise");
            DownloadStringHelper helper = new DownloadStringHelper();
            final String url = "http://resources.example/exercise_html";
            helper.load(url, (code, info) -> {
                Logger.info("TAG - 2018/6/4 - ContentDownloadHelper - checkHomeworkResource - code:" + code + " info:" + info);
                // The callback compares the fetched string with the trimmed checkFile content in
                // the exercise directory: a different value starts a download of that string, an
                // equal value only starts a background file check.
                final String checkFile = FileUtilsUp.join(exerciseRootDir, "checkFile");
                String content = FileUtilsUp.getFileContent(checkFile);
                if (content != null) {
                    content = content.trim();
                }
                if (code == 0) {
                    //下载成功 文件是否需要更新
                    if (!info.equals(content)) {    //需要更新
                        downloadHomeworkResource(info);
                    } else {
                        //文件已经存在，做文件验证
                        validAsync(exerciseRootDir, () -> {
                            loadingTip = "检测到文件丢失，正在重新下载";
                            EventBusUtilsUp.post(new ExerciseEvent(context, 2, ""));
                            // The directory is deleted before the recursive check, so the
                            // checkFile content becomes null and the next successful fetch treats
                            // the resource as not yet downloaded.
                            FileUtilsUp.deleteDirOrFile(exerciseRootDir);
                            checkHomeworkResource();
                        });
                    }
                } else {
                    //下载失败 提示用户
                    if (StringUtils.isEmptyOrNull(content)) {   //未下载过
                        // contentBinding exists only after createDialog has run, so this branch
                        // relies on an earlier dialog event having built it.
                        contentBinding.anim.setVisibility(View.INVISIBLE);
                        contentBinding.error.setVisibility(View.VISIBLE);
                        contentBinding.tip.setText("下载失败，点击重试");
                        // The retry listener removes itself before posting the next check so that
                        // repeated taps cannot queue several checks.
                        contentBinding.getRoot().setOnClickListener(v -> {
                            loadingTip = "加载中";
                            contentBinding.tip.setText(loadingTip);
                            contentBinding.error.setVisibility(View.INVISIBLE);
                            contentBinding.progress.setVisibility(View.VISIBLE);
                            contentBinding.progress.setProgress(0);
                            contentBinding.getRoot().setOnClickListener(null);
                            TaskUtils.postMainTaskDelay(500, this::checkHomeworkResource);
                        });
                    } else {
                        //下载过,验证文件是否丢失
                        validAsync(exerciseRootDir, () -> {
                            loadingTip = "检测到文件丢失，正在重新下载";
                            EventBusUtilsUp.post(new ExerciseEvent(context, 2, ""));
                            FileUtilsUp.deleteDirOrFile(exerciseRootDir);
                            checkHomeworkResource();
                        });
                    }
                }
            });
        }
    }

    /**
     * The argument is used both as the download URL and as the file version. The trailing "/" is
     * appended to the directory path, and the package is unzipped into it.
     */
    public void downloadHomeworkResource(String url) {
        cancelDownload = false;
        curDownloadType = HOMEWORK_RESOURCE;
        onDownloadingExercise = true;
        final String exerciseRootDir = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "exercise", "/");
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setName("");
        downloadInfo.setKey("exercise");
        downloadInfo.setDowntype(14);
        downloadInfo.setNeedUnzip(true);
        downloadInfo.setFilePath(exerciseRootDir);
        downloadInfo.setFileVersion(url);
        downloadInfo.setDownloadUrl(url);
        // Nothing is queued if the user has already left the activity, and onDownloading is then
        // not set.
        if (hasDestroy()) {
            //已离开当前页面
        } else {
            DownloadHelper.add(downloadInfo);
            onDownloading = true;
        }
    }

    public void downloadCatalog() {
        cancelDownload = false;
        curDownloadType = CATALOG;
        // Fetches file details for the book's file id; on failure the info is marked with state 5
        // and an error text containing "失败", which the error branch of onDownloadEvent shows
        // unchanged.
        final DownloadInfo downloadInfo = bookFilePathHelper.getDownloadInfo();
        Auth.cur().book().fetchFileInfo(bookFilePathHelper.getFileId(), (resp, info) -> {
            if (resp.isError()) {
                downloadInfo.setState(5);
                downloadInfo.setInfo("获取下载信息失败！\n" + resp.getInfo());
                EventBusUtilsUp.post(new DownloadEvent(downloadInfo));
            } else {
                // The URL is the server-resolved base followed by the file id; MD5 and size from
                // the server are stored with the download.
                final String url = GB.getCallBack().getServerUrl("http://files.example/download/") + bookFilePathHelper.getFileId();
                downloadInfo.setDownloadUrl(url);
                downloadInfo.setFileMD5(info.getFileMd5());
                downloadInfo.setFilesize(info.getFileSize());
                if (hasDestroy()) {
                    //已离开当前页面
                } else {
                    DownloadHelper.add(downloadInfo);
                    onDownloading = true;
                }
            }
        });
    }

    /**
     * Shows the "downloading" tip instead of the default loading tip, then behaves like
     * downloadContent.
     */
    public void downloadContentFromJS(ChapterInfo contentObj) {
        loadingTip = "下载中";
        downloadContent(contentObj);
    }

    /**
     * Keeps the chapter in curChapterInfo so a retry from the dialog can download the same chapter
     * again.
     */
    public void downloadContent(final ChapterInfo contentObj) {
        cancelDownload = false;
        curChapterInfo = contentObj;
        curDownloadType = CHAPTER;
        final DownloadInfo downloadInfo = bookFilePathHelper.getDownloadInfo(contentObj);
        Auth.cur().book().fetchFileInfo(contentObj.getFileId(), (resp, info) -> {
            if (resp.isError()) {
                downloadInfo.setState(5);
                downloadInfo.setInfo("获取下载信息失败！\n" + resp.getInfo());
                EventBusUtilsUp.post(new DownloadEvent(downloadInfo));
            } else {
                final String url = GB.getCallBack().getServerUrl("http://files.example/download/") + contentObj.getFileId();
                downloadInfo.setDownloadUrl(url);
                downloadInfo.setFileMD5(info.getFileMd5());
                downloadInfo.setFilesize(info.getFileSize());
                if (hasDestroy()) {
                    //已离开当前页面
                } else {
                    DownloadHelper.add(downloadInfo);
                    onDownloading = true;
                }
            }
        });
    }

    public void downloadHomeworkFromExercise() {
        loadingTip = "下载中";
        downloadHomework();
    }

    /**
     * Requires setParams to have been called; the paper id, test name and homework directory come
     * from the exercise data helper. The info starts in state 1 and is marked for unzipping and
     * checking.
     */
    public void downloadHomework() {
        cancelDownload = false;
        curDownloadType = HOMEWORK;
        final String paperId = exerciseDataHelper.dataHolder.exerciseData.getString("paperId");
        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setKey(exerciseDataHelper.dataHolder.exerciseData.getString("paperId"));
        downloadInfo.setFilePath(FileUtilsUp.join(exerciseDataHelper.getHomeworkDir(), "/"));
        downloadInfo.setName(exerciseDataHelper.dataHolder.exerciseData.getString("testName"));
        downloadInfo.setDowntype(7);
        downloadInfo.setNeedUnzip(true);
        downloadInfo.setNeedCheck(true);
        downloadInfo.setState(1);
        Auth.cur().homework().getDownInfoByPaperId(paperId, (resp, result) -> {
            if (resp.isError()) {
                downloadInfo.setState(5);
                downloadInfo.setInfo("获取下载信息失败！\n" + resp.getInfo());
                EventBusUtilsUp.post(new DownloadEvent(downloadInfo));
            } else {
                // The server's file id is stored as the file version, as a string.
                downloadInfo.setFileVersion(String.valueOf(result.getFileId()));
                downloadInfo.setDownloadUrl(result.getDownloadUrl());
                downloadInfo.setFileMD5(result.getFileMd5());
                downloadInfo.setFilesize(result.getFileSize());
                if (hasDestroy()) {
                    //已离开当前页面
                } else {
                    DownloadHelper.add(downloadInfo);
                    onDownloading = true;
                }
            }
        });
    }

    /**
     * Event 2 shows the dialog with the given title and the current loading tip, and event 3 hides
     * it. Any other code still builds the dialog and hides the error and progress views without
     * showing or dismissing anything.
     */
    public void onMessageEvent(ExerciseEvent event) {
        createDialog();
        contentBinding.error.setVisibility(View.INVISIBLE);
        contentBinding.progress.setVisibility(View.INVISIBLE);
        switch (event.getEvent()) {
            case 2:
                // The loading view is not shown while the tip dialog is on screen.
                if (!getTipDialog().isShowing()) {
                    if (!contentBinding.titleBar.binding.title.getText().equals(event.getName())) {
                        contentBinding.titleBar.setTitle(event.getName());
                    }
                    contentBinding.anim.setVisibility(View.VISIBLE);
                    contentBinding.tip.setText(loadingTip);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
                break;
            case 3:
                // A hide request is ignored during an exercise-resource download, and while any
                // download is running the dialog stays open.
                if (!onDownloadingExercise) {
                    if (onDownloading) {
                        Logger.info("TAG - 2018/6/25 - ContentDownloadHelper - onMessageEvent - HIDE_LOADING on onDownloading");
                        //下载中不关闭dialog
                    } else {
                        contentBinding.anim.setVisibility(View.INVISIBLE);
                        dialog.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Handles progress updates for the download that is running: it updates the title, progress
     * bar and tip text, and sets up retry on error or pause.
     */
    public void onDownloadEvent(DownloadInfo info) {
        Logger.info("TAG - 2018/6/6 - ContentDownloadHelper - onDownloadEvent - state:" + info.getState() + "   current:" + info.getCurrent() + "  total:" + info.getTotal());
        if (cancelDownload) {
            return;
        }
        createDialog();
        // The info is stored on the progress view before the exercise guard below, so
        // cancleCurrentDownload can pause whichever download reported last.
        contentBinding.progress.setTag(info);
        // The title changes only for a non-empty name that differs from the current title.
        if (!StringUtils.isEmptyOrNull(info.getName()) && !info.getName().equals(contentBinding.titleBar.binding.title.getText())) {
            contentBinding.titleBar.setTitle(info.getName());
        }
        // Type 14 is the exercise-resource download started by downloadHomeworkResource; events of
        // other types are dropped while it runs.
        if (onDownloadingExercise && info.getDowntype() != 14) {
            //习题下载中 不允许其它操作
            return;
        }
        contentBinding.error.setVisibility(View.INVISIBLE);
        contentBinding.progress.setVisibility(View.INVISIBLE);
        // The click listener is cleared for every state so that only the error and pause branches
        // leave a retry action in place.
        contentBinding.getRoot().setOnClickListener(null);
        switch (info.getState()) {
            case 1:  //下载信息准备中
                contentBinding.anim.setVisibility(View.INVISIBLE);
                contentBinding.progress.setVisibility(View.VISIBLE);
                contentBinding.progress.setProgress(0);
                contentBinding.tip.setText(loadingTip);
                break;
            case 2:  //下载中
                contentBinding.anim.setVisibility(View.INVISIBLE);
                contentBinding.progress.setVisibility(View.VISIBLE);
                contentBinding.progress.setProgress(info.getDownPercent());
                contentBinding.tip.setText(loadingTip);
                onDownloading = true;
                break;
            case 3:  //解压中
                contentBinding.anim.setVisibility(View.VISIBLE);
                contentBinding.tip.setText(loadingTip);
                onDownloading = true;
                break;
            case 4:  //下载完成
                onDownloading = false;
                contentBinding.anim.setVisibility(View.VISIBLE);
                loadingTip = "加载中";
                contentBinding.tip.setText(loadingTip);
                // Finishing the exercise-resource download lifts the guard above, so later events
                // of other types are handled again.
                if (info.getDowntype() == 14) { //习题资源下载完成
                    onDownloadingExercise = false;
                }
                break;
            case 5:  //下载错误
                onDownloading = false;
                // The error text appears only after one second, but the retry listener below is
                // set at once, so a tap in that second already retries and the error text is then
                // not shown. Message rules: null gives
                // "下载失败". Text containing "失败", such as the fetch error built in the download
                // methods, is used as is. Anything else is prefixed, e.g. "timeout" becomes
                // "下载失败：timeout\n\n点击重试".
                TaskUtils.postMainTaskDelay(1000, () -> {
                    // A missing listener means the user already tapped retry or a later event
                    // cleared it, so the stale error text is not shown.
                    if (!contentBinding.getRoot().hasOnClickListeners()) {
                        return;
                    }
                    contentBinding.anim.setVisibility(View.INVISIBLE);
                    contentBinding.error.setVisibility(View.VISIBLE);
                    final String errorInfo = info.getInfo();
                    String msg;
                    if (errorInfo != null && !errorInfo.contains("失败")) {
                        msg = "下载失败：" + errorInfo;
                    } else if (errorInfo == null) {
                        msg = "下载失败";
                    } else {
                        msg = errorInfo;
                    }
                    contentBinding.tip.setText(StringUtils.format("%s\n\n点击重试", msg));
                });
                contentBinding.getRoot().setOnClickListener(v -> {
                    loadingTip = "加载中";
                    contentBinding.tip.setText(loadingTip);
                    contentBinding.error.setVisibility(View.INVISIBLE);
                    contentBinding.progress.setVisibility(View.VISIBLE);
                    contentBinding.progress.setProgress(0);
                    contentBinding.getRoot().setOnClickListener(null);
                    reDownloadContent();
                });
                if (info.getDowntype() == 14) { //习题资源下载结束
                    onDownloadingExercise = false;
                }
                break;
            case 6:  //暂停
                onDownloading = false;
                // As with errors, the paused text appears after one second unless the retry
                // listener has already been used or cleared.
                TaskUtils.postMainTaskDelay(1000, () -> {
                    if (!contentBinding.getRoot().hasOnClickListeners()) {
                        return;
                    }
                    contentBinding.anim.setVisibility(View.INVISIBLE);
                    contentBinding.error.setVisibility(View.VISIBLE);
                    contentBinding.tip.setText(StringUtils.format("下载已暂停\n\n点击重试"));
                });
                contentBinding.getRoot().setOnClickListener(v -> {
                    loadingTip = "加载中";
                    contentBinding.tip.setText(loadingTip);
                    contentBinding.error.setVisibility(View.INVISIBLE);
                    contentBinding.progress.setVisibility(View.VISIBLE);
                    contentBinding.progress.setProgress(0);
                    contentBinding.getRoot().setOnClickListener(null);
                    reDownloadContent();
                });
                if (info.getDowntype() == 14) { //习题资源下载结束
                    onDownloadingExercise = false;
                }
                break;
        }
        // Every handled state ends with the dialog on screen; the exercise guard and the cancel
        // flag return before this line.
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * Repeats the last kind of download recorded in curDownloadType; for exercise resources the
     * check runs again instead of reusing the old URL.
     */
    private void reDownloadContent() {
        if (curDownloadType == HOMEWORK) {
            downloadHomework();
        } else if (curDownloadType == CATALOG) {
            downloadCatalog();
        } else if (curDownloadType == CHAPTER) {
            downloadContent(curChapterInfo);
        } else if (curDownloadType == HOMEWORK_RESOURCE) {
            checkHomeworkResource();
        }
    }

    /**
     * Builds the dialog and its binding only once, and contentBinding stays null until this runs.
     * The system back key and the title bar's back button both post event 0 and cancel the current
     * download before the dialog closes.
     */
    private void createDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.DialogFullscreenDownload) {
                @Override
                public void onBackPressed() {
                    EventBusUtilsUp.post(new ExerciseEvent(ContentDownloadHelper.this.context, 0));
                    ContentDownloadHelper.this.cancleCurrentDownload();
                    super.onBackPressed();
                }
            };
            contentBinding = DataBindingUtil.inflate(LayoutInflater.from(dialog.getContext()), R.layout.content_download_fragment_layout, null, false);
            final TitleBarView barView = contentBinding.titleBar;
            barView.setOnBackClickListener(v -> {
                EventBusUtilsUp.post(new ExerciseEvent(context, 0));
                cancleCurrentDownload();
                dialog.dismiss();
            });
            barView.setWindow(dialog.getWindow());
            barView.setUpStatusBarLightMode(true);
            dialog.setContentView(contentBinding.getRoot());
        }
    }

    /**
     * Pauses the download stored on the progress view and then all background downloads, and sets
     * cancelDownload so that their later events are ignored. The loading tip and onDownloading are
     * reset even when no download info has been stored yet.
     */
    private void cancleCurrentDownload() {
        final Object tag = contentBinding.progress.getTag();
        if (tag != null && tag instanceof DownloadInfo) {
            onDownloadingExercise = false;
            Logger.info("TAG - 2018/6/8 - ContentDownloadHelper - onBackPressed - pause download");
            cancelDownload = true;
            DownloadManager.getInstance().pauseDownload((DownloadInfo) tag); //结束当前下载
            DownloadManager.getInstance().pauseAllDownload();   //结束后台所有下载
        }
        loadingTip = "加载中";
        onDownloading = false;
    }

    public void deleteChapter(String id) {
        final String contentDir = bookFilePathHelper.getContentDir(id);
        FileUtilsUp.deleteDirOrFile(contentDir);
    }

    /**
     * Only ids of at least 10 characters after trimming are reported, each as 2 when the chapter's
     * content directory passes checkChapter and 0 otherwise. For example, "abc, 0123456789x" gives
     * an object holding only "0123456789x".
     */
    public String getChapterDownloadState(String contentIds) {
        /**
         * {"contentId1":0,"contentId2":2,"contentId3":2}
         * */
        final JSONObject jsonObject = new JSONObject();
        if (StringUtils.isEmptyOrNull(contentIds)) return jsonObject.toJSONString();
        final String[] split = contentIds.split(",");
        if (split.length == 0) return jsonObject.toJSONString();
        for (String id : split) {
            id = id.trim();
            if (id.length() < 10) {
                continue;
            }
            int state = 0;
            if (checkChapter(id)) state = 2;
            jsonObject.put(id, state);
        }
        return jsonObject.toJSONString();
    }

    /**
     * Must be called before downloadHomework, checkUpdateAsync or the homework helpers, which read
     * the exercise data through this helper.
     */
    public void setParams(ExerciseDataHelper exerciseDataHelper) {
        this.exerciseDataHelper = exerciseDataHelper;
    }

    /**
     * 检查目录是否已下载且为最新版本
     *
     * @return Return false when update or catalog is not download
     */
    public boolean hasDownloadAndUpdateCatalog() {
        // A missing catalog also posts a show-loading event with the book name, so calling this
        // has a visible side effect.
        final String catalogDir = bookFilePathHelper.getCatalogDir();
        if (!FileUtilsUp.isCheckFileExists(catalogDir)) {
            EventBusUtilsUp.post(new ExerciseEvent(context, 2, bookFilePathHelper.getDownloadInfo().getName()));
            return false;
        } else {
            final String checkFile = FileUtilsUp.join(catalogDir, "checkFile");
            final String content = FileUtilsUp.getFileContent(checkFile);
            final String fileId = bookFilePathHelper.getFileId();
            Logger.info("TAG - 2018/6/25 - ContentDownloadHelper - hasDownloadAndUpdateCatalog - fileId : " + fileId);
            Logger.info("TAG - 2018/6/25 - ContentDownloadHelper - hasDownloadAndUpdateCatalog - version : " + (content == null ? "null" : content.trim()));
            // An empty file id counts as up to date; otherwise the trimmed checkFile must equal
            // it.
            return StringUtils.isEmptyOrNull(fileId) || (content != null && content.trim().equals(fileId));
        }
    }

    /**
     * Returns true when a catalog download was started; false means the catalog looks current,
     * although a background file check may still start a download later.
     */
    public boolean isNeedDownloadOrUpdateCatalog() {
        final String catalogDir = bookFilePathHelper.getCatalogDir();
        if (!FileUtilsUp.isCheckFileExists(catalogDir)) {
            //未下载需要下载
            loadingTip = "下载中";
            EventBusUtilsUp.post(new ExerciseEvent(context, 2, bookFilePathHelper.getDownloadInfo().getName()));
            downloadCatalog();
            return true;
        } else {
            //检测目录是否需要更新
            final String checkFile = FileUtilsUp.join(catalogDir, "checkFile");
            final String content = FileUtilsUp.getFileContent(checkFile);
            final String fileId = bookFilePathHelper.getFileId();
            if (!StringUtils.isEmptyOrNull(fileId) && (content == null || !content.trim().equals(fileId))) {
                //目录需要更新
                EventBusUtilsUp.post(new ExerciseEvent(context, 3));
                loadingTip = "内容有更新，正在重新下载";
                downloadCatalog();
                EventBusUtilsUp.post(new ExerciseEvent(context, 2, bookFilePathHelper.getDownloadInfo().getName()));
                return true;
            }
            validAsync(bookFilePathHelper.getCatalogDir(), () -> {
                loadingTip = "检测到文件丢失，正在重新下载";
                downloadCatalog();
            });

            return false;
        }
    }

    /**
     * Runs EncryptUtil.valid off the main thread; only on failure is the callback posted to the
     * main thread after 500 ms, and success has no callback.
     */
    public void validAsync(final String dir, final Task onValidFailed) {
        TaskUtils.postGlobleTask(() -> {
            final boolean valid = EncryptUtil.valid(dir);
            if (!valid) TaskUtils.postMainTaskDelay(500, onValidFailed);
        });
    }

    /**
     * True only when the chapter's content directory passes the check and isUpdateChapter finds no
     * newer file id; it starts no download and posts no event.
     */
    public boolean hasDownloadAndUpdateChapter(final ChapterInfo contentObj) {
        final String contentDir = bookFilePathHelper.getContentDir(contentObj.getId());
        if (FileUtilsUp.isCheckFileExists(contentDir)) {
            if (isUpdateChapter(contentObj.getId(), contentObj.getFileId())) {
                //需要更新
                return false;
            } else {
                //已下载 且无需更新
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断当前是否需要下载或者更新文件
     *
     * @return true表示文件需要下载
     */
    public boolean isNeedDownloadOrUpdateChapter(final ChapterInfo obj) {
        // Unlike the update branch, a first download posts no show event here, so the download
        // events alone bring up the dialog.
        final String contentDir = bookFilePathHelper.getContentDir(obj.getId());
        if (!FileUtilsUp.isCheckFileExists(contentDir)) {
            //未下载 需要下载
            loadingTip = "下载中";
            downloadContent(obj);
            return true;
        } else if (isUpdateChapter(obj.getId(), obj.getFileId())) {
            //需要更新
            loadingTip = "内容有更新，正在重新下载";
            EventBusUtilsUp.post(new ExerciseEvent(context, 2, obj.getName()));
            downloadContent(obj);
            return true;
        } else {
            // The current-looking chapter is still checked in the background, and a failed check
            // re-downloads it with the "file missing" tip.
            validAsync(bookFilePathHelper.getContentDir(obj.getId()), () -> {
                loadingTip = "检测到文件丢失，正在重新下载";
                EventBusUtilsUp.post(new ExerciseEvent(context, 2, obj.getName()));
                downloadContent(obj);
            });
            return false;
        }
    }

    /**
     * Created on first use with the activity as context and reused afterwards.
     */
    private DialogOkCancleV2 getTipDialog() {
        if (tipDialog == null) {
            tipDialog = DialogOkCancleV2.create(context);
        }
        return tipDialog;
    }

    /**
     * Server errors are ignored; the listener runs on the main thread only when the server's file
     * id differs from the homework's checkFile or that file is missing.
     */
    public void checkUpdateAsync(Task onUpdateListener) {
        final String paperId = exerciseDataHelper.dataHolder.exerciseData.getString("paperId");
        Auth.cur().homework().getDownInfoByPaperId(paperId, (resp, result) -> {
            if (resp.isError()) {
                return;
            }
            final String fileId = String.valueOf(result.getFileId());
            final String checkFile = FileUtilsUp.join(exerciseDataHelper.getHomeworkDir(), "checkFile");
            final String content = FileUtilsUp.getFileContent(checkFile);
            if (!StringUtils.isEmptyOrNull(fileId) && (content == null || !content.trim().equals(fileId))) {
                //需要下载或更新
                TaskUtils.postMainTask(onUpdateListener);
            }
        });
    }

    /**
     * Background-checks the given homework directory and re-downloads the homework if the check
     * fails.
     */
    public void validHomeworkAsync(String dir) {
        validAsync(dir, () -> {
            loadingTip = "检测到文件丢失，正在重新下载";
            downloadHomework();
        });
    }

    /**
     * Re-downloads the homework with the "content updated" tip when checkUpdateAsync reports a
     * newer file id.
     */
    public void checkHomeworkUpdateAsync() {
        checkUpdateAsync(() -> {
            loadingTip = "内容有更新，正在重新下载";
            downloadHomework();
        });
    }

    /**
     * Compares the app's current activity with this helper's activity by reference; true means the
     * user has left the page, and the download methods then queue nothing.
     */
    public boolean hasDestroy() {
        return GB.getCallBack().getCurrentActivity() != context;
    }
}

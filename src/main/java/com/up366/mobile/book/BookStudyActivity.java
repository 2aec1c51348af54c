/*
 * Runs a book study screen that switches between a catalog view (a native or HTML chapter list)
 * and an exercise or study view, using one fragment instance per class inside R.id.content. The
 * book arrives as the "book" intent extra. If its data is incomplete, the details are fetched
 * first and the ProductInfoUpdate handler calls initData later. Chapter trees, download results,
 * purchases, plan and task updates and phone-state changes arrive as EventBus events, and most of
 * them end in openChapterPage. openChapterPage is deferred while the activity is paused, and it
 * waits for a catalog download on type 1 books. The inChapter flag decides whether back presses
 * and chapter opens act on the catalog or on the exercise fragment.
 */
package com.up366.mobile.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadManager;
import com.up366.common.event.DownloadEvent;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.BaseStudyFragment;
import com.up366.mobile.book.fragment.ChapterFragment;
import com.up366.mobile.book.fragment.ChapterHtmlFragment;
import com.up366.mobile.book.helper.BookFilePathHelper;
import com.up366.mobile.book.helper.BookOpenStudyHelper;
import com.up366.mobile.book.helper.BookStudyInfoHelper;
import com.up366.mobile.book.helper.BuyBookHelper;
import com.up366.mobile.book.helper.ContentDownloadHelper;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookTaskFinishedInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.CourseBookPlan;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.base.BaseFragment;
import com.up366.mobile.common.base.BaseFragmentActivity;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.BookChapterRefresh;
import com.up366.mobile.common.event.BookOpenStudy;
import com.up366.mobile.common.event.BookTaskFinishedInfoUpdate;
import com.up366.mobile.common.event.CourseBookPlanUpdate;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.event.HasBuyProductRefresh;
import com.up366.mobile.common.event.PhoneState;
import com.up366.mobile.common.event.ProductInfoUpdate;
import com.up366.mobile.common.event.TaskScoreUpdateEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.PhoneStateUtil;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.exercise.ExerciseHtmlFragment;
import com.up366.mobile.exercise.js.TakePhotoHelper;
import com.up366.multimedia.event.PictureLoadEvent;
import com.up366.multimedia.util.PictureSelectHelper;
import com.up366.pay.eventbus.BuyResult;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("ALL")
public class BookStudyActivity extends BaseFragmentActivity {

    /**
     * Dereferenced in onCreate as soon as it is read from the intent, so the intent must carry it.
     */
    public BookInfoStudy book;
    /**
     * Replaced wholesale by BookChapterRefresh, and re-initialised with the book after every
     * purchase, plan or task update.
     */
    public TreeBookChapter bookChapterInfo = new TreeBookChapter(false);
    /**
     * True while a catalog fragment is the active view; openChapter only shows a fragment when it
     * is true, and onBackPressed picks its path from it.
     */
    public boolean inChapter = true;

    public BookFilePathHelper bookFilePathHelper;
    public BookStudyInfoHelper bookStudyInfoHelper;
    public BookOpenStudyHelper bookOpenStudyHelper;
    public BuyBookHelper buyBookHelper;
    public ContentDownloadHelper contentDownloadHelper;
    private TakePhotoHelper takePhotoHelper;
    /**
     * Last fragments recorded by openChapter and openExercise; back handling, purchase callbacks
     * and score updates are routed through them.
     */
    private Fragment chapterFragment; //从目录进入的界面
    private Fragment exerciseFragment; //习题

    /**
     * Holds one fragment per class; showFragment hides every entry and creates missing ones, and
     * getFragment returns null for a class never shown.
     */
    private Map<Class<? extends Fragment>, Fragment> fragmentMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_main_activity);
        EventBusUtilsUp.register(this);
        book = (BookInfoStudy)getIntent().getSerializableExtra("book");
        book.initHasBuy();
        bookChapterInfo.init(book);

        bookFilePathHelper = new BookFilePathHelper(book);
        takePhotoHelper = new TakePhotoHelper(this);
        bookStudyInfoHelper = new BookStudyInfoHelper(book);
        buyBookHelper = new BuyBookHelper(this, book);
        // Built after bookFilePathHelper because it takes that helper, and before the event posted
        // below, whose type 2 handling calls contentDownloadHelper.
        contentDownloadHelper = new ContentDownloadHelper(this, bookFilePathHelper);
        bookOpenStudyHelper = new BookOpenStudyHelper(this, takePhotoHelper);

        // Event type 2 carries this activity as its context, so onMessageEvent(ExerciseEvent)
        // accepts it and forwards it to contentDownloadHelper.
        EventBusUtilsUp.post(new ExerciseEvent(this, 2, book.getBookName()));

        // With incomplete data, initData runs only after the detail fetch answers with a
        // ProductInfoUpdate event.
        if (book.isFullData()){
            initData();
        }else {
            Auth.cur().book().fetchBookDetail(book.getBookId(), book.getBookType());
        }

        // The phone listener is registered only when the permission result code is 0; its
        // PhoneState events pause and resume the study web page.
        PermissionUtils.checkReadPhoneStatePermission(this, (code, info) -> {
            if (code == 0){
                PhoneStateUtil.register(this);
            }
        });
    }

    /**
     * Logs the open and requests the chapter list, which comes back as BookChapterRefresh. A type
     * 1 book that still needs its catalog downloaded does not open a page here; the download
     * success event opens it instead.
     */
    private void initData(){
        inChapter = true;
        OpLog.report("BookStudyActivity-open", book.getBookId() + ":" + book.getBookName());
        OpLog.report("BookStudyActivity-bookType", book.getBookId() + ":" + book.getBookType() + ":" + book.getBookName());
        OpLog.report("BookStudyActivity-packType", book.getBookId() + ":" + book.getPackType() + ":" + book.getBookName());
        Auth.cur().book().fetchBookChapters(bookChapterInfo);

        if( book.getBookType()!=1 || !contentDownloadHelper.isNeedDownloadOrUpdateCatalog()){
            openChapterPage();
        }
    }

    /**
     * openChapterPage sets the second flag instead of running while paused, and onResume replays
     * it once.
     */
    boolean hasPause = false;
    boolean openChapterPageOnPause = false;
    @Override
    protected void onPause() {
        super.onPause();
        // While a permission dialog is being requested, pause and resume skip every step, so
        // downloads keep running and hasPause stays unchanged.
        if(PermissionUtils.onRequestPermissions){
            Logger.info("TAG - 2018/6/11 - BookStudyActivity - onPause - PermissionUtils.onRequestPermissions");
            return;
        }
        if (curWebView != null) curWebView.callJSMethod("onPause()");
        hasPause = true;
        // Discards a deferral from an earlier pause, so only requests made after this pause are
        // replayed.
        openChapterPageOnPause = false;
        DownloadManager.getInstance().pauseAllDownload();
        Auth.cur().bookProgress().save(book);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(PermissionUtils.onRequestPermissions){
            Logger.info("TAG - 2018/6/11 - BookStudyActivity - onResume - PermissionUtils.onRequestPermissions");
            return;
        }
        if (curWebView != null) curWebView.callJSMethod("onResume()");
        Auth.cur().bookProgress().save(book);
        hasPause = false;
        // Replays a catalog refresh that arrived while the activity was in the background.
        if(openChapterPageOnPause){
            openChapterPageOnPause = false;
            openChapterPage();
        }
    }

    @Override
    protected void onDestroy() {
        // Progress is saved before unregistering, while the book is still fully set up.
        Auth.cur().bookProgress().save(book);
        EventBusUtilsUp.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( takePhotoHelper != null ) {
            takePhotoHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When an exercise is showing, the catalog fragment is not brought forward, but
     * chapterFragment is still updated from the map and can be null if that class was never shown.
     */
    public void openChapter(Class<? extends Fragment> fClazz){
        if( inChapter ) {
            showFragment(fClazz);
        }
        chapterFragment = fragmentMap.get(fClazz);
    }

    /**
     * Leaves catalog mode, and keeps the screen on while the user is answering.
     */
    public void openExercise(Class<? extends Fragment> fClazz){
        inChapter = false;
        showFragment(fClazz);
        exerciseFragment = fragmentMap.get(fClazz);
        setKeepScreenOn(true);
    }

    //作答是否保持屏幕常量
    private boolean keepScreenOn;

    /**
     * Hides every known fragment, creates the requested one with its no-argument constructor on
     * first use, then shows it. commitAllowingStateLoss lets the switch happen from event handlers
     * even after the state has been saved.
     */
    private void showFragment(Class<? extends Fragment> fClazz){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for(Class<? extends Fragment> aClass : fragmentMap.keySet()){
            ft.hide(fragmentMap.get(aClass));
        }
        Fragment f = fragmentMap.get(fClazz);
        if( f == null ){
            try {
                f = fClazz.newInstance();
            } catch (Exception e) {
                Logger.error(e.getMessage(),e);
            }
            assert f != null;
            if (!f.isAdded()) {
                ft.add(R.id.content, f);
            }
            fragmentMap.put(fClazz, f);
        }
        ft.show(f);
        ft.commitAllowingStateLoss();
    }

    /**
     * 下载内容更新
     */
    private boolean reloadChapterOnDownloadSuccess;

    /**
     * Downloads of type 12 are ignored; every other download is passed to contentDownloadHelper
     * before this activity reacts to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadEvent event) {
        DownloadInfo info = event.getDownloadInfo();
        if( info.getDowntype() == 12)
            return;
        contentDownloadHelper.onDownloadEvent(info);

        // 目录下载成功 刷新目录
        if( info.isSuccess() ){
            // A successful download whose key is the book id is the catalog itself: return to the
            // catalog, drop keep-screen-on, and ask for a one-off reload of the HTML catalog.
            if (book.getBookId().equals(info.getKey())) {
                inChapter = true;
                setKeepScreenOn(false);
                reloadChapterOnDownloadSuccess = true;
                openChapterPage();
            }
            // Because && binds tighter than ||, this is true when the open item's id matches the
            // key, or for any download of type 14.
            if( bookOpenStudyHelper.curOpen != null && bookOpenStudyHelper.curOpen.getId().equals(info.getKey()) ||
                    info.getDowntype() == 14) {
                // For type 14 the web view cache is cleared first, so the refresh does not show
                // stale content.
                if( info.getDowntype() == 14 && curWebView != null) {
                    curWebView.clearCache(true);
                }
                if( exerciseFragment instanceof BaseStudyFragment){
                    ((BaseStudyFragment) exerciseFragment).refresh();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookChapterRefresh event) {
        // When a response is attached, both pull-to-refresh indicators are stopped; on error a
        // dialog is shown and the current tree is kept.
        if (event.getResp() != null) {
            Fragment fragment = fragmentMap.get(ChapterFragment.class);
            if(fragment != null){
                ((ChapterFragment)fragment).b.refreshLayout.complete();
            }
            fragment = fragmentMap.get(ChapterHtmlFragment.class);
            if(fragment != null && ((ChapterHtmlFragment)fragment).b != null){
                ((ChapterHtmlFragment)fragment).b.refreshLayout.complete();
            }
            if(event.getResp().isError()){
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("获取章节列表失败：" + event.getResp().getInfo()).setPositiveButton("确定", null).show();
                return;
            }
        }
        // The new tree is initialised off the main thread, and the page is opened back on the main
        // thread afterwards.
        TaskUtils.postGlobleTask(() -> {
            //处理数据，这里需要切线程
            bookChapterInfo = event.getTreeBookChapter();
            bookChapterInfo.init(book);
            TaskUtils.postMainTask(this::openChapterPage);
        });
    }

    /**
     * Has three exits: deferral while paused, waiting for a type 1 catalog download, and the jump
     * branch. The jump branch opens a study page directly instead of showing a catalog.
     */
    private void openChapterPage() {
        if(hasPause) {
            openChapterPageOnPause = true;
            return;
        }
        // 教材下载目录更新
        if( book.getBookType()==1 && contentDownloadHelper.isNeedDownloadOrUpdateCatalog()){
            return;
        }

        // Without a jump, the HTML catalog is used when its files exist; its JSON is built off the
        // main thread. Otherwise the native ChapterFragment is used.
        if( !book.isJump() ){
            if( bookFilePathHelper.existsHtmlChapter() ){
                TaskUtils.postGlobleTask(() -> {
                    bookChapterInfo.setUseInHtmlChapter(true);
                    bookChapterInfo.initHtmlJsonStr();
                    TaskUtils.postMainTask(() -> {
                        openChapter(ChapterHtmlFragment.class);
                        boolean reload = false;
                        // The reload flag is consumed here, so only the first catalog opened after
                        // a catalog download forces a reload.
                        if( reloadChapterOnDownloadSuccess ){
                            reload = true;
                        }
                        reloadChapterOnDownloadSuccess = false;
                        ((ChapterHtmlFragment)fragmentMap.get(ChapterHtmlFragment.class)).refresh(reload);
                    });
                });
            } else {
                // The type 3 event is handled by contentDownloadHelper before the native catalog
                // is shown.
                EventBusUtilsUp.post(new ExerciseEvent(this, 3));
                openChapter(ChapterFragment.class);
                ((ChapterFragment) fragmentMap.get(ChapterFragment.class)).refresh();
            }
        } else { //第一次打开页面，中间页跳转过来
            // Jump branch: until the chapter list has loaded, the size is 0 and nothing happens;
            // the next chapter refresh calls this method again.
            Logger.info("TAG - 2018/6/11 - BookStudyActivity - openChapterPage - size:" + bookChapterInfo.getChapters().size());
            if(bookChapterInfo.getChapters().size() != 0){
                String openChapter = book.getJumpOpenChapter(), openPage = book.getJumpOpenPage();
                String taskId = book.getJumpOpenTask();
                // A task id overrides the jump page whenever a page with that task exists in the
                // tree.
                if(!StringUtils.isEmptyOrNull(taskId)){
                    CatalogPage page = bookChapterInfo.getPageByTaskId(taskId);
                    if(page != null){
                        openPage = page.obj.getId();
                    }
                }
                // Type 2 books look up the chapter by the page id; other types look it up by the
                // chapter id.
                final CatalogChapter chapter = (book.getBookType() == 2) ? bookChapterInfo.getChapter(openPage) : bookChapterInfo.getChapter(openChapter);
                CatalogPage page  = bookChapterInfo.getPage(openPage);
                // When neither a chapter nor a page resolves, the screen closes with a toast.
                if(chapter == null && page == null){
                    ToastUtils.show("章节内容不存在");
                    finish();
                    return;
                }
                // hasJump is set when the open runs, so later calls to openChapterPage do not
                // reopen the jump target. The page number is taken from the page when one was
                // found, otherwise from the chapter.
                if(!book.isHasJump()){
                    // 教材中间页跳转且第一次打开
                    TaskUtils.postLazyTaskMain("jumpOpenBook",() -> {
                        book.setHasJump(true);
                        EventBusUtilsUp.post(new BookOpenStudy(chapter, page == null ? chapter.getPageNo() : page.getPageNo(), null));
                    });
                }
            }
        }
    }

    /**
     * Returns from an exercise to the catalog: progress is updated and the catalog refreshes
     * without a reload. Unlike openChapterPage, it has no pause deferral and no download guard.
     */
    private void openChapterPageOnBackPress(){
        setKeepScreenOn(false);
        inChapter = true;
        Auth.cur().bookProgress().update(book);

        if( bookFilePathHelper.existsHtmlChapter() ){
            openChapter(ChapterHtmlFragment.class);
            ((ChapterHtmlFragment)fragmentMap.get(ChapterHtmlFragment.class)).refresh(false);
            ((ChapterHtmlFragment)fragmentMap.get(ChapterHtmlFragment.class)).curFragment.onResumeBack();
        }else{
            openChapter(ChapterFragment.class);
            ((ChapterFragment)fragmentMap.get(ChapterFragment.class)).refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookOpenStudy event){
        CatalogPage page = event.getCatalogPage();
        int[] range = event.getRange();
        // Callers may omit the range; it is then computed from the chapter tree using the page id.
        if( range == null ){
            range = bookChapterInfo.getPageRange(page.obj.getId());
        }
        bookOpenStudyHelper.open(page, event.getPageNo(), range);
    }

    public Fragment getFragment(Class<? extends BaseFragment> clazz){
        return fragmentMap.get(clazz);
    }

    @Override
    public void onBackPressed() {
        // In the HTML catalog, the fragment's onBackPressed returning true means the activity may
        // close.
        if (inChapter) {
            if( chapterFragment instanceof ChapterHtmlFragment){
                if( ((ChapterHtmlFragment)chapterFragment).onBackPressed() ){
                    super.onBackPressed();
                }
            }else{
                super.onBackPressed();
            }
        } else {
            // The exercise fragment handles back first. If it does not, books opened by a jump
            // close, and other books go back to the catalog. When no exercise fragment exists, the
            // press is dropped.
            if( exerciseFragment != null) { //全都先给Fragment去处理
                if (!((BaseStudyFragment) exerciseFragment).onBackPress()) {
                    //如果是跳转进来的，退出
                    if (book.isJump()) {
                        super.onBackPressed();
                    } else {
                        openChapterPageOnBackPress();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PictureLoadEvent event) {
        // Only the first selected image is passed on for cropping.
        PictureSelectHelper.getInstance().startPhotoZoom(event.getImageItems().get(0).imagePath);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ExerciseEvent e) {
        // Ignores events posted for other contexts.
        if (e.getContext()  != this) {
            return;
        }
        // 0 closes the screen through the back-press logic, 1 returns to the catalog, 2 and 3 go
        // to the download helper, and any other code throws.
        switch (e.getEvent()) {
            // 关闭学习界面事件
            case 0:
                onBackPressed();
                break;
            case 1:
                openChapterPageOnBackPress();
                // When returning with event 1, an HTML exercise fragment is also destroyed.
                if( exerciseFragment instanceof ExerciseHtmlFragment){
                    ((ExerciseHtmlFragment)exerciseFragment).destroy();
                }
                break;
            case 2:
                contentDownloadHelper.onMessageEvent(e);
                break;
            case 3:
                contentDownloadHelper.onMessageEvent(e);
                break;
            default:
                throw new IllegalStateException("未知事件类型！" + e.getEvent());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HasBuyProductRefresh event) {
        book.initHasBuy();
        bookChapterInfo.init(book);
        openChapterPage();
        if(buyBookHelper.remberProductId > 0) {
            if( inChapter ){
                if( chapterFragment instanceof ChapterHtmlFragment){
                    ((ChapterHtmlFragment)chapterFragment).onBuySuccess(buyBookHelper.remberProductId);
                }
            }
            buyBookHelper.remberProductId = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyResult event) {
        if(event.getCode() == 21){
            // Code 21 stores the product id; it is consumed by the HasBuyProductRefresh handler.
            buyBookHelper.remberProductId = event.getProductId();
        }
    }

    /**
     * Latest results of two separate requests. Each handler passes both maps to the tree, so
     * either may arrive first while the other is still null.
     */
    private Map<String, CourseBookPlan> planMap;
    private Map<String, BookTaskFinishedInfo> taskMap;

    /**
     * Runs on a background thread, so the tree is rebuilt there and the page is opened later on
     * the main thread. This handler and the task handler both use the task key "bookChapterInfo"
     * with a 100 ms delay.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(CourseBookPlanUpdate event){
        if(event.getResp() == null || !event.getResp().isError()) {
            planMap = event.getResult();
            bookChapterInfo.setPlanAndTaskMap(planMap, taskMap);
            bookChapterInfo.init(book);
            TaskUtils.postLazyTaskMain("bookChapterInfo",100, this::openChapterPage);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(BookTaskFinishedInfoUpdate event){
        if(event.getResp() == null || !event.getResp().isError()){
            taskMap = event.getResult();
            bookChapterInfo.setPlanAndTaskMap(planMap, taskMap);
            bookChapterInfo.init(book);
            TaskUtils.postLazyTaskMain("bookChapterInfo",100, this::openChapterPage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProductInfoUpdate event) {
        if( event.getResp() != null && event.getResp().isError()) {
            DialogOk.showDialog("获取教材信息出错：" + event.getResp().getInfo(), "确定", v -> {
                finish();
            });
            return;
        }
        book.initWithBookDetailInfo(event.getResult());
        book.initHasBuy();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskScoreUpdateEvent e){
        // Score updates reach only the HTML catalog.
        if( chapterFragment instanceof ChapterHtmlFragment){
            ((ChapterHtmlFragment)chapterFragment).onMessageEvent(e);
        }
    }

    public void backToBookshelf() {
        finish();
    }

    /**
     * Set by the study fragments; lifecycle and phone-state handlers call the JS onPause() and
     * onResume() on it.
     */
    private StudyPageWebView curWebView;

    public void setCurWebView(StudyPageWebView wv) {
        curWebView = wv;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        int flags = getWindow().getAttributes().flags;
        // True when the window flag and the keepScreenOn field disagree. For example, the flag is
        // set while the field is false, so the flag gets cleared.
        boolean needSetScreenOn = ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) > 0 && !keepScreenOn) || ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0 && keepScreenOn);
        if( needSetScreenOn ){
            setKeepScreenOn(keepScreenOn);
            Logger.info("TAG - 2018/7/10 - BookStudyActivity - onWindowAttributesChanged - setKeepScreenOn : " + keepScreenOn);
        }
        // A millisecond later, the light status bar and fullscreen layout are reapplied if the
        // system UI visibility was reset to 0.
        TaskUtils.postMainTaskDelay(1,() -> {
            View decorView = getWindow().getDecorView();
            if(decorView.getSystemUiVisibility() == 0) { // 系统UI flag被重置时重新设置
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        });
    }

    private void setKeepScreenOn( boolean keepScreenOn ){
        // The field is set before the flag changes because changing window flags calls
        // onWindowAttributesChanged, which would otherwise restore the old value.
        this.keepScreenOn = keepScreenOn;
        if( keepScreenOn ) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhoneState event){
        if(curWebView!=null) {
            // State 0 resumes the page and state 1 pauses it; other states, or no current web
            // view, do nothing.
            switch (event.getState()) {
                case 0:
                    curWebView.callJSMethod("onResume()");
                    break;
                case 1:
                    curWebView.callJSMethod("onPause()");
                    break;
            }
        }
    }
}

/*
 * Hosts an HTML exercise in a single ExerciseHtmlFragment. It builds the ExerciseDataHolder from
 * the intent's "exercise_type" and "exercise_data" extras and passes it to the fragment together
 * with the download and photo helpers. Activity lifecycle changes and phone-state events become
 * "resume" and "pause" calls to the page's JS, made only when the page has registered those
 * events. EventBus events drive downloads, page refreshes, closing the page and photo cropping.
 * The activity also keeps the screen-on window flag in line with its own keepScreenOn field.
 */
package com.up366.mobile.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.download.DownloadInfo;
import com.up366.common.event.DownloadEvent;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.helper.CommonAudioHelper;
import com.up366.mobile.book.helper.ContentDownloadHelper;
import com.up366.mobile.common.base.BaseFragmentActivity;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.event.PhoneState;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.PhoneStateUtil;
import com.up366.mobile.exercise.js.RegisterHelper;
import com.up366.mobile.exercise.js.TakePhotoHelper;
import com.up366.mobile.exercise.model.ExerciseDataHolder;
import com.up366.multimedia.event.PictureLoadEvent;
import com.up366.multimedia.util.PictureSelectHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExerciseHtmlActivity extends BaseFragmentActivity {

    private ContentDownloadHelper downloadHelper;
    private ExerciseDataHolder dataHolder;
    private ExerciseHtmlFragment curFragment;
    private TakePhotoHelper takePhotoHelper;
    /**
     * The intended screen-on state. onWindowAttributesChanged restores the window flag whenever
     * the two disagree.
     */
    private boolean keepScreenOn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html_exercise_activity_main);
        setKeepScreenOn(true);
        // The registration lasts until onDestroy unregisters, so the @Subscribe handlers below
        // only run while the activity exists.
        EventBusUtilsUp.register(this);
        initData();
        initView();
        // Phone-state events are subscribed only when the permission check reports code 0; without
        // them the PhoneState handler never fires.
        PermissionUtils.checkReadPhoneStatePermission(this, (code, info) -> {
            if (code == 0) {
                PhoneStateUtil.register(this);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The fragment's jsInterface can still be null early in the fragment's life, and the JS
        // event is sent only when the page has registered for it.
        if (curFragment != null && curFragment.jsInterface != null) {
            RegisterHelper registerHelper = curFragment.jsInterface.registerHelper;
            if (registerHelper.hasRegister("resume")) {
                registerHelper.callJsEvent("resume");
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (curFragment != null && curFragment.jsInterface != null) {
            RegisterHelper registerHelper = curFragment.jsInterface.registerHelper;
            if (registerHelper.hasRegister("pause")) {
                registerHelper.callJsEvent("pause");
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Destroys the fragment before unregistering from EventBus, then stops all audio on the
        // "exercise" player before the superclass teardown.
        curFragment.destroy();
        EventBusUtilsUp.unregister(this);
        CommonAudioHelper.getInstance("exercise").stopPlayAll();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; the activity closes only when the fragment
        // returns false.
        if (!curFragment.onBackPress()) {
            super.onBackPressed();
        }
    }
    private void initData() {
        final String exerciseType = getIntent().getStringExtra("exercise_type");
        final String exerciseData = getIntent().getStringExtra("exercise_data");
        dataHolder = new ExerciseDataHolder(exerciseType, exerciseData);
        downloadHelper = new ContentDownloadHelper(this);
        takePhotoHelper = new TakePhotoHelper(this);
    }
    private void initView() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        curFragment = new ExerciseHtmlFragment();
        // commitAllowingStateLoss schedules the transaction instead of running it at once, so
        // setParams below still runs before the fragment's lifecycle callbacks.
        ft.add(R.id.html_exercise_content, curFragment).commitAllowingStateLoss();
        curFragment.setParams(dataHolder, downloadHelper, takePhotoHelper);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes results on so a photo taken or picked for the page reaches TakePhotoHelper.
        if (takePhotoHelper != null) {
            takePhotoHelper.onActivityResult(requestCode, resultCode, intent);
        }
    }
    public void closePage() {
        finish();
    }

    // EventBus ------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadEvent event) {
        DownloadInfo downloadInfo = event.getDownloadInfo();
        // The download helper sees every event. A refresh needs a successful download whose key
        // matches the exercise's paperId, or a download of type 14.
        downloadHelper.onDownloadEvent(downloadInfo);
        if (downloadInfo.isSuccess()) {
            final String testId = dataHolder.exerciseData.getString("paperId");
            if (testId != null && testId.equals(downloadInfo.getKey())
                    || downloadInfo.getDowntype() == 14) {
                if (downloadInfo.getDowntype() == 14) {
                    // For type 14 the WebView cache is cleared before the refresh, so the page
                    // does not reuse cached content.
                    curFragment.b.webView.clearCache(true);
                }
                curFragment.refresh();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ExerciseEvent e) {
        // Events posted by another context are ignored, so only this activity's own exercise
        // reacts.
        if (e.getContext() != this) return;
        // Events 0 and 1 close the page, events 2 and 3 go to the download helper, and any other
        // value is ignored.
        switch (e.getEvent()) {
            case 0:
            case 1: {
                finish();
                break;
            }
            case 2:
            case 3: {
                downloadHelper.onMessageEvent(e);
                break;
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PictureLoadEvent event) {
        // Only the first selected image is passed on to the zoom and crop step.
        PictureSelectHelper.getInstance().startPhotoZoom(event.getImageItems().get(0).imagePath);
    }
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        final int flags = getWindow().getAttributes().flags;
        // Reapplies the flag whenever the window and the field disagree. For example, if something
        // clears FLAG_KEEP_SCREEN_ON while keepScreenOn is true, the flag is added back.
        if ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) > 0 && !keepScreenOn
                || (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0 && keepScreenOn) {
            setKeepScreenOn(keepScreenOn);
            Logger.info("TAG - 2018/7/10 - ExerciseHtmlActivity - onWindowAttributesChanged - setKeepScreenOn : " + keepScreenOn);
        }
        // Runs 1 ms later, after the attribute change settles. If the system UI flags have been
        // reset to 0, it restores a light status bar with fullscreen layout.
        TaskUtils.postMainTaskDelay(1, () -> {
            View decorView = getWindow().getDecorView();
            if (decorView.getSystemUiVisibility() == 0) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        });
    }

    private void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhoneState event) {
        // Phone events can arrive before the fragment has built its JS bridge, and they are
        // dropped then.
        if (curFragment == null || curFragment.jsInterface == null) {
            return;
        }
        RegisterHelper registerHelper = curFragment.jsInterface.registerHelper;
        // State 0 resumes the page and state 1 pauses it; other states do nothing.
        switch (event.getState()) {
            case 0: {
                if (registerHelper.hasRegister("resume")) {
                    registerHelper.callJsEvent("resume");
                }
                break;
            }
            case 1: {
                if (registerHelper.hasRegister("pause")) {
                    registerHelper.callJsEvent("pause");
                }
                break;
            }
        }
    }
}

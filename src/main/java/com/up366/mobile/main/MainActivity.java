/*
 * Hosts the bottom-tab fragments in R.id.content and switches between them when
 * OnBottomTabSelected events arrive on the event bus. onCreate registers for events and checks
 * storage permission. It then picks the starting tab from the login state, schedules an update
 * check and logs storage space; onDestroy unregisters and logs the space again. fragmentMap caches
 * one fragment per class, so switching tabs hides every cached fragment and shows or creates the
 * one asked for. After login success, a welcome dialog and another update check follow one second
 * later.
 */
package com.up366.mobile.main;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.common.base.BaseFragmentActivity;
import com.up366.mobile.common.dialog.SplashDialog;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.BookRecommendRefresh;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.OnBottomTabSelected;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.DataPostDelay;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.TimeSyncMgr;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.UpdateModule;
import com.up366.mobile.common.views.WelcomeDialog;
import com.up366.mobile.course.CourseFragment;
import com.up366.mobile.databinding.ActivityMainBinding;
import com.up366.mobile.market.MarketFragment;
import com.up366.mobile.user.UserFragment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity {

    private ActivityMainBinding binding;
    /**
     * Holds one instance per fragment class. showFragment hides every entry before showing one, so
     * only the chosen tab stays visible.
     */
    private Map<Class<? extends Fragment>, Fragment> fragmentMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // After recreation the fragment manager has already re-added its fragments. Rebuilding the
        // map from those inside R.id.content lets showFragment reuse them instead of adding second
        // copies that would overlap.
        if (savedInstanceState != null) {
            List<Fragment> restored = getSupportFragmentManager().getFragments();
            if (restored != null) {
                for (Fragment f : restored) {
                    if (f != null && f.getId() == R.id.content) {
                        fragmentMap.put(f.getClass(), f);
                    }
                }
            }
        }

        EventBusUtilsUp.register(this);
        // A nonzero code finishes the activity. The tasks below are scheduled either way.
        PermissionUtils.checkStoragePermission(this, (code, info) -> {
            if(code != 0) {
               finish();
            }
            // The start tab is chosen by posting to the bus, so it runs through
            // onMessageEvent(OnBottomTabSelected): 2 when logged in, 1 otherwise.
            TaskUtils.postMainTaskDelay(30, () -> {
                if(Auth.isAuth()){
                    EventBusUtilsUp.post(new OnBottomTabSelected(2));
                }else{
                    EventBusUtilsUp.post(new OnBottomTabSelected(1));
                }
            });
            TaskUtils.postMainTaskDelay(1 * 1000,() -> {
                UpdateModule.getInstance().checkNewVersion(); // 自动检查更新
            });
            // Reports the total and usable bytes of the volume holding the app root path;
            // onDestroy reports the same figures again.
            File dataDiresction = new File(AppFileUtils.getAppRootPath());//获取外部存储目录即 SDCard
            OpLog.report("外部存储", "onCreate TotalSpace:" + String.valueOf(dataDiresction.getTotalSpace()) + " UsableSpace:" + String.valueOf(dataDiresction.getUsableSpace()));
        });
        TimeSyncMgr.syncNtpTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops bus events from reaching the destroyed activity.
        EventBusUtilsUp.unregister(this);
        File dataDiresction = new File(AppFileUtils.getAppRootPath());//获取外部存储目录即 SDCard
        OpLog.report("外部存储", "onDestroy TotalSpace:" + String.valueOf(dataDiresction.getTotalSpace()) + " UsableSpace:" + String.valueOf(dataDiresction.getUsableSpace()));
    }

    @Override
    public void onBackPressed() {
        // The first press stores the "press_back" flag with value 3 and shows a toast. A second
        // press while DataPostDelay still reports the flag as current falls through to the default
        // back handling.
        if (DataPostDelay.isNoOutOfDate("press_back")) {
            super.onBackPressed();
        } else {
            DataPostDelay.addCacheFlag("press_back", 3);
            showToastMessage("再按一次返回键退出应用。");
        }
    }

    /**
     * Hides all cached fragments, then shows the requested one, creating and adding it if it is
     * missing. commitAllowingStateLoss lets switches triggered by events after onSaveInstanceState
     * commit without throwing.
     */
    private void showFragment(Class<? extends Fragment> fragmentClass) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for(Class<? extends Fragment> aClass : fragmentMap.keySet()) {
            ft.hide(fragmentMap.get(aClass));
        }

        Fragment fragment = fragmentMap.get(fragmentClass);
        if(fragment == null) {
            // newInstance needs a public no-argument constructor; on failure the error is logged
            // and fragment stays null.
            try{
                fragment = (Fragment) fragmentClass.newInstance();
            }catch (Exception e){
                Logger.error(e.getMessage(), e);
            }
            assert fragment != null;
            // Skips add for a fragment that is already attached, so it is never added to the
            // container twice.
            if(!fragment.isAdded()) {
                ft.add(R.id.content, fragment);
            }
            fragmentMap.put(fragmentClass, fragment);
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
       // After a 1000 ms delay, a user with an empty or null mobile number gets the welcome dialog
       // with a reminder to bind one; everyone else gets the plain welcome. Both paths then check
       // for a new version.
       TaskUtils.postMainTaskDelay(1000, new Task() {
            @Override
            public void run() throws Exception {
                if(StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile())){
                    WelcomeDialog.show(MainActivity.this, "你还没有绑定手机号，\n请在个人资料中绑定手机号。");
                }else{
                    WelcomeDialog.show(MainActivity.this);
                }
                UpdateModule.getInstance().checkNewVersion();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginFailed event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BookRecommendRefresh event) {
        ToastUtils.show("MainActivity 推荐飞书列表更新！" + event.getResp().toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final CommonUploadLogEvent event) {
    }

    /**
     * Type 1 shows the market, 2 shows courses, and both first show the SplashDialog tip of the
     * same number. Type 3 shows the user page with no tip, and any other type throws
     * IllegalStateException, so senders must use 1 to 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final OnBottomTabSelected event) {
        switch (event.getType()) {
            case 1:
                SplashDialog.showTip(this, 1);
                showFragment(MarketFragment.class);
                break;
            case 2:
                SplashDialog.showTip(this, 2);
                showFragment(CourseFragment.class);
                break;
            case 3:
                showFragment(UserFragment.class);
                break;
            default:
                throw new IllegalStateException("unknown type " + event.getType());
        }
    }

    /**
     * Takes a View parameter, which matches the signature of an android:onClick handler.
     */
    public void openLogin(View view) {
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
    }
}

/*
 * Runs one runtime-permission request at a time for an activity and reports the outcome through an
 * ICallbackCodeInfo, with code 0 or -1. checkPermission stores the context, tips, permissions and
 * callback in static fields. It then grants at once, asks the system, or, below Android 6.0 in
 * custom mode, probes recording directly. The activity must forward system results to
 * onRequestPermissionsResult and call onResume so that an unfinished request is checked again.
 * onGranted and onDenied clear the shared state and restore custom mode.
 */
package com.up366.mobile.common.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.up366.asecengine.asecmgr.RecordFatory;
import com.up366.common.callback.ICallbackCodeInfo;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.base.BaseFragmentActivity;
import com.up366.mobile.common.onlinelog.OpLog;

public class PermissionUtils {
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 901;

    /**
     * Static state of the request in progress; a new checkPermission call overwrites it, so only
     * the latest caller's callback is served.
     */
    private static Context context;
    private static String[] errorTips;
    private static String[] permissions;
    private static ICallbackCodeInfo callback;
    /**
     * The single failure dialog; its dismiss listener nulls this field, and a later denial reuses
     * a live dialog by changing only its title and message.
     */
    private static AlertDialog dialog;
    /**
     * Stays true from checkPermission until onGranted or onDenied runs; onResume reads it to
     * decide whether to check again.
     */
    public static boolean onRequestPermissions = false;//正在申请权限
    /**
     * Set to false by checkPermissionInNoCustom for a single request, so below 6.0 the standard
     * check runs instead of the recording probe.
     */
    public static boolean isRequestPermissionInCustom = true;//申请自定义给当前申请权限流程打上标志

    /**
     * Throws IllegalStateException when the two arrays differ in length, since errorTips[i] names
     * permissions[i] in the dialogs. It also throws when the context is neither base activity
     * type; later code casts it to Activity.
     */
    public static void checkPermission(Context context, String[] errorTips, String[] permissions, ICallbackCodeInfo callback) {
        if (errorTips.length != permissions.length) {
            throw new IllegalStateException("errorTips.length != permissions.length");
        }
        if (!(context instanceof BaseActivity) && !(context instanceof BaseFragmentActivity)) {
            throw new IllegalStateException("context 需要继承 BaseActivity 或 BaseFragmentActivity!");
        }
        onRequestPermissions = true;
        PermissionUtils.context = context;
        PermissionUtils.errorTips = errorTips;
        PermissionUtils.permissions = permissions;
        PermissionUtils.callback = callback;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && isRequestPermissionInCustom) {
            //6.0以下版本的权限申请－－针对录音权限的检测－－且自定义申请权限
            checkLowerVersionPermissions(permissions);
        } else {
            boolean isGranted = true;
            for (String permission : permissions) {
                boolean granted = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
                // The install permission is not judged by checkSelfPermission: on 8.0 and later
                // canRequestPackageInstalls decides, and below 8.0 it counts as granted.
                if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        granted = context.getPackageManager().canRequestPackageInstalls();
                    } else {
                        granted = true;
                    }
                }
                //只要有一个没允许,就需要申请
                if (!granted) {
                    isGranted = false;
                    break;
                }
            }
            //不需要申请
            if (isGranted){
                onGranted();
            }else {
                // The system answers asynchronously; the activity must pass the answer to
                // onRequestPermissionsResult with request code 901, which then finishes the
                // request.
                ActivityCompat.requestPermissions((Activity)context, permissions, REQUEST_PERMISSIONS_REQUEST_CODE);
            }

        }
    }

    /**
     * 录音权限的处理，其他权限视为已允许
     *
     * @param permissions
     */
    private static void checkLowerVersionPermissions(String[] permissions) {
        // Builds the same shape of result a system request would give and feeds it to the
        // low-version result path. CAMERA and every other permission are treated as granted; only
        // RECORD_AUDIO is probed.
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                grantResults[i] = checkRecordPermissions();
            }else {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
        }
        onRequestLowerVersionPermissionsResult(REQUEST_PERMISSIONS_REQUEST_CODE, permissions, grantResults);
    }

    /**
     * 权限申请通过
     */
    private static void onGranted() {
        onRequestPermissions = false;
        // Code 0 means granted. The state is cleared before the callback runs.
        ICallbackCodeInfo grantedCallback = callback;
        isRequestPermissionInCustom = true;
        callback = null;
        context = null;
        permissions = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        grantedCallback.onResult(0, "Granted");
    }

    /**
     * 权限申请被拒绝
     */
    private static void onDenied(String info) {
        // Unlike onGranted, the callback runs here while the shared state is still set, and the
        // state is cleared only afterwards.
        onRequestPermissions = false;
        callback.onResult(-1, info);
        isRequestPermissionInCustom = true;
        callback = null;
        context = null;
        permissions = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 权限申请结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores other request codes, empty results, and answers that arrive after the request
        // has finished and left context null.
        if (requestCode != REQUEST_PERMISSIONS_REQUEST_CODE || context == null || permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        boolean isDenied = false;
        int i = 0;
        // Stops at the first denied entry, so i indexes the permission named in the dialog. If
        // none is denied, the loop ends at grantResults.length and onGranted runs.
        for (; i < grantResults.length; i++) {
            // On 8.0 and later the system grants REQUEST_INSTALL_PACKAGES itself; whether installs
            // are allowed is decided by canRequestPackageInstalls.
            if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permissions[i]) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && !context.getPackageManager().canRequestPackageInstalls()) {
                grantResults[i] = PackageManager.PERMISSION_DENIED;
            }
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                isDenied = true;
                break;
            }
        }
        if (isDenied) {
            final int finalI = i;
            // shouldShowRequestPermissionRationale is false when the user has chosen not to be
            // asked again, and only then is the settings dialog shown. Otherwise the request stays
            // open and onResume asks again.
            if (!((Activity) context).shouldShowRequestPermissionRationale(permissions[i])) {
                String title = "获取" + errorTips[i] + "失败";
                String message = "天学网需要" + errorTips[i] + "才能正常使用，请点击“去授权”并设置" + errorTips[i] + "为允许。";
                if (dialog != null) {
                    dialog.setTitle(title);
                    dialog.setMessage(message);
                } else {
                    // The dialog cannot be cancelled, so the user must pick a button. The positive
                    // one opens the unknown-sources page for a denied install permission on 8.0
                    // and later, and the app's details page otherwise; the request stays open for
                    // onResume to re-check. The negative one ends it through onDenied.
                    dialog = new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setCancelable(false)
                            .setMessage(message)
                            .setOnDismissListener((dialog) -> PermissionUtils.dialog = null)
                            .setPositiveButton("去授权", (dialog, which) -> {
                        //android.permission.REQUEST_INSTALL_PACKAGES 在版本8.0以上跳转到专门的设置页
                        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permissions[finalI]) && grantResults[finalI] == PackageManager.PERMISSION_DENIED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), REQUEST_PERMISSIONS_REQUEST_CODE);
                            }
                        } else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            ((Activity) context).startActivityForResult(intent, 1024);
                        }
                    })
                            .setNegativeButton("取消", (dialog, which) -> onDenied("获取" + errorTips[finalI] + "权限失败！")).show();
                }
            }
            //else：点击了拒绝但是没有勾选不再提醒
            return;
        }
        //沒有在grantResults中找到PERMISSION_DENIED,说明所有申请的权限都允许了
        onGranted();
    }

    /**
     * 6.0以下版本权限检测结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    private static void onRequestLowerVersionPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS_REQUEST_CODE ) {
            return;
        }
        boolean isDenied = false;
        int i = 0;
        for (; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                isDenied = true;
                break;
            }
        }
        // No settings page is opened here. The positive button reruns checkPermission with the
        // stored state, which probes recording again, and the negative button ends the request in
        // onDenied.
        if (isDenied) {
            final int finalI = i;
            String title = "获取" + errorTips[i] + "失败";
            String message = "天学网需要" + errorTips[i] + "才能正常使用，请打开手机的权限管理应用，并设置" + errorTips[i] + "为允许，然后再点击“确定”按钮重试。";
            if (dialog != null) {
                dialog.setTitle(title);
                dialog.setMessage(message);
            } else {
                dialog = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setCancelable(false)
                        .setMessage(message)
                        .setOnDismissListener((dialog) -> PermissionUtils.dialog = null)
                        .setPositiveButton("确定", (dialog, which) -> checkPermission(context, errorTips, permissions, callback))
                        .setNegativeButton("取消", (dialog, which) -> onDenied("获取" + errorTips[finalI] + "权限失败！")).show();
            }
            return;
        }
        //沒有在grantResults中找到PERMISSION_DENIED,说明所有申请的权限都允许了
        onGranted();

    }

    private static int checkCameraPermissions() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
            mCamera.lock();
            mCamera.reconnect();
            mCamera.startPreview();
        } catch (Exception e) {
            isCanUse = false;
        }
        if (mCamera != null) {
            try {
                mCamera.unlock();
            }  catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            try {
                mCamera.release();
            }  catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        return isCanUse ? PackageManager.PERMISSION_GRANTED :PackageManager.PERMISSION_DENIED;
    }

    private static int checkRecordPermissions() {
        // Skips the probe within 3000 ms of SpeechRecordHelper.endRecordTime and reports granted;
        // e.g. a check 1200 ms after recording ended returns PERMISSION_GRANTED without opening
        // the microphone.
        if (SystemClock.elapsedRealtime() - SpeechRecordHelper.endRecordTime >= 3000) {
            AudioRecord audioRecord = null;
            // The start value -3 equals AudioRecord.ERROR_INVALID_OPERATION, so a null recorder or
            // an exception before read also ends as PERMISSION_DENIED.
            int recordResult = -3;
            try {
                audioRecord = RecordFatory.create();
                if (audioRecord != null) {
                    audioRecord.startRecording();
                    byte[] buffer = new byte[1024];
                    recordResult = audioRecord.read(buffer, 0, 1024);
                    audioRecord.stop();
                }
            } catch (Exception e) {
                try {
                    // On failure the factory's recorder is torn down; any error from that is
                    // ignored.
                    RecordFatory.destory();
                } catch (Exception e2) {

                }
            }
            if (recordResult == AudioRecord.ERROR_INVALID_OPERATION) {
                OpLog.report("checkRecordPermissions-DENIED", "PERMISSION_DENIED");
                return PackageManager.PERMISSION_DENIED;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    public static void onResume() {
        // After an 800 ms delay the flag is tested again, since the request may have finished
        // meanwhile. checkPermission then reruns with the stored state, e.g. after the user
        // returns from the settings page.
        if (onRequestPermissions) {
            //界面恢复时若仍在申请权限，延迟重新检测
            TaskUtils.postLazyTaskMain("onResumeCheckPermission", 800, () -> {
                if (onRequestPermissions) {
                    checkPermission(context, errorTips, permissions, callback);
                }
            });
        }
    }

    /**
     * 检测安装app权限
     */
    public static void checkInstallPermission(Context context, ICallbackCodeInfo callback) {
        // REQUEST_INSTALL_PACKAGES is added only on 6.0 and later, so older devices check storage
        // alone; tips and permissions stay index-aligned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission(context, new String[]{"存储权限", "安装app权限"}, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES}, callback);
        } else {
            checkPermission(context, new String[]{"存储权限"}, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback);
        }
    }

    /**
     * 检测存储权限
     */
    public static void checkStoragePermission(Context context, ICallbackCodeInfo callback) {
        checkPermission(context, new String[]{"存储空间权限"}, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback);
    }

    /**
     * 检测录音权限
     */
    public static void checkRecordPermission(Context context, ICallbackCodeInfo callback) {
        checkPermission(context, new String[]{"录音权限", "存储空间权限"}, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback);
    }

    /**
     * 检测电话权限
     */
    public static void checkReadPhoneStatePermission(Context context, ICallbackCodeInfo callback) {
        checkPermission(context, new String[]{"读取电话状态权限"}, new String[]{Manifest.permission.READ_PHONE_STATE}, callback);
    }

    /**
     * 检测相机权限
     */
    public static void checkCameraPermission(Context context, ICallbackCodeInfo callback) {
        checkPermission(context, new String[]{"相机权限", "存储空间权限"}, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback);
    }

    /**
     * 不走6.0以下自定义检测流程，直接按系统方式申请权限
     * @param context
     * @param errorTips
     * @param permissions
     * @param callback
     */
    public static void checkPermissionInNoCustom(Context context, String[] errorTips, String[] permissions, ICallbackCodeInfo callback) {
        // The flag returns to true when the request ends in onGranted or onDenied, so only this
        // one request skips the low-version probe.
        isRequestPermissionInCustom =false;
        checkPermission(context, errorTips, permissions, callback);
    }
}

/*
 * Checks a server for a newer app version and guides the user through updating. checkNewVersion
 * posts the user name, model name and version number; analyzeResponse reads the status, stores the
 * version name, download URL and update log in this singleton's fields, and picks one of three
 * paths by marker codes in the log: an in-app web page, an app store link, or the in-app dialog.
 * The dialog path checks install permission, downloads the APK through DownloadManager into a file
 * named after the version, shows progress, then verifies package name and signing certificates
 * before starting the system installer. analyzeResponse must set the fields before any dialog or
 * download step runs, since file path and labels come from them.
 */
package com.up366.mobile.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadManager;
import com.up366.common.global.GB;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.user.UserInfo;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.views.UpdateCustomProgressDialog;
import com.up366.mobile.user.setting.UserSettingActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * One shared instance keeps the latest server answer and both dialogs, so every step of one update
 * flow reads the same state.
 */
public class UpdateModule {

    private static UpdateModule instance;

    /**
     * Taken from the server's url field; it is also the download key, so the same URL always maps
     * to the same DownloadManager entry.
     */
    private String mDownloadUrl;
    /**
     * Version name from the server; it names the APK file and fills the dialog. For example, 2.5.0
     * gives 2.5.0.apk under the update directory.
     */
    private String mVersionName;
    private String mDesc;//软件描述，更新步骤

    /**
     * Reused while the current activity owns it, and rebuilt when the activity changes.
     */
    private AlertDialog mUpdateDialog;

    //下载进度条
    private UpdateCustomProgressDialog mDownloadProgressDialog;

    private UpdateModule() {
    }

    /**
     * Lazy creation with a null check before and inside the lock; the lock is held on the
     * DownloadManager class object.
     */
    public static UpdateModule getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new UpdateModule();
                }
            }
        }
        return instance;
    }

    /**
     * The request runs asynchronously. On an HTTP error nothing happens; otherwise the body goes
     * to analyzeResponse.
     */
    public void checkNewVersion() {
        HttpUtilsUp.post(new RequestParams<Object>("http://setup-api.example/front/appversion/latestVersion") {
            @Override
            public void initParams(Map<String, Object> params) {
                super.initParams(params);
                UserInfo user = Auth.getUserInfo();
                // The username is left out of the request when it is null.
                if (user.getUsername() != null) {
                    params.put("username", user.getUsername());
                }
                params.put("modelName", "UP366-MOBILE-TEACHER");
                // A hard-coded version number is sent with every check.
                params.put("versionNo", 7);
            }

            @Override
            public void onResponse(Response resp, Object result) {
                super.onResponse(resp, result);
                if (resp.isError())
                    return;
                analyzeResponse(resp.getResponse());
            }
        });
    }

    /**
     * Status 0 means the app is up to date and 1 means a newer version exists; any other status
     * leaves everything unchanged.
     */
    public void analyzeResponse(String response) {
        JSONObject jsonResult = JSONObject.parseObject(response);
        if (jsonResult.getInteger("status") == 0) {
            deleteOldApk();//进入此代码块，表示当前版本已经是最新，删除存储在提供Provider的缓存目录的旧安装包
            // The toast appears only when the current activity is the settings screen, compared by
            // simple class name; checks started from other screens show nothing.
            if (UserSettingActivity.class.getSimpleName().equals(GB.getCallBack().getCurrentActivity().getClass().
                    getSimpleName()))
                ToastUtils.show("当前已是最新版本");
        } else if (1 == jsonResult.getInteger("status")) {
            mVersionName = jsonResult.getString("versionName");
            mDownloadUrl = jsonResult.getString("url");
            mDesc = jsonResult.getString("updateLog");
            // Without a URL nothing can be downloaded, so the flow stops here, although the
            // version name and log are already stored.
            if (null == mDownloadUrl) {
                Logger.error("APK下载地址为空...");
                return;
            }
            // An empty or null update log falls back to a default message so the dialog never
            // shows a blank description.
            if (StringUtils.isEmptyOrNull(mDesc))
                mDesc = "更新内容：\n1.修复已知bug~\n2.优化使用体验~\n温馨提示: 升级新版本不会删除您的任何数据哦~";

            // Marker codes inside the update log choose the path: the first opens the web page,
            // the second the app store, and anything else the in-app dialog. If both markers
            // appear, the first one wins.
            if (mDesc.contains("01015402"))
                updatePlanB();
            else if (mDesc.contains("01015403"))
                updatePlanC();
            else
                updatePlanA();
        }
    }

    /**
     * If the APK for this version is already on disk, the dialog offers to install it; otherwise
     * it offers to download.
     */
    private void updatePlanA() {
        if (isApkDownloadSuccess())
            showNewVersionDialog(2);//已下载
        else
            showNewVersionDialog(0);//未下载
    }

    /**
     * Opens an in-app web page flagged for update instead of downloading the APK.
     */
    private void updatePlanB() {
        Intent intent = new Intent(GB.getCallBack().getCurrentActivity(), CommonWebViewActivity.class);
        intent.putExtra("url", "http://download.example/");
        intent.putExtra("urlName", "该版本已停止维护，请升级您的客户端");
        intent.putExtra("isForUpdate", true);
        GB.getCallBack().getCurrentActivity().startActivity(intent);
    }

    /**
     * Shows a toast and opens the same in-app web page at once; one second later the delayed task
     * tries the app store.
     */
    private void updatePlanC() {
        ToastUtils.show("发现新版本，即将跳转至应用商店...");
        TaskUtils.postMainTaskDelay(1000, new Task() {
            @Override
            public void run() throws Exception {
                try {
                    // Store link for the package. If no activity can handle it, the code falls
                    // back to the browser; if that also fails, it logs only device model, brand
                    // and release. Exceptions other than ActivityNotFoundException are dropped.
                    Uri uri = Uri.parse("market://details?id=com.up366.mobileTeacher");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GB.getCallBack().getCurrentActivity().startActivity(intent);
                } catch (Exception e) {
                    if (e instanceof ActivityNotFoundException) {
                        try {
                            Logger.error("用户未安装应用商店！", e);
                            Uri uri = Uri.parse("http://download.example/");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            GB.getCallBack().getCurrentActivity().startActivity(intent);
                        } catch (Exception e2) {
                            if (e2 instanceof ActivityNotFoundException) {
                                Logger.error("用户未安装浏览器:" + Build.MODEL + "-" + Build.BRAND + "-" + Build.VERSION.RELEASE);
                            }
                        }
                    }
                }
            }
        });
        // Runs immediately, before the delayed store task fires.
        Intent intent = new Intent(GB.getCallBack().getCurrentActivity(), CommonWebViewActivity.class);
        intent.putExtra("url", "http://download.example/");
        intent.putExtra("urlName", "该版本已停止维护，请升级您的客户端");
        intent.putExtra("isForUpdate", true);
        GB.getCallBack().getCurrentActivity().startActivity(intent);
    }

    /**
     * dialogState 0 = not downloaded, 1 = download or install failed, 2 = downloaded; any other
     * value is treated as 0. The dialog is built once per activity and reused, so later calls only refresh its
     * texts. It cannot be cancelled, so the user leaves it only through its two buttons.
     */
    private void showNewVersionDialog(int dialogState) {
        // Comparing the owner activity by identity rebuilds the dialog once the user is on a
        // different screen.
        if (mUpdateDialog == null || mUpdateDialog.getOwnerActivity() != GB.getCallBack().getCurrentActivity()) {
            final View dialogLayout = LayoutInflater.from(GB.getCallBack().getCurrentActivity()).inflate(R.layout.update_dialog_layout, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(GB.getCallBack().getCurrentActivity(), R.style.Theme_AppCompat_Dialog);
            mUpdateDialog = builder.create();
            mUpdateDialog.setOwnerActivity(GB.getCallBack().getCurrentActivity());
            // A default ColorDrawable is transparent, so only the custom layout's own background
            // is visible.
            if (mUpdateDialog.getWindow() != null)
                mUpdateDialog.getWindow().setBackgroundDrawable(new ColorDrawable());

            mUpdateDialog.setView(dialogLayout);
            mUpdateDialog.setCancelable(false);
            // Listeners are bound only when the layout is inflated, so reusing the dialog does not
            // add them twice.
            bindDialogLisTener(dialogLayout);
        }

        // The dialog is shown before its views are looked up, since AlertDialog.findViewById finds
        // the custom view only after the dialog has been created.
        if (!mUpdateDialog.isShowing())
            mUpdateDialog.show();

        ///////数据显示/////////
        Button installBtn = (Button) mUpdateDialog.findViewById(R.id.update_dialog_install_btn);//立即更新/立即安装
        TextView findNewVersionTxt = (TextView) mUpdateDialog.findViewById(R.id.update_dialog_find_new_version_txt);
        TextView versionNameTxt = (TextView) mUpdateDialog.findViewById(R.id.update_dialog_version_name_txt);
        TextView descText = (TextView) mUpdateDialog.findViewById(R.id.update_dialog_version_desc_txt);
        // If the layout lacks any expected view, the texts are left unchanged and the dialog shows
        // whatever it held before.
        if (installBtn == null || findNewVersionTxt == null || versionNameTxt == null || descText == null)
            return;

        if (1 == dialogState) {//更新失败
            findNewVersionTxt.setText("更新失败");
            findNewVersionTxt.setTextColor(mUpdateDialog.getContext().getResources().getColor(R.color.update_failed_tips_color));
            versionNameTxt.setText(mVersionName);
            installBtn.setText("重试");
            // The failure tips end with a clickable link. The span covers characters 0 to 6, which
            // is the six-character link label without its trailing newline.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("温馨提示：\n");
            ssb.append("1.请检查网络连接是否正常\n");
            ssb.append("2.请检查是否允许了相关权限请求\n");
            ssb.append("3.");
            SpannableString spannableString = new SpannableString("点击网页更新\n");
            spannableString.setSpan(new URLSpan("http://download.example/"), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString);
            descText.setText(ssb);
            // LinkMovementMethod makes the URLSpan respond to taps.
            descText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (2 == dialogState) {//已下载完
            findNewVersionTxt.setText("发现新版本");
            findNewVersionTxt.setTextColor(mUpdateDialog.getContext().getResources().getColor(R.color.update_find_new_version_tips_color));
            versionNameTxt.setText(mVersionName);
            descText.setText(mDesc);
            descText.setGravity(Gravity.LEFT);
            installBtn.setText("立即安装【已下载】");
        } else {//未下载完
            findNewVersionTxt.setText("发现新版本");
            findNewVersionTxt.setTextColor(mUpdateDialog.getContext().getResources().getColor(R.color.update_find_new_version_tips_color));
            versionNameTxt.setText(mVersionName);
            descText.setText(mDesc);
            descText.setGravity(Gravity.LEFT);
            installBtn.setText("立即更新");
        }
    }

    /**
     * 显示下载进度条对话框
     */
    private void showDownloadProgressDialog() {
        // Created once per activity and reused. Keep-screen-on goes on the current activity's window so the
        // screen stays awake during the download.
        if (mDownloadProgressDialog == null || mDownloadProgressDialog.getOwnerActivity() != GB.getCallBack().getCurrentActivity()) {
            mDownloadProgressDialog = new UpdateCustomProgressDialog(GB.getCallBack().getCurrentActivity());
            mDownloadProgressDialog.setOwnerActivity(GB.getCallBack().getCurrentActivity());
            mDownloadProgressDialog.setCancelable(false);
        }
        if (!mDownloadProgressDialog.isShowing()) {
            mDownloadProgressDialog.show();
            GB.getCallBack().getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Any bind is skipped if either view is missing from the layout.
     */
    private void bindDialogLisTener(View dialogLayout) {
        Button downloadBtn = (Button) dialogLayout.findViewById(R.id.update_dialog_install_btn);
        TextView exitBtn = (TextView) dialogLayout.findViewById(R.id.update_dialog_exit);
        if (downloadBtn == null || exitBtn == null)
            return;
        // The install permission check runs first. A result code of 0 continues the flow; any
        // other code switches the dialog to its failure state.
        downloadBtn.setOnClickListener(v -> PermissionUtils.checkInstallPermission(GB.getCallBack().getCurrentActivity(), (code, info) -> {
            if (code == 0) {
                // An existing file for this version is checked and installed directly. Otherwise
                // the download starts and this dialog closes so the progress dialog takes over.
                if (isApkDownloadSuccess()) {
                    onDownloadSuccess();
                } else {
                    toDownload();
                    if (mUpdateDialog != null && mUpdateDialog.isShowing())
                        mUpdateDialog.dismiss();
                }
            } else {
                onInstallFailed();
            }
        }));

        // Exit opens the home screen instead of dismissing the dialog, so the dialog remains on
        // the activity underneath.
        exitBtn.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            GB.getCallBack().getCurrentActivity().startActivity(intent);
        });
    }

    /**
     * Creates the update directory if needed, then returns one fixed path per version. The same
     * path is used to download, to detect a finished download and to install.
     */
    private String getApkDownloadPath() {
        String updateApkRootDir = AppFileUtils.getUpdateApkRootDir();
        File apkDir = new File(updateApkRootDir);
        if (!apkDir.exists())
            apkDir.mkdirs();//可能找不到对应路径
        return FileUtilsUp.join(updateApkRootDir, mVersionName + ".apk");
    }


    /**
     * A file that fails the package or signature check is deleted, along with every other file in
     * the update directory, and the dialog switches to its failure state.
     */
    private void onDownloadSuccess() {
        File apkFile = new File(getApkDownloadPath());
        if (!isApkEffectve(apkFile)) {//包名校验未通过，无效包
            deleteOldApk();
            onInstallFailed();
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(GB.getCallBack().getCurrentActivity(), GB.getCallBack().getCurrentActivity().getPackageName(), apkFile);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        GB.getCallBack().getCurrentActivity().startActivity(installIntent);
    }

    private void onInstallFailed() {
        showNewVersionDialog(1);
    }

    /**
     * Shows progress first, then queues the download with the URL as both key and source and the
     * version's APK path as the target.
     */
    private void toDownload() {
        showDownloadProgressDialog();
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setKey(mDownloadUrl);
        downloadInfo.setDownloadUrl(mDownloadUrl);
        downloadInfo.setFilePath(getApkDownloadPath());
        DownloadManager.getInstance().addNewDownloadFroCallBack(downloadInfo, downloadCallBack);
    }


    /**
     * 下载apk是否成功完成
     */
    private boolean isApkDownloadSuccess() {
        // Only file existence is checked here; isApkEffectve decides validity before installing.
        String apkPath = getApkDownloadPath();
        File apk = new File(apkPath);
        return apk.exists();
    }

    /**
     * 校验安装包包名及签名是否合法
     *
     * @param file 安装包文件
     * @return true：合法 false：非法
     */
    private boolean isApkEffectve(File file) {
        // 包名验证
        String packageName = GB.getCallBack().getCurrentActivity().getPackageName();
        Context context = GB.getCallBack().getCurrentActivity();
        boolean result = true;
        // A missing file, or an empty own package name, fails at once.
        if (!file.isFile() || !file.exists() || StringUtils.isEmptyOrNull(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Reads the archive's manifest and signing certificates without installing it. A null
        // result means the file could not be parsed as a package.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        if (null == packageInfo) {
            Logger.error("包名校验失败，获取下载应用的PackageInfo为空");
            OpLog.report("UpdateModule", "包名校验失败，获取下载应用的PackageInfo为空");
            return false;
        }
        // The archive's package name must match the running app exactly.
        if (!packageName.equals(packageInfo.packageName)) {
            Logger.error("更新失败，包名校验失败。已安装应用包名：" + packageName + "，下载应用包名：" + packageInfo.packageName);
            OpLog.report("UpdateModule", "更新失败，包名校验失败。已安装应用包名：" + packageName + "，下载应用包名：" + packageInfo.packageName);
            return false;
        }
        Signature[] installedSignatures;
        try {
            // Certificates of the installed app, which are compared with the archive's below.
            installedSignatures = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("签名校验失败，获取已安装应用的PackageInfo失败", e);
            return false;
        }
        if (!hasSameSignatures(installedSignatures, packageInfo.signatures)) {
            Logger.error("更新失败，签名校验失败");
            OpLog.report("UpdateModule", "更新失败，签名校验失败");
            return false;
        }
        return result;
    }

    /**
     * Returns true only when both arrays are non-null and non-empty, have equal length and hold
     * the same certificates in any order. For example, installed [A, B] and archive [B, A] match,
     * while [A] and [A, B] do not.
     */
    private static boolean hasSameSignatures(Signature[] installed, Signature[] archive) {
        if (installed == null || archive == null || installed.length == 0 || installed.length != archive.length)
            return false;
        return new HashSet<>(Arrays.asList(installed)).equals(new HashSet<>(Arrays.asList(archive)));
    }

    /**
     * Deletes every file directly inside the update directory, not only older versions;
     * File.delete leaves non-empty subdirectories in place.
     */
    private void deleteOldApk() {
        File apkDir = new File(AppFileUtils.getUpdateApkRootDir());
        File[] listFile = apkDir.listFiles();//全部文件
        if (listFile != null && listFile.length > 0) {
            for (File file : listFile) {
                file.delete();
            }
        }
    }

    private Callback.ProgressCallback downloadCallBack = new Callback.ProgressCallback() {
        @Override
        public void onSuccess(Object result) {
            if (mDownloadProgressDialog != null && mDownloadProgressDialog.isShowing())
                mDownloadProgressDialog.dismiss();
            GB.getCallBack().getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            onDownloadSuccess();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mDownloadProgressDialog != null && mDownloadProgressDialog.isShowing())
                mDownloadProgressDialog.dismiss();
            GB.getCallBack().getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            onInstallFailed();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Total and current values are cast to int and passed as the progress bar's maximum
            // and position.
            mDownloadProgressDialog.setMax((int) total);
            mDownloadProgressDialog.setProgress((int) current);
        }
    };
}

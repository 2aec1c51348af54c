/*
 * Reads package metadata through the application context: cached version code and name, whether a
 * package is installed, and whether an APK file declares a given package name. Both version
 * getters cache in static fields and treat 1 and "" as "not loaded yet", so lookup failures are
 * logged and the defaults returned.
 */
package com.up366.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.up366.common.global.GB;
import com.up366.common.log.Logger;

import java.io.File;

public class PackageUtils {

    /**
     * Package name looked up by isWXInstalled.
     */
    private static final String WX_PACKAGE_NAME = "com.tencent.mm";

    private static int kDefaultVersionCode = 1;
    private static String kDefaultVersionName = "";

    /**
     * get version code number.
     *
     * @return The version code number
     */
    public static int getVersionCode() {
        // 1 marks "not loaded", so an app whose real version code is 1 queries the PackageManager
        // on every call.
        if (kDefaultVersionCode != 1) return kDefaultVersionCode;
        try {
            Context ctx = GB.getCallBack().getApplicationContext();
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            kDefaultVersionCode = pi.versionCode;
        } catch (Exception e) {
            Logger.error("failed to get package version code,Exception:" + e.getMessage(), e);
        }
        return kDefaultVersionCode;
    }

    /**
     * get version name.
     *
     * @return The version name.
     */
    public static String getVersionName() {
        // "" marks "not loaded". If the package has no versionName, null is stored; the next call
        // sees that ("").equals(null) is false and returns the cached null.
        if (! ("").equals(kDefaultVersionName))
            return kDefaultVersionName;
        try {
            Context ctx = GB.getCallBack().getApplicationContext();
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            kDefaultVersionName = pi.versionName;
        } catch (Exception e) {
            Logger.error("failed to get package vesion name,Exception:" + e.getMessage(), e);
        }
        return kDefaultVersionName;
    }

    /**
     * check package is installed.
     *
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(String packageName) {
        boolean result = false;
        try {
            Context ctx = GB.getCallBack().getApplicationContext();
            // For a package that is not installed, getPackageInfo throws NameNotFoundException; it
            // is caught and logged as an error, and false is returned.
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) result = true;
        } catch (Exception e) {
            Logger.error("isAppInstalled,Exception:"+e.getMessage(), e);
        }
        return result;
    }

    /**
     * check wx is installed
     * @return
     */
    public static boolean isWXInstalled() {
        return isAppInstalled(WX_PACKAGE_NAME);
    }

    public static boolean isApkPackageName(File file,String packageName  ){
        // false for a null file, a non-file, a missing file or an empty package name.
        if(file==null || !file.isFile() || !file.exists() || StringUtils.isEmptyOrNull(packageName))
            return  false;
        PackageManager pm = GB.getCallBack().getApplicationContext().getPackageManager();
        // Parses the archive on disk without installing it. The activities flag only asks for more
        // detail than is needed to read packageName.
        PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        // archive may not be a parseable apk
        return info != null && packageName.equals(info.packageName);
    }
}

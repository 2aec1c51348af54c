/*
 * Holds the process-wide login state in static fields: the current uid, the auth flag, the user
 * info and one Manager per uid. init restores that state from preferences and migrates a legacy
 * stored record first; loginSuccess records a login and logout clears it. cur() reads the current
 * uid on every call, so after a login or logout it returns a different Manager.
 */
package com.up366.mobile.common.logic;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.log.Logger;
import com.up366.mobile.common.compat.V3DBCompat;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.helper.ThirdPlatformHelper;
import com.up366.mobile.common.logic.user.UserInfo;
import com.up366.mobile.common.utils.PreferenceUtils;

public class Auth {
    private static int uid = 0;
    private static boolean auth = false;
    /**
     * Keyed by uid; entries are never removed here, so uid 0 keeps its own Manager while logged
     * out.
     */
    private static SparseArray<Manager> mgrMap = new SparseArray<>();
    private static AuthMgr authMgr;
    private static UserInfo userInfo = new UserInfo();

    public static Manager cur() {
        // The lazy creation runs under a lock, so concurrent first calls for the same uid share
        // one Manager.
        synchronized (Manager.class) {
            if (mgrMap.get(uid) == null) {
                Logger.info("TAG - 2018/6/22 - Auth - cur - get manager");
                Logger.info("TAG - 2018/6/22 - Auth - cur - create begin");
                mgrMap.put(uid, new Manager(uid));
                Logger.info("TAG - 2018/6/22 - Auth - cur - create end");
            }
            return mgrMap.get(uid);
        }
    }

    public static boolean isAuth() {
        return auth;
    }

    public static AuthMgr mgr() {
        if (authMgr == null)
            authMgr = new AuthMgr();
        return authMgr;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static int UID() {
        return uid;
    }

    public static void logout() {
        uid = 0;
        auth = false;
        // userInfo is reset to a uid-0 object instead of null, so getUserInfo() keeps returning an
        // object after logout.
        userInfo.initWithJSONStr("{\"uid\":0,\"schoolType\":3}");
        PreferenceUtils.putText("auth-info", "");
        PreferenceUtils.putText("user-info", "");
        HttpUtilsUp.clearCookies();
        HttpUtilsUp.clearHttpCache();
        ThirdPlatformHelper.updateConfig();
        EventBusUtilsUp.post(new AuthLoginout());
    }

    public static void loginSuccess(final int uid, String username, String password, UserInfo userInfo) {
        Auth.uid = uid;
        Auth.userInfo = userInfo;
        Auth.auth = true;
        // The fourth line is Auth.auth, which is set to true just above, so the record ends in
        // "true". Its four newline-separated fields (uid, username, password, auth) are the order
        // that init splits.
        PreferenceUtils.putText("auth-info",
                String.valueOf(uid) + "\n" +
                        username + "\n" +
                        password + "\n" +
                        auth);
    }

    public static void init(boolean autoLogin) {
        final String authInfo = "auth-info";
        // This local string shadows the static userInfo field, which is why the field is written
        // as Auth.userInfo below.
        final String userInfo = "user-info";
        String userAuthInfo = PreferenceUtils.getText("UserAuthInfo", "");
        if (!StringUtils.isEmptyOrNull(userAuthInfo)) {
            // Migrate the old stored login info to the current keys
            PreferenceUtils.putTextSync("UserAuthInfo", "");
            JSONObject jsonObject = JSON.parseObject(userAuthInfo);
            JSONObject userInfoObj = jsonObject.getJSONObject("userInfo");
            PreferenceUtils.putTextSync(authInfo,
                    String.valueOf(userInfoObj.getIntValue("uid")) + "\n" +
                            jsonObject.getString("userName") + "\n" +
                            jsonObject.getString("md5password") + "\n" +
                            jsonObject.getBooleanValue("authed"));
            PreferenceUtils.putTextSync(userInfo, userInfoObj.toJSONString());
        }
        String text = PreferenceUtils.getText(authInfo, "");
        if (StringUtils.isEmptyOrNull(text)) {
            uid = 0;
            auth = false;
        } else {
            // For example, "42\nname\npw\ntrue" gives uid 42, username "name", password "pw" and
            // auth true.
            String[] infos = text.split("\n");
            uid = Integer.valueOf(infos[0]);
            auth = Boolean.parseBoolean(infos[3]);
            String username = infos[1];
            String password = infos[2];
            // A stored uid of 0 with a username and password starts a login with the flag true.
            // Auth is forced false, so the restore branch below is skipped.
            if (uid == 0) {
                auth = false;
                if (!StringUtils.isEmptyOrNull(username) && !StringUtils.isEmptyOrNull(password)) {
                    Logger.error("TAG - 2018/7/10 - Auth - init - 自动手动登录 username:" + username);
                    mgr().doLogin(username, password, true);
                }
            }
            if (auth) {
                String json = PreferenceUtils.getText(userInfo, "");
                Auth.userInfo = new UserInfo(json);
                if (autoLogin)
                    mgr().doLogin(username, password, false);
            }
            // The compatibility step runs whenever a stored record exists, whether or not auth is
            // true.
            V3DBCompat compat = new V3DBCompat();
            compat.compat();
        }
    }

    public static void autoLogin() {
        Auth.init(true);
    }
}

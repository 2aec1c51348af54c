package com.up366.mobile.common.compat;

import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.mobile.common.logic.Auth;

public class OralTestUtils {

    /**
     * Whether the logged-in user is one of the oral-engine testers the app configuration names
     * (config entry ORAL_TESTERS: comma-separated usernames). Testers keep their recordings and
     * may upload them from the settings screen.
     */
    public static boolean isOralTester() {
        String username = Auth.getUserInfo().getUsername();
        String testers = GB.getCallBack().getConfigMap().get("ORAL_TESTERS");
        if (!Auth.isAuth() || StringUtils.isEmptyOrNull(username) || StringUtils.isEmptyOrNull(testers)) {
            return false;
        }
        for (String tester : testers.split(",")) {
            if (username.equals(tester.trim())) {
                return true;
            }
        }
        return false;
    }
}

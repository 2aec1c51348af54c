package com.up366.mobile.common.logic;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.mobile.common.dialog.LoginAccountLockDialog;
import com.up366.mobile.common.dialog.ReLoginDialog;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.AutoLoginSuccess;
import com.up366.mobile.common.helper.ThirdPlatformHelper;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.user.UserInfo;

import java.util.Map;

/**
 * Network half of the login (Auth keeps the state): SSO ticket login, forgotten-password and
 * locked-account unlock requests.
 */
public class AuthMgr {

    // The same address ErrCodeHandleV2 lets fetch a service ticket before Auth.isAuth()
    private static final String CURRENT_USER_URL = "https://school.learning.example/client/user/currentuser";

    /**
     * password is the salted hash the callers store. manual true posts AuthLoginSuccess when done;
     * false is the silent re-login of Auth.init/autoLogin and posts AutoLoginSuccess. Every
     * failure posts AuthLoginFailed(code, info); a locked account or device shows the lock dialog,
     * and a silent re-login the server refuses logs out and asks the user to log in again.
     */
    public void doLogin(final String username, final String password, final boolean manual) {
        HttpUtilsUp.post(new RequestParams<Object>(HttpMgrUtils.tickets) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("username", username);
                params.put("password", password);
            }

            @Override
            public void onResponse(Response resp, Object result) {
                switch (resp.getCode()) {
                    case Response.RESULT_SSO_GEN_TGT_OK:
                        fetchCurrentUser(username, password, manual);
                        return;
                    case Response.RESULT_SSO_LOGIN_LOCKED:
                        LoginAccountLockDialog.show("lock-account", resp, password);
                        break;
                    case Response.RESULT_SSO_LOGIN_LOCKED_TERMINAL:
                        LoginAccountLockDialog.show("lock-device", resp, password);
                        break;
                    case Response.RESULT_SSO_GEN_TGT_FAILED:
                        // The stored login no longer works: the user has to log in again
                        if (!manual) {
                            Auth.logout();
                            ReLoginDialog.show();
                        }
                        break;
                    default:
                        break;
                }
                Logger.warn("AuthMgr - doLogin failed : " + resp.getCode() + " " + resp.getInfo());
                EventBusUtilsUp.post(new AuthLoginFailed(resp.getCode(), resp.getInfo()));
            }
        });
    }

    private void fetchCurrentUser(final String username, final String password, final boolean manual) {
        HttpUtilsUp.post(new RequestParams<UserInfo>(CURRENT_USER_URL) {
            @Override
            public UserInfo hanleResponse(Response resp, String result) {
                return new UserInfo(result);
            }

            @Override
            public void onResponse(Response resp, UserInfo userInfo) {
                if (resp.isError() || userInfo == null) {
                    EventBusUtilsUp.post(new AuthLoginFailed(resp.getCode(), resp.getInfo()));
                    return;
                }
                Auth.loginSuccess(userInfo.getUid(), username, password, userInfo);
                fetchPlatformInfo();
                if (manual) {
                    EventBusUtilsUp.post(new AuthLoginSuccess());
                } else {
                    EventBusUtilsUp.post(new AutoLoginSuccess());
                }
            }
        });
    }

    // The platform settings of the logged-in user (ThirdPlatformHelper flow and recommend books)
    private void fetchPlatformInfo() {
        HttpUtilsUp.post(new RequestParams<String>(HttpMgrUtils.getPlatformInfo) {
            @Override
            public String hanleResponse(Response resp, String result) {
                ThirdPlatformHelper.saveConfig(result);
                return result;
            }
        });
    }

    public void getVerificationCode(final String mobile, final ICallbackResponse<String> callback) {
        postForString(HttpMgrUtils.getForgetpwdSendVerify, callback, "mobile", mobile);
    }

    /**
     * The callback gets the token that resetPassword needs.
     */
    public void checkVerificationCode(final String mobile, final String code, final ICallbackResponse<String> callback) {
        postForString(HttpMgrUtils.getForgetpwdCheckcode, callback, "mobile", mobile, "code", code);
    }

    public void resetPassword(final String mobile, final String password, final String token, final ICallbackResponse<String> callback) {
        postForString(HttpMgrUtils.getForgetpwdUpdatePwd, callback, "mobile", mobile, "password", password, "token", token);
    }

    public void getNoMobileVerificationCode(final String mobile, final ICallbackResponse<String> callback) {
        postForString(HttpMgrUtils.alertUserEmailMobileSendCode, callback, "mobile", mobile);
    }

    /**
     * Binds mobile to the locked account that password belongs to; the callback gets a token.
     */
    public void checkNoMobileVerificationCode(final String mobile, final String code, final String password, final ICallbackResponse<String> callback) {
        postForString(HttpMgrUtils.alertUserEmailPhone, callback, "mobile", mobile, "code", code, "password", password);
    }

    public void resetNoMobilePassword(final String oldPassword, final String newPassword, final String newPasswordAgain, final ICallbackResponse<String> callback) {
        postForString(HttpMgrUtils.alertUserPassword, callback,
                "oldPassword", oldPassword, "newPassword", newPassword, "newPasswordAgain", newPasswordAgain);
    }

    // keyValues: name, value, name, value ... ; the callback gets the raw data string
    private void postForString(String url, final ICallbackResponse<String> callback, final String... keyValues) {
        HttpUtilsUp.post(new RequestParams<String>(url) {
            @Override
            public void initParams(Map<String, Object> params) {
                for (int i = 0; i + 1 < keyValues.length; i += 2) {
                    params.put(keyValues[i], keyValues[i + 1]);
                }
            }

            @Override
            public void onResponse(Response resp, String result) {
                callback.onResult(resp, result);
            }
        });
    }
}

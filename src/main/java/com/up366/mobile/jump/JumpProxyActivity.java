/*
 * Routes a scanned or linked string, taken from the launching intent's data, to the screen it
 * names. initIntent classifies it with JumpUtils.judgeUrlType and dispatches: book links open
 * BookStudyActivity directly, after a server lookup, or after logging in; plain web addresses open
 * CommonWebViewActivity; anything else shows a toast and closes. A progress dialog and an EventBus
 * registration span the activity's life, and the login branch finishes asynchronously through the
 * AuthLoginSuccess and AuthLoginFailed events. Every successful route ends in jump, which opens
 * MainActivity with the target on top and finishes this activity.
 */
package com.up366.mobile.jump;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.Response;
import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.main.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JumpProxyActivity extends BaseActivity {

    /**
     * Kept so onNantongUserLoginSuccess can still parse the book location once the asynchronous
     * login reports back.
     */
    private String jumpUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jump_proxy_activity_layout);
        showProgressDialog();
        // Registration happens before initIntent so that the login events raised by
        // onJumpToBookWithNantong are received.
        EventBusUtilsUp.register(this);
        initIntent();
    }

    private void initIntent() {
        String url = getIntent().getDataString();
        if (StringUtils.isEmptyOrNull(url)) {
            onJumpError("跳转信息为空...");
            return;
        }

        jumpUrl = url;
        switch (JumpUtils.judgeUrlType(url)) {
            case JumpUtils.JUMP_TO_BOOK_IMMEDIATELY:
                onJumpToBookImmediately(url);
                break;
            case JumpUtils.JUMP_TO_BOOK_WITH_TOKEN:
                onJumpToBookWithToken(url);
                break;
            case JumpUtils.JUMP_TO_WEBVIEW:
                onJumpToWebView(url);
                break;
            case JumpUtils.JUMP_JUST_COMMON_STR:
                onJumpJustStr(url);
                break;
            case JumpUtils.JUMP_TO_BOOK_FROM_NAN_TONG:
                onJumpToBookWithNantong(url);
                break;
            default:
                onJumpError("未知错误...");
        }
    }


    /**
     * 直接跳转
     */
    private void onJumpToBookImmediately(String url) {
        BookInfoStudy bookInfo = new BookInfoStudy();
        bookInfo.setCourseId(-1);
        bookInfo.setBookType(1);
        bookInfo.setBookId(JumpUtils.getBookIdFromURI(url));
        bookInfo.setJumpOpenChapter(JumpUtils.getChapterIdFromURI(url));
        bookInfo.setJumpOpenPage(JumpUtils.getPagerIdFromURI(url));

        Intent intent = new Intent(this, BookStudyActivity.class);
        intent.putExtra("book", bookInfo);
        jump(intent);
    }

    /**
     * 通过网络请求确定跳转
     */
    private void onJumpToBookWithToken(String url) {
        final String jumpToken = JumpUtils.getRequestParFromUrl(url);
        Auth.cur().getJumpMgr().getSkipPathFromWeb(jumpToken, new ICallbackResponse<String>() {
            @Override
            public void onResult(Response response, String data) {
                if (response.isError()) {
                    onJumpError("获取跳转信息失败...");
                } else {
                    // Book, chapter and page ids are read from the raw body via
                    // response.getResponse(); the data argument is not used.
                    JSONObject jsonObject = JSONObject.parseObject(response.getResponse());
                    BookInfoStudy bookInfo = new BookInfoStudy();
                    bookInfo.setCourseId(-1);
                    bookInfo.setBookType(1);
                    bookInfo.setBookId(jsonObject.getString("bookId"));
                    bookInfo.setJumpOpenChapter(jsonObject.getString("chapterId"));
                    bookInfo.setJumpOpenPage(jsonObject.getString("pageId"));

                    Intent intent = new Intent(JumpProxyActivity.this, BookStudyActivity.class);
                    intent.putExtra("book", bookInfo);
                    jump(intent);
                }
            }
        });

    }

    /**
     * 用URL中的用户名和固定密码登录后跳转到书籍
     */
    private void onJumpToBookWithNantong(String url) {
        String localUserName = Auth.getUserInfo().getUsername();
        String urlUserName = JumpUtils.getUserNameFromURI(url);
        String urlUserPassword = "<PASSWORD>";
        if (urlUserName == null) {
            urlUserName = "";
        }
        // When the URL's user is already the signed-in user, no login is needed. Otherwise doLogin
        // is started with that name and the fixed password held in this method, and the result
        // arrives later as an event. A missing username is treated as an empty string and compared
        // like any other.
        if (urlUserName.equals(localUserName) && Auth.isAuth()) {
            onNantongUserLoginSuccess();
        }else {
            Auth.mgr().doLogin(urlUserName, urlUserPassword, true);
        }
    }

    /**
     * 跳转到网页
     */
    private void onJumpToWebView(String url) {
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        jump(intent);
    }

    /**
     * 无法解析的字符串，提示错误
     */
    private void onJumpJustStr(String url) {
        onJumpError("无法解析的跳转路径：" + url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    //-------------------处理登录结果-----------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
        onNantongUserLoginSuccess();
    }

    /**
     * Both handlers run on the main thread for any login result posted while this activity is
     * registered; a failure sends the user to LoginActivity, still with MainActivity beneath it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginFailed event) {
        dismissProgressDialog();
        Intent intent = new Intent(this, LoginActivity.class);
        jump(intent);
    }

    private void onNantongUserLoginSuccess() {
        BookInfoStudy bookInfo = new BookInfoStudy();
        bookInfo.setCourseId(-1);
        bookInfo.setBookType(1);
        bookInfo.setBookId(JumpUtils.getBookIdFromURI(jumpUrl));
        bookInfo.setJumpOpenChapter(JumpUtils.getChapterIdFromURI(jumpUrl));
        bookInfo.setJumpOpenPage(JumpUtils.getPagerIdFromURI(jumpUrl));

        Intent intent = new Intent(this, BookStudyActivity.class);
        intent.putExtra("book", bookInfo);
        jump(intent);
    }


    /**
     * 跳转
     */
    private void jump(Intent intent) {
        // The array order puts MainActivity under the target, so leaving the target returns to the
        // main screen instead of this proxy, which is finished.
        dismissProgressDialog();
        Intent mainActI = new Intent(this, MainActivity.class);
        startActivities(new Intent[]{mainActI, intent});
        finish();
    }

    /**
     * Error paths only show the message and finish, so the user returns to whatever screen
     * launched this activity.
     */
    private void onJumpError(String errorInfo) {
        ToastUtils.show(errorInfo);
        finish();
    }

}

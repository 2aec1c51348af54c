/*
 * Exposes a bridge to report page scripts as jsCountObj: the page calls the @JavascriptInterface
 * methods, and callJSMethod runs script back in the same web view. Navigation, title and loading
 * calls go through ICallFragment to the owning HtmlCountFragment and on to CountFragment. Bridge
 * calls arrive off the main thread, so most UI-changing ones are posted to it. Server reads and
 * writes answer the page through HttpClient.onResponse, carrying the caller's session id and a
 * JSON object of code, info and data.
 */
package com.up366.mobile.course.count;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.PackageUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.mgr.CourseBookInfo;

import java.util.Map;
import java.util.Set;

public class HtmlCountJSInterface {

    private StudyPageWebView webView;
    private DataHelper dataHelper = new DataHelper();
    private final HtmlCountFragment.ICallFragment callFragment;

    public HtmlCountJSInterface(StudyPageWebView webView, HtmlCountFragment.ICallFragment callFragment) {
        this.webView = webView;
        this.callFragment = callFragment;
    }

    @JavascriptInterface
    public int saveData(String data, String dataId) {
        // The page passes data first, but the helper takes the id first. The return is 0 in every
        // case.
        dataHelper.saveData(dataId, data);
        return 0;
    }

    @JavascriptInterface
    public String loadData(String dataId) {
        return dataHelper.loadData(dataId);
    }

    @JavascriptInterface
    public int toast(String msg) {
        ToastUtils.show(msg);
        return 0;
    }

    @JavascriptInterface
    public void disableRefresh(int mode) {
        // Mode 0 enables pull-to-refresh and mode 1 disables it; any other value is ignored.
        if (mode == 0) {
            callFragment.disableRefresh(false);
        } else if (mode == 1) {
            callFragment.disableRefresh(true);
        }
    }

    @JavascriptInterface
    public String open(String url, int mode) {
        // A null task id means the new page clears the stored task and hides the statistic button.
        open(url, mode, null);
        return "open";
    }

    @JavascriptInterface
    public String open(String url, int mode, String taskId) {
        String urlStr = url;
        if (!url.startsWith("http")) { //传入的是一个相对路径
            if (url.startsWith("..")) {
                ToastUtils.show("url:" + url);
                return "noopen";
            } else if (url.startsWith("./")) {
                url = url.substring(2, url.length());
            }
            String reportDir = "/android_asset/report";
            String testDir = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "report");
            if (FileUtilsUp.isFileExists(testDir)) {
                reportDir = testDir;
                ToastUtils.show("加载测试版报告页面");
            }
            urlStr = "file://" + reportDir + "/" + url;
        }
        Logger.debug("-----------urlStr : " + urlStr);
        // The URL is copied into an effectively final variable because the lambda cannot capture
        // url, which is reassigned above.
        String targetUrl = urlStr;
        TaskUtils.postMainTask(() -> {
            // Mode 0 loads in this same web view; any other value opens a new stacked page that
            // carries the task id.
            if (mode == 0) { //在本界面跳转
                webView.loadUrlInQueue(targetUrl, 0);
            } else {  //新开一个界面
                callFragment.openNewPage(targetUrl, taskId);
            }
        });
        return "open";
    }

    @JavascriptInterface
    public String closePage() {
        TaskUtils.postMainTask(new Task() {
            @Override
            public void run() throws Exception {
                callFragment.closePage();
            }
        });
        return "close";
    }

    @JavascriptInterface
    public void requestDataFromServer(int sessionId, String url) {
        HttpUtilsUp.post(new RequestParams<String>(url) {
            @Override
            public void onResponse(Response resp, String result) {
                super.onResponse(resp, result);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", resp.getCode());
                jsonObject.put("info", resp.getInfo());
                // data is the raw result text, or "[]" when there is none. The whole object is
                // inserted as a script literal, e.g. session 3 gives HttpClient.onResponse(3,
                // {...}).
                jsonObject.put("data", result == null ? "[]" : result);
                callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
            }
        });
    }

    @JavascriptInterface
    public void submitDataForServer(int sessionId, String url, String data) {
        RequestParams<String> requestCommon = new RequestParams<String>(url) {
            @Override
            public void initParams(Map<String, Object> params) {
                // Each top-level field of the JSON data becomes a string parameter through
                // String.valueOf; data that parses to null adds no parameters.
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject != null) {
                    Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();
                    for (Map.Entry<String, Object> entry : entrySet) {
                        params.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }

            @Override
            public void onResponse(Response resp, String result) {
                super.onResponse(resp, result);
            }
        };
        // The request is queued as a type-6 batch upload log under a random id. The page is told
        // success at once with code 0, without waiting for the queued request.
        BatchUploadLog log = new BatchUploadLog(6, String.valueOf(Math.random()));
        log.addTask(requestCommon);
        Auth.cur().logMgr().addToBatchQuene(log);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 0);
        jsonObject.put("info", "success");
        jsonObject.put("data", "");
        callJSMethod("HttpClient.onResponse(%d, %s)", sessionId, jsonObject.toJSONString());
    }

    @JavascriptInterface
    public String getClientInfo() {
        String prefix = webView.getContext().getString(R.string.js_interface_client_info_prefix);
        // The result is a string resource prefix followed by the app's version name.
        return prefix + PackageUtils.getVersionName();
    }

    /**
     * 获取教材信息
     **/
    @JavascriptInterface
    public String getCourseBookInfo() {
        String result;
        CourseBookInfo bookInfo = callFragment.getBookInfo();
        if (bookInfo == null) {
            // Before any book is chosen, the page gets an empty JSON object.
            result = "{}";
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("courseId", bookInfo.getCourseId());
            jsonObject.put("bookId", bookInfo.getBookId());
            jsonObject.put("bookName", bookInfo.getBookName());
            jsonObject.put("categoryType", bookInfo.getCategoryType());
            jsonObject.put("specialFlag", bookInfo.getSpecialFlag());
            result = jsonObject.toJSONString();
        }
        return result;
    }

    @JavascriptInterface
    public boolean isAuthed() {
        return Auth.isAuth();
    }

    @JavascriptInterface
    public int getUserType() {
        return Auth.getUserInfo().getUtype();
    }

    @JavascriptInterface
    public int getUid() {
        return Auth.getUserInfo().getUid();
    }

    @JavascriptInterface
    public void updateTitle(String title, int showMenu) {
        callFragment.updateTitle(title, showMenu);
    }

    @JavascriptInterface
    public void showLoading(boolean show) {
        Logger.info("TAG - 2018/6/26 - HtmlCountJSInterface - showLoading - show = [" + show + "]");
        TaskUtils.postMainTask(() -> callFragment.showLoading(show));
    }

    public void callJSMethod(String jsMethod, Object... params) {
        // jsMethod is a String.format pattern, so any literal percent sign in it must be written
        // as %%.
        callJSMethod(String.format(jsMethod, params));
    }

    public void callJSMethod(String jsMethod) {
        webView.callJSMethod(jsMethod);
    }


}

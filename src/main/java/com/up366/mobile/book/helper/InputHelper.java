/*
 * Shows or hides the soft keyboard for a StudyPageWebView, and shows a native single-line input
 * dialog whose confirmed text is passed back to the page's JavaScript.
 */
package com.up366.mobile.book.helper;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.book.webview.StudyPageWebView;

public class InputHelper {
    private final StudyPageWebView webView;

    public InputHelper(StudyPageWebView webView) {
        this.webView = webView;
    }

    public void showIMM(boolean bMsg) {
        InputMethodManager imm = (InputMethodManager) webView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an InputMethodManager the request is only logged.
        if (imm == null) {
            Logger.error("TAG - 2018/5/27 AppInfoHelper showIMM imm == null");
        } else if (bMsg) { //显示键盘
            imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showInput(String oldText, String tip) {
        final EditText editor = new EditText(webView.getContext());
        editor.requestFocus();
        editor.setSingleLine();

        // Prefilled text keeps the cursor at its end.
        if (!StringUtils.isEmptyOrNull(oldText)) {
            editor.setText(oldText);
            editor.setSelection(oldText.length());
        }

        new AlertDialog.Builder(webView.getContext())
                .setTitle(StringUtils.isEmptyOrNull(tip) ? "请输入:" : tip)
                .setView(editor)
                .setPositiveButton("确定", (dialog1, which) -> {
                    String text = editor.getText().toString();
                    // Empty text sends nothing, and because the dialog has no cancel button,
                    // dismissing it also sends nothing.
                    if (!StringUtils.isEmptyOrNull(text)) {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.add("input");
                        jsonArray.add(text);
                        String jsArrStr = jsonArray.toJSONString();
                        // The array is serialized and its outer brackets stripped, leaving two
                        // JSON-escaped arguments. For example, text ab"c gives
                        // onInputCallBack("input","ab\"c").
                        webView.callJSMethod("onInputCallBack(%s)", jsArrStr.substring(1, jsArrStr.length() - 1));
                    }
                }).show();
    }
}

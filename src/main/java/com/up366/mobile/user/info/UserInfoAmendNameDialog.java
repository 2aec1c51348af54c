/*
 * Shows a full-screen dialog for editing one user field: the real name when Type is 1, or the
 * student number when Type is 2. show builds and labels the dialog. A text watcher then turns the
 * title bar's right-hand confirm text on or off as the input becomes non-empty or empty.
 * finishEditor attaches the confirm handler, which validates with isReal and submits through
 * Auth.cur().info(). On success it dismisses the dialog and requests person info again.
 */
package com.up366.mobile.user.info;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.event.RefreshUserInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.TitleBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoAmendNameDialog {
    /**
     * Type selects both the labels set here and the validation and submit path in finishEditor.
     * Other values keep the layout's own title and hint, and a confirm click then does nothing.
     */
    public static void show(Context context, final int Type) {
        final BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_user_info_amend_name_layout);

        TitleBarView barView = (TitleBarView) dialog.findViewById(R.id.title_bar);
        // Leaving through back also requests person info again, whether or not anything was saved.
        barView.setOnBackClickListener(view -> {
            dialog.dismiss();
            Auth.cur().info().fetchPersonInfo();
        });
        barView.setWindow(dialog.getWindow());
        barView.setUpStatusBarLightMode(true);
        dialog.showIfNot();

        final TextView rightTx = dialog.findViewById(R.id.rightText);
        TextView hintTx = dialog.findViewById(R.id.user_info_amend_name_hint);
        EditText nameEd = dialog.findViewById(R.id.user_info_amend_name_ev);
        switch (Type) {
            case 1:
                barView.setTitle("修改姓名");
                rightTx.setVisibility(View.VISIBLE);
                rightTx.setText("完成");
                rightTx.setTextColor(Color.parseColor("#999999"));
                rightTx.setTextSize(16);
                hintTx.setText("2-50个字符，支持中英文、数字间隔符");
                nameEd.setHint("请输入姓名");
                break;
            case 2:
                barView.setTitle("修改学号");
                rightTx.setVisibility(View.VISIBLE);
                rightTx.setText("完成");
                rightTx.setTextColor(Color.parseColor("#999999"));
                rightTx.setTextSize(16);
                hintTx.setText("6-20个字符，只支持数字与字母");
                nameEd.setHint("请输入学号");
                break;
        }

        nameEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit darkens the confirm text and calls finishEditor again, which
                // installs a fresh click listener. Clearing the field greys the text and makes it
                // non-clickable.
                if (s.toString().length() > 0) {
                    rightTx.setTextColor(Color.parseColor("#111111"));
                    finishEditor(nameEd, rightTx, Type, dialog);
                } else {
                    rightTx.setTextColor(Color.parseColor("#999999"));
                    rightTx.setClickable(false);
                }
            }
        });
    }


    /**
     * The field is read at click time, not when the listener is installed, so the latest edit is
     * what gets validated and sent.
     */
    private static void finishEditor(EditText edTx, TextView rightTx, final int type, final Dialog dialog) {
        rightTx.setClickable(true);
        rightTx.setOnClickListener((view) -> {
            switch (type) {
                case 1:
                    String result = "";
                    // The message string only acts as a flag: a non-empty value sends control to
                    // the toast below, which shows the same rule text.
                    if (!isReal(edTx.getText().toString(), 1)) {
                        result = "2-50个字符以内，支持中英文、数字间隔符";
                    }
                    if (StringUtils.isEmptyOrNull(result)) {
                        Auth.cur().info().userInfoAmendName(edTx.getText().toString(), (resp, info) -> {
                            if (resp.isError()) {
                                ToastUtils.show(resp.getInfo());
                            } else {
                                ToastUtils.show("修改成功");
                                // The cached user info takes the raw field text, including any
                                // whitespace that isReal stripped before matching. A
                                // RefreshUserInfo event carries it to listeners before the dialog
                                // closes.
                                Auth.getUserInfo().setRealname(edTx.getText().toString());
                                EventBusUtilsUp.post(new RefreshUserInfo(resp, Auth.getUserInfo()));
                                dialog.dismiss();
                                Auth.cur().info().fetchPersonInfo();
                            }
                        });
                    } else {
                        ToastUtils.show("2-50个字符以内，支持中英文、数字间隔符");
                    }
                    break;
                case 2:
                    String resultStudent = "";
                    if (!isReal(edTx.getText().toString(), 2)) {
                        resultStudent = "学号格式不对，仅支持6-20个字符,包括字母和数字";
                    }
                    if (StringUtils.isEmptyOrNull(resultStudent)) {
                        // Unlike the name path, a saved student number neither updates the cached
                        // user info nor posts a refresh event.
                        Auth.cur().info().userInfoAmendStudent(edTx.getText().toString(), (resp, info) -> {
                            if (resp.isError()) {
                                ToastUtils.show(resp.getInfo());
                            } else {
                                ToastUtils.show("修改成功");
                                dialog.dismiss();
                                Auth.cur().info().fetchPersonInfo();
                            }
                        });
                    } else {
                        ToastUtils.show("学号格式不对，仅支持6-20个字符，包括字母和数字");
                    }
                    break;
            }
        });
    }

    /**
     * Returns false for any type other than 1 or 2.
     */
    private static boolean isReal(String name, int type) {
        boolean is = false;
        if (type == 1) {
            // Whitespace is removed before matching, so "ab 12" becomes "ab12", four characters,
            // and passes the 2-50 length rule.
            name = name.replaceAll("\\s", "");
            Pattern realNamePattern;
            // Allowed characters are CJK ideographs U+4E00–U+9FA5, ASCII letters, digits and the
            // two dot characters. Anything else, such as a hyphen, fails the whole match.
            realNamePattern = Pattern.compile("[\u4e00-\u9fa5a-zA-Z0-9·•]{2,50}");
            Matcher matcher = realNamePattern.matcher(name);
            is = matcher.matches();
        } else if (type == 2) {
            Pattern realNamePattern;
            // matches() requires the whole string to fit, so "ab1234" passes while "ab12" (too
            // short) or "ab-1234" (hyphen) fails. Whitespace is not stripped on this path.
            realNamePattern = Pattern.compile("([a-zA-Z0-9]){6,20}$");
            Matcher matcher = realNamePattern.matcher(name);
            is = matcher.matches();
        }
        return is;
    }
}

/*
 * Full-screen dialog that finds a class by its code. The find link is enabled only while the code
 * field has text. A tap passes the code to findClassByCode: on success the item view gets the
 * result, and on error the no-data layout shows the server message or a default text; either way
 * the keyboard is hidden. The title-bar back posts RefreshUserInfo so the profile screen rebinds,
 * while the separate back view only dismisses.
 */
package com.up366.mobile.user.info;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.event.RefreshUserInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.user.views.UserInfoAmendClassCodeItemView;

public class UserInfoAmendClassCodeDialog {
    public static void show(Context context) {
        BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_user_info_amend_class_code_layout);

        TitleBarView barView = dialog.findViewById(R.id.title_bar);
        barView.setOnBackClickListener(view -> {
            dialog.dismiss();
            // Posting with null values makes UserInfoActivity treat it as success and re-read the
            // cached profile.
            EventBusUtilsUp.post(new RefreshUserInfo(null, null));
        });
        barView.setWindow(dialog.getWindow());
        barView.setUpStatusBarLightMode(true);

        UserInfoAmendClassCodeItemView itemLayout = dialog.findViewById(R.id.amend_class_code_item);
        itemLayout.setDialog(dialog);
        LinearLayout noDataLayout = dialog.findViewById(R.id.amend_class_code_nodata);
        TextView tipTextView = dialog.findViewById(R.id.tip_text_view);
        EditText inputEd = dialog.findViewById(R.id.amend_class_input_code);
        dialog.findViewById(R.id.back).setOnClickListener(view -> dialog.dismiss());
        dialog.showIfNot();
        TextView findTx = dialog.findViewById(R.id.amend_class_code_find);
        findTx.setOnClickListener(v -> {
            // The code is read at tap time and given both to the lookup and to setData, so the
            // item view gets the code that produced the result.
            String code = inputEd.getText().toString();
            Auth.cur().info().findClassByCode(code, (response, info) -> {
                if (!response.isError()) {
                    ViewUtil.gone(noDataLayout);
                    ViewUtil.visible(itemLayout);
                    itemLayout.setData(info, code);
                } else {
                    ViewUtil.visible(noDataLayout);
                    String errInfo = response.getInfo();
                    // An empty or null server message falls back to the default "class not found"
                    // text.
                    if (StringUtils.isEmptyOrNull(errInfo))
                        errInfo = "没有找到班级哦~";
                    tipTextView.setText(errInfo);
                    ViewUtil.gone(itemLayout);
                }
                //隐藏键盘
                InputMethodManager imm = ((InputMethodManager)   context.getSystemService(Context.INPUT_METHOD_SERVICE));
                // getSystemService can return null, so the keyboard is hidden only when the
                // manager exists.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(inputEd.getWindowToken(),0);
                }
            });
        });
        inputEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, including a space, enables the link. Until the first edit, its
                // state comes from the layout.
                if (s.toString().length() > 0) {
                    findTx.setEnabled(true);
                } else {
                    findTx.setEnabled(false);
                }
            }
        });
    }
}

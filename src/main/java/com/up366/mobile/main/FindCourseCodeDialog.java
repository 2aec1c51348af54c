/*
 * Builds and shows a full-screen dialog in which the user types a course code into the title bar,
 * searches for it and joins the course found. The title bar's right text works as the search
 * button, and a text watcher keeps it enabled only while the input is non-empty. A search result
 * switches the screen between the course item view and a no-data layout, and the item view keeps
 * the result data. The join button reads that stored data back, so it depends on an earlier
 * successful search.
 */
package com.up366.mobile.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.JoinCourseEvent;
import com.up366.mobile.common.event.OnBottomTabSelected;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.MainFindCourseCodeView;
import com.up366.mobile.common.views.TitleBarView;

public class FindCourseCodeDialog {
    public static void show(Context context) {
        BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_find_course_code_layout);
        TitleBarView titleBar = dialog.findViewById(R.id.title_bar);
        titleBar.binding.back.setOnClickListener(view -> {
            dialog.dismiss();
        });
        titleBar.setWindow(dialog.getWindow());
        titleBar.setUpStatusBarLightMode(true);
        titleBar.binding.input.setVisibility(View.VISIBLE);
        titleBar.binding.rightText.setVisibility(View.VISIBLE);
        titleBar.binding.rightText.setTextSize(14);
        titleBar.binding.rightText.setText("查找");
        // The first matching state wins: the negated enabled attribute maps to grey 0xFF555555 and
        // enabled maps to blue 0xFF007AFF. Because of setEnabled(false) below, the button starts
        // grey until text is typed.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_enabled},  // enabled
        };
        int[] colors = new int[]{
                0xFF555555,
                0xFF007AFF
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        titleBar.binding.rightText.setTextColor(colorStateList);
        titleBar.binding.rightText.setEnabled(false);

        // Shown before the result views are looked up; every lookup below goes through the layout
        // passed to dialog.create above.
        dialog.showIfNot();
        MainFindCourseCodeView itemLayout = dialog.findViewById(R.id.class_code_item);
        LinearLayout noDataLayout = dialog.findViewById(R.id.class_code_nodata);
        TextView errorTipInfo      = noDataLayout.findViewById(R.id.error_tip_info);
        EditText inputEd = titleBar.binding.input;
        inputEd.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            // Re-reads the whole field rather than using s, then enables the search text only when
            // that text is non-empty. The check is posted as a named task on the main thread.
            public void afterTextChanged(Editable s) {
                TaskUtils.postLazyTaskMain("afterTextChanged", () -> {
                    String text = inputEd.getText().toString();
                    if (StringUtils.isEmptyOrNull(text)) {
                        titleBar.binding.rightText.setEnabled(false);
                    } else {
                        titleBar.binding.rightText.setEnabled(true);
                    }
                });
            }
        });

        // Asks for the soft keyboard on the input 200 ms after the dialog is shown; a null input
        // service is skipped.
        TaskUtils.postMainTaskDelay(200, () -> {
            InputMethodManager inputManager = (InputMethodManager) inputEd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(inputEd, 0);
            }
        });

        TextView findTx = titleBar.binding.rightText;
        // Empty input is still guarded here with a toast, in addition to the disabled state set by
        // the watcher.
        findTx.setOnClickListener(view -> {
            String text = inputEd.getText().toString();
            if (StringUtils.isEmptyOrNull(text)) {
                ToastUtils.show("请先输入课程码！");
            } else {
                // On error, code 4 also shows a toast. Every error shows the no-data layout with
                // the server info, concatenated with "" so a null info prints "null", and hides
                // the item. On success the item is shown and keeps info for the join button.
                Auth.cur().course().findCourseByCode(text, (response, info) -> {
                    if(response.isError()) {
                        if(response.getCode() == 4) {
                            ToastUtils.show("没有相关课程，请确认课程码后重新输入");
                        }
                        ViewUtil.visible(noDataLayout);
                        errorTipInfo.setText(response.getInfo() + "");
                        ViewUtil.gone(itemLayout);
                    } else {
                        ViewUtil.gone(noDataLayout);
                        ViewUtil.visible(itemLayout);
                        itemLayout.setData(info);
                    }
                });
            }
        });

        // Reads the data stored on the item view by the last successful search or by the approval
        // branch below.
        itemLayout.findViewById(R.id.class_code_join_btn).setOnClickListener(view -> {
           Up366AppMonitor.onEvent(CustomEvent.课程码入口_查找);
           FindCourseCodeData data = itemLayout.getData();
           Auth.cur().course().courseCodeToJoinCourse(data.getCourseId(), data.getClassId(), (resp, result) -> {
                if (resp.isError()) {
                   ToastUtils.show(resp.getInfo());
                } else if (data.getIsApprove() == 1) {
                   data.approveStatus = 1;
                   itemLayout.setData(data);
                   DialogOk.showDialog("提示", "你已提交课程码，请留意消息通知,\n成功加入后，我们会通知你", "我知道了", v -> {
                   });
               } else if (data.getIsApprove() == 0) {
                   Auth.cur().course().fetchCourseList();
                   Auth.cur().course().fetchCourseStatList();
                   DialogOk.showDialog("提示", "恭喜你成功加入课程 \n好好学习，天天向上", "查看我的课程", v -> {
                       dialog.dismiss();
                       EventBusUtilsUp.post(new JoinCourseEvent());
                       EventBusUtilsUp.post(new OnBottomTabSelected(2));
                   });
               }
            });
        });
    }
}

/*
 * Row view for a student who has not submitted yet, with a button to send that student a reminder.
 * setData sets the button state from the end flag and the user's urge status. The source value
 * picks which name fields are shown, and it also decides whether the reminder goes out by homework
 * id or by activity id. Sending needs a network connection and goes through the current Auth
 * session.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.homework.HomeworkInfo;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.course.urged.db.UrgedUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class UrgedListNotFinishedListItemView extends FrameLayout {
    @ViewInject(R.id.hw_statistic_not_submit_name)
    TextView hwStuName;
    @ViewInject(R.id.hw_statistic_not_submit_img)
    ImageView hwStuImg;
    @ViewInject(R.id.hw_statistic_not_submit_urged)
    Button hwStuUrged;
    @ViewInject(R.id.hw_statistic_not_submit_account)
    TextView hwStuAccount;
    @ViewInject(R.id.hw_statistic_not_submit_act_name)
    TextView hwStuActName;
    UrgedUserInfo urgedUserInfo;
    private int from;
    private int courseId;
    private boolean hasEnd;
    private HomeworkInfo mHomework;

    public UrgedListNotFinishedListItemView(Context context) {
        super(context);
        init();
    }

    public UrgedListNotFinishedListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UrgedListNotFinishedListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.hw_statistic_not_submit_item, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces fill-parent width once attached, then asks for a layout so the new params take
        // effect.
        this.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setData(UrgedUserInfo urgedUserInfo, int from, boolean hasEnd) {
        this.urgedUserInfo = urgedUserInfo;
        this.from = from;
        this.hasEnd = hasEnd;
        initUrgedClick(urgedUserInfo);
        // The button is made visible first so a reused row doesn't stay hidden. After that: if the
        // work has ended the button is hidden; if isCanUrged is 0 it is enabled; otherwise it is
        // disabled.
        hwStuUrged.setVisibility(VISIBLE);
        if (urgedUserInfo.isCanUrged() == 0 && !this.hasEnd) {
            hwStuUrged.setEnabled(true);
        } else if (this.hasEnd) {
            hwStuUrged.setVisibility(GONE);
        } else {
            hwStuUrged.setEnabled(false);
        }
        // Source 1 shows real name and account. Sources 2 and 3 show only the real name in the
        // activity-name field. Any other value leaves the fields as they were.
        switch (this.from) {
            case 1:
                hwStuName.setText(urgedUserInfo.getRealName());
                hwStuAccount.setText(urgedUserInfo.getUsername());
                ViewUtil.visible(hwStuAccount);
                ViewUtil.visible(hwStuName);
                ViewUtil.invisible(hwStuActName);
                break;
            case 2:
            case 3:
                hwStuActName.setText(urgedUserInfo.getRealName());
                ViewUtil.invisible(hwStuAccount);
                ViewUtil.invisible(hwStuName);
                ViewUtil.visible(hwStuActName);
                break;
            default:
                break;
        }
        BitmapUtilsUp.display(hwStuImg, urgedUserInfo.getHeadPhoto(), R.drawable.me_default_head);
    }

    /**
     * A new listener is set on every setData call. It holds a one-element list of this row's user,
     * so each tap reminds only that student.
     */
    private void initUrgedClick(Object data) {
        final UrgedUserInfo info = (UrgedUserInfo) data;
        final List<UrgedUserInfo> urgedInfoList = new ArrayList<>();
        urgedInfoList.add(info);
        hwStuUrged.setOnClickListener(v -> {
            if (!NetworkUtilsUp.isConnected()) {
                ToastUtils.show("网络连接异常");
            } else {
                switch (from) {
                    case 1:
                        // Source 1 sends type "0" with the homework id. Sources 2 and 3 send type
                        // "1" with the activity id. Any other source sends nothing.
                        Auth.cur().urged().sendUrgedNotification("0", info.getHwId(),
                                getUrgedUserIdList(urgedInfoList), urgedInfoList);
                        break;
                    case 2:
                    case 3:
                        Auth.cur().urged().sendUrgedNotification("1", info.getActivityId(),
                                getUrgedUserIdList(urgedInfoList), urgedInfoList);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private String getTeacherName() {
        String teacherName = Auth.getUserInfo().getRealname();
        // Strips the two-character 老师 suffix if present, so a name ending in it loses those last
        // two characters.
        if (teacherName.endsWith("老师")) {
            teacherName = teacherName.substring(0, teacherName.length() - 2);
        }
        return teacherName;
    }

    private String getCourseName() {
        // Looks up the course by the stored courseId through the current session's course manager.
        CourseInfo courseInfo = Auth.cur().course().getCourseInfo(courseId);
        return courseInfo.getCourseName();
    }

    /**
     * Joins user ids, each followed by a semicolon. Ids 7 and 9 give "7;9;", and an empty list
     * gives "".
     */
    public String getUrgedUserIdList(List<UrgedUserInfo> userList) {
        StringBuilder sb = new StringBuilder();
        for (UrgedUserInfo userInfo : userList) {
            sb.append(userInfo.getuId()).append(";");
        }
        return sb.toString();
    }
}

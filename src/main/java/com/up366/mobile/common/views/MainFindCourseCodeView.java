/*
 * Shows one course found by a course code as a card with the course name, the lecturer name, and
 * either a join button or a status label. setData fills the texts and chooses between the button
 * and the label from the record's status and approval status. getData hands back the same record,
 * so the caller can later tell which course the view shows.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.main.FindCourseCodeData;

public class MainFindCourseCodeView extends LinearLayout{
    private FindCourseCodeData findCourseCodeData;
    private Button joinBtn;
    private TextView statusTx;
    private TextView courseName;
    private TextView className;

    public MainFindCourseCodeView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public MainFindCourseCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public MainFindCourseCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }
    /**
     * Inflates the layout into this LinearLayout, then looks up the four child views by id.
     * setData uses them directly, so every constructor must run this first.
     */
    private void initAttr(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        View.inflate(context, R.layout.main_find_course_code_view_layout, this);
        ViewUtils.inject(this);
        joinBtn=(Button)findViewById(R.id.class_code_join_btn);
        statusTx=(TextView)findViewById(R.id.class_code_status);
        courseName=(TextView)findViewById(R.id.class_code_class_name);
        className=(TextView)findViewById(R.id.class_code_college_name);
    }

    /**
     * Expects a non-null record. Status 1 branches on approval status: 0 shows only the join
     * button, while 1 and 2 hide the button and show the label with different texts. Status 2
     * hides the button and shows the ended label whatever the approval status is. Any other
     * status, or status 1 with an approval status outside 0 to 2, leaves visibility and label text
     * as they were, for example from an earlier setData on a reused view.
     */
    public void setData(FindCourseCodeData findCourseCodeData) {
        this.findCourseCodeData = findCourseCodeData;
        courseName.setText(findCourseCodeData.getCourseName());
        className.setText(findCourseCodeData.getLecturerName());
        if (findCourseCodeData.getStatus()==1){
            switch (findCourseCodeData.getApproveStatus()){
                case 0:
                    ViewUtil.gone(statusTx);
                    ViewUtil.visible(joinBtn);
                    break;
                case 1:
                    ViewUtil.gone(joinBtn);
                    statusTx.setVisibility(VISIBLE);
                    statusTx.setText("审核中");
                    break;
                case 2:
                    ViewUtil.gone(joinBtn);
                    statusTx.setVisibility(VISIBLE);
                    statusTx.setText("已加入");
                    break;
                default:
                    break;
            }
        }else if (findCourseCodeData.getStatus()==2){
                ViewUtil.gone(joinBtn);
                statusTx.setVisibility(VISIBLE);
                statusTx.setText("已结束");
        }
    }

    public FindCourseCodeData getData() {
        return findCourseCodeData;
    }
}

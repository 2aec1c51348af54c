/*
 * Header for a question's reply page, filled by setQuestionDetailInfo: poster photo, name, time,
 * resolved status, title, source page, content, view and reply counts, and image attachments.
 * Tapping the status asks for confirmation, then requests that the question be marked resolved.
 * The result returns as an EventQuestionSolve, which the view receives only while attached, since
 * it registers on attach and unregisters on detach. Tapping the source either posts
 * OnQueOpenHasExistsPage when that page is already the current book page, or opens
 * BookStudyActivity at the question's chapter and page.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.event.EventQuestionSolve;
import com.up366.mobile.common.event.OnQueOpenHasExistsPage;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AttachmentConvertUtils;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.mobile.course.question.modle.QuestionDetailInfo;
import com.up366.multimedia.views.AttachmentView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 问题回复页的头部
 */

public class QuestionReplayHeadView extends FrameLayout {
    @ViewInject(R.id.question_people_photo)
    private CircleImageView civPhoto;
    @ViewInject(R.id.question_name)
    private TextView tvName;
    @ViewInject(R.id.question_time)
    private TextView tvTime;
    @ViewInject(R.id.question_status)
    private TextView tvStatus;
    @ViewInject(R.id.question_title)
    private TextView tvTitle;
    @ViewInject(R.id.question_from)
    private TextView tvFrom;
    @ViewInject(R.id.question_content)
    private TextView tvContent;
    @ViewInject(R.id.question_see_num)
    private TextView tvSeeNum;
    @ViewInject(R.id.question_replay_num)
    private TextView tvReplayNum;
    @ViewInject(R.id.question_picture)
    private AttachmentView ivPic;
    /**
     * Last record passed to setQuestionDetailInfo. The click handlers and the resolve dialog read
     * its ids, so it must be set before any tap.
     */
    private QuestionDetailInfo data;

    public QuestionReplayHeadView(Context context) {
        super(context);
        init();
    }

    public QuestionReplayHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuestionReplayHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View.inflate(getContext(), R.layout.question_replay_head_view, this);
        ViewUtils.inject(this);
    }

    /**
     * Width is forced to MATCH_PARENT. Registering here pairs with unregistering in
     * onDetachedFromWindow, so a detached header receives no events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
        EventBusUtilsUp.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    /**
     * Expects a non-null record whose attachment list is also non-null.
     */
    public void setQuestionDetailInfo(QuestionDetailInfo questionDetailInfo){
        this.data = questionDetailInfo;
        BitmapUtilsUp.display(civPhoto, data.getHeadPhoto(), R.drawable.me_default_head);
        tvName.setText(data.getRealName());
        tvTime.setText(TimeUtilsApp.getCreateTime(data.getCreateTime()));
        // Status 1 hides the status label. Any other value shows it as resolved and disables it,
        // and a disabled view delivers no click, so the resolve dialog can't be opened again.
        if(data.getStatus() == 1){
            ViewUtil.gone(tvStatus);
        }else {
            tvStatus.setText("已解决");
            tvStatus.setEnabled(false);
        }
        tvTitle.setText(data.getSubject());
        // The source line shows only when the full path is non-empty; it is also the tap target
        // for opening the page.
        if(!StringUtils.isEmptyOrNull(data.getFullPath())){
            tvFrom.setVisibility(View.VISIBLE);
            tvFrom.setText(data.getFullPath());
        }else{
            tvFrom.setVisibility(View.GONE);
        }

        tvContent.setText(data.getContent());

        tvSeeNum.setText(String.valueOf(data.getViewNum()));
        tvReplayNum.setText(String.valueOf(data.getReplyNum()));
        List<ImageAttachInfo> attachments = data.getAttachmentUrl();
        // Attachments are converted by AttachmentConvertUtils.covert before being handed to the
        // AttachmentView; an empty list hides that view.
        if(attachments.size() > 0){
            ivPic.setData(AttachmentConvertUtils.covert(attachments));
            ViewUtil.visible(ivPic);
        }else{
            ViewUtil.gone(ivPic);
        }
    }

    @Event(value = {R.id.question_status, R.id.question_from},type = View.OnClickListener.class)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.question_status:
                showResolveDialog();
                break;
            case R.id.question_from:
                // Compares against the page the current user's book progress reports as open.
                // getPageId must be non-null, since equals is called on it.
                if(data.getPageId().equals(Auth.cur().bookProgress().getCurrentPageId())){
                    EventBusUtilsUp.post(new OnQueOpenHasExistsPage());
                }else {
                    // Otherwise builds a BookInfoStudy with book type 1, using the question's
                    // chapter and page as the jump target, and passes it as the "book" extra.
                    BookInfoStudy book = new BookInfoStudy();
                    book.setBookId(data.getBookId());
                    book.setBookType(1);
                    book.setJumpOpenChapter(data.getChapterId());
                    book.setJumpOpenPage(data.getPageId());
                    Intent intent = new Intent(getContext(), BookStudyActivity.class);
                    intent.putExtra("book", book);
                    getContext().startActivity(intent);
                }
                break;
        }
    }

    /**
     * Only the confirm button sends the request, and cancel does nothing. The label isn't changed
     * here but in onMessageEvent once the response arrives.
     */
    private void showResolveDialog(){
        DialogOkCancle.showDialog("友情提示", "确定设置为已解决？", "确定", 0, "取消", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.dialog_common_confirm:
                        Auth.cur().question().setQuestionSolve(data.getDiscussId());
                        break;
                }
            }
        });
    }

    /**
     * Delivered on the main thread, so the views can be touched directly. The event isn't matched
     * against this question's discussId, so any non-error response received while attached marks
     * this header resolved. An error leaves the label as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventQuestionSolve event) {
        if (!event.getResp().isError()) {
            tvStatus.setText("已解决");
            tvStatus.setEnabled(false);
        }
    }
}

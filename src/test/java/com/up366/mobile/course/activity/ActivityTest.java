package com.up366.mobile.course.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.views.CourseActivityShowItemView;
import com.up366.mobile.common.views.CourseActivityVotedResultItemView;
import com.up366.mobile.common.views.TAListItemView;
import com.up366.mobile.course.CourseMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityTest extends AppTestBase {

    private CourseMainActivity openActivities() {
        loginAs("teacher", "teach123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseMainActivity.class)
                .putExtra("id", 301).putExtra("name", "大学英语（一）").putExtra("page", 5);
        return Robolectric.buildActivity(CourseMainActivity.class, intent).setup().get();
    }

    @Test
    public void theListShowsEachTab() {
        CourseMainActivity main = openActivities();
        waitFor("the current activities", () -> texts(main).contains("下次课的讨论主题"));
        assertTrue(texts(main).contains("英语角作品展示"));
        assertFalse(texts(main).contains("期中复习安排"));
        main.findViewById(R.id.radioNoPublish).performClick();
        waitFor("the unpublished vote", () -> texts(main).contains("期中复习安排"));
        assertFalse(texts(main).contains("下次课的讨论主题"));
    }

    @Test
    public void aTeacherCreatesAVoteWithAPicture() throws Exception {
        loginAs("teacher", "teach123");
        ActVoteCreateActivity create = Robolectric.buildActivity(ActVoteCreateActivity.class,
                new Intent().putExtra("courseId", 301)).setup().get();
        ((EditText) create.findViewById(R.id.act_vote_create_title_et)).setText("春游去哪里");
        ((EditText) create.findViewById(R.id.act_vote_create_content_et)).setText("选一个地方");
        ((EditText) create.findViewById(R.id.act_vote_create_select1_et)).setText("公园");
        ViewGroup added = create.findViewById(R.id.act_vote_add_select_new_ll);
        ((EditText) ((ViewGroup) added.getChildAt(0)).getChildAt(0)).setText("山上");
        ((EditText) ((ViewGroup) added.getChildAt(1)).getChildAt(0)).setText("海边");
        pickFromAlbum(create, create.findViewById(R.id.act_vote_create_gridview));
        create.findViewById(R.id.act_vote_submit_btn).performClick();
        waitFor("the vote to be sent", create::isFinishing);
        JSONObject vote = activity("春游去哪里");
        assertEquals(3, vote.getJSONArray("options").size());
        assertEquals(1, vote.getIntValue("status"));
        HttpURLConnection picture = (HttpURLConnection) new URL(vote.getString("pictureUrl")).openConnection();
        assertEquals(200, picture.getResponseCode());
    }

    private JSONObject activity(String name) {
        for (Object o : server.table("activities"))
            if (name.equals(((JSONObject) o).getString("activityName"))) return (JSONObject) o;
        return null;
    }

    @Test
    public void anUnpublishedVoteIsEditedAndPublished() {
        CourseMainActivity main = openActivities();
        waitFor("the list", () -> texts(main).contains("英语角作品展示"));
        main.findViewById(R.id.radioNoPublish).performClick();
        waitFor("the unpublished vote", () -> texts(main).contains("期中复习安排"));
        find(main.getWindow().getDecorView(), TAListItemView.class, "期中复习安排").findViewById(R.id.act_item_normal).performClick();
        ActVoteCreateActivity edit = Robolectric.buildActivity(ActVoteCreateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText title = edit.findViewById(R.id.act_vote_create_title_et);
        waitFor("the vote's options", () -> "周五".equals(((EditText) ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.act_vote_add_select_new_ll)).getChildAt(0)).getChildAt(0)).getText().toString()));
        assertEquals("期中复习安排", title.getText().toString());
        title.setText("期中复习时间");
        edit.findViewById(R.id.act_vote_submit_publish_btn).performClick();
        waitFor("the vote to be published", edit::isFinishing);
        assertEquals(1, activity("期中复习时间").getIntValue("status"));
        assertEquals("100003", activity("期中复习时间").getString("activityId"));
    }

    @Test
    public void aTeacherSavesANewShow() {
        CourseMainActivity main = openActivities();
        waitFor("the list", () -> texts(main).contains("英语角作品展示"));
        ActShowCreateActivity create = Robolectric.buildActivity(ActShowCreateActivity.class,
                new Intent().putExtra("courseId", 301)).setup().get();
        ((EditText) create.findViewById(R.id.act_show_create_title_et)).setText("我的周末");
        ((EditText) create.findViewById(R.id.act_show_create_content_et)).setText("拍一张周末的照片");
        create.findViewById(R.id.act_show_publish_cb).performClick();
        create.findViewById(R.id.act_show_submit_btn).performClick();
        waitFor("the show to be saved", create::isFinishing);
        assertEquals(1, activity("我的周末").getIntValue("activityType"));
        assertEquals(0, activity("我的周末").getIntValue("status"));
    }

    @Test
    public void aVoteShowsItsResultsAndWhoVoted() {
        CourseMainActivity main = openActivities();
        waitFor("the vote", () -> texts(main).contains("下次课的讨论主题"));
        find(main.getWindow().getDecorView(), TAListItemView.class, "下次课的讨论主题").findViewById(R.id.act_item_normal).performClick();
        ActivityVoteActivity vote = Robolectric.buildActivity(ActivityVoteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("the results", () -> texts(vote).contains("校园生活"));
        assertTrue(texts(vote).contains("共1票"));
        find(vote.getWindow().getDecorView(), CourseActivityVotedResultItemView.class, "校园生活").performClick();
        ActivityVotePeopleActivity people = Robolectric.buildActivity(ActivityVotePeopleActivity.class, shadowOf(vote).getNextStartedActivity()).setup().get();
        waitFor("the voter", () -> texts(people).contains("李明"));
        assertTrue(texts(people).contains("投票人数1/2"));
    }

    @Test
    public void aShowListsItsRepliesAndTakesALike() {
        CourseMainActivity main = openActivities();
        waitFor("the show", () -> texts(main).contains("英语角作品展示"));
        find(main.getWindow().getDecorView(), TAListItemView.class, "英语角作品展示").findViewById(R.id.act_item_normal).performClick();
        ActivityShowActivity show = Robolectric.buildActivity(ActivityShowActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("the reply", () -> texts(show).contains("Hello, I am Li Ming."));
        View reply = find(show.getWindow().getDecorView(), CourseActivityShowItemView.class, "Hello, I am Li Ming.");
        assertTrue(texts(reply).contains("1"));
        reply.findViewById(R.id.replay_like_num).performClick();
        waitFor("the like", () -> texts(reply).contains("2"));
        assertTrue(activity("英语角作品展示").getJSONArray("replies").getJSONObject(0).getJSONArray("likes").contains(1001));
    }

    @Test
    public void aTeacherDeletesAnUnpublishedVote() {
        CourseMainActivity main = openActivities();
        waitFor("the list", () -> texts(main).contains("英语角作品展示"));
        main.findViewById(R.id.radioNoPublish).performClick();
        waitFor("the unpublished vote", () -> texts(main).contains("期中复习安排"));
        find(main.getWindow().getDecorView(), TAListItemView.class, "期中复习安排").findViewById(R.id.act_list_item_delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm).performClick();
        waitFor("the vote to go", () -> !texts(main).contains("期中复习安排"));
        assertNull(activity("期中复习安排"));
    }

    @Test
    public void aVoteNeedsItsFieldsAndReportsTheServersRefusal() {
        loginAs("teacher", "teach123");
        ActVoteCreateActivity create = Robolectric.buildActivity(ActVoteCreateActivity.class,
                new Intent().putExtra("courseId", 999)).setup().get();
        create.findViewById(R.id.act_vote_submit_btn).performClick();
        waitFor("the field check", () -> "标题不能为空\n内容不能为空\n选项不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) create.findViewById(R.id.act_vote_create_title_et)).setText("春游去哪里");
        ((EditText) create.findViewById(R.id.act_vote_create_content_et)).setText("选一个地方");
        ((EditText) create.findViewById(R.id.act_vote_create_select1_et)).setText("公园");
        ViewGroup added = create.findViewById(R.id.act_vote_add_select_new_ll);
        ((ViewGroup) added.getChildAt(0)).getChildAt(1).performClick();
        ((EditText) ((ViewGroup) added.getChildAt(0)).getChildAt(0)).setText("山上");
        tap(create.findViewById(R.id.act_vote_submit_btn));
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交失败"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("课程不存在"));
        assertFalse(create.isFinishing());
    }

    @Test
    public void aTeacherEndsAShowAndCopiesItWithANewEndTime() {
        CourseMainActivity main = openActivities();
        waitFor("the show", () -> texts(main).contains("英语角作品展示"));
        find(main.getWindow().getDecorView(), TAListItemView.class, "英语角作品展示").findViewById(R.id.act_list_item_over_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm).performClick();
        waitFor("the show to end", () -> !texts(main).contains("英语角作品展示"));
        main.findViewById(R.id.radioOld).performClick();
        waitFor("the ended show", () -> texts(main).contains("英语角作品展示"));
        tap(find(main.getWindow().getDecorView(), TAListItemView.class, "英语角作品展示").findViewById(R.id.act_list_item_copy_tv));
        ActShowCreateActivity copy = Robolectric.buildActivity(ActShowCreateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText title = copy.findViewById(R.id.act_show_create_title_et);
        waitFor("the show's fields", () -> "英语角作品展示".equals(title.getText().toString()));
        title.setText("英语角作品展示（二）");
        tap(copy.findViewById(R.id.act_show_submit_btn));
        waitFor("the end time check", () -> "结束时间必须大于当前时间".equals(ShadowToast.getTextOfLatestToast()));
        tap(copy.findViewById(R.id.act_show_over_time_date_tv));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(copy.findViewById(R.id.act_show_submit_btn));
        waitFor("the copy to be sent", copy::isFinishing);
        assertEquals(1, activity("英语角作品展示（二）").getIntValue("status"));
        assertEquals(2, activity("英语角作品展示").getIntValue("status"));
    }
}

/*
 * Robolectric tests drive the course question screens as a logged-in teacher, then check what the
 * test server's discussions table holds after each action. openQuestions starts the course main
 * activity on its questions page, and openFirstQuestion builds on it by clicking the first
 * question's row and building the replay activity from the intent the main activity recorded.
 * openInvites does the same for the member list that the ask page starts for a result. Started
 * activities are only recorded by Robolectric, not run, so each test builds them from the recorded
 * intents. Results go back to the asking activity by hand through receiveResult.
 */
package com.up366.mobile.course.question;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.views.CourseQuestionPeopleItemView;
import com.up366.mobile.common.views.QuestionReplayItemView;
import com.up366.mobile.common.views.TQListItemView;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.multimedia.views.PictureVideoGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionTest extends AppTestBase {

    /**
     * Starts the course main activity for course 301 with page extra 4, which shows the question
     * list, and runs it through create, start and resume with setup(). It returns only after the
     * first question's title has appeared and outstanding requests have finished, so the callers
     * start from a settled list.
     */
    private CourseMainActivity openQuestions() {
        loginAs("teacher", "teach123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseMainActivity.class)
                .putExtra("id", 301).putExtra("name", "大学英语（一）").putExtra("page", 4);
        CourseMainActivity main = Robolectric.buildActivity(CourseMainActivity.class, intent).setup().get();
        waitFor("the questions", () -> texts(main).contains("greet 和 meet 有什么区别？"));
        // The first tab loads twice (on its first show and on resume): both answers come in first.
        waitForRequests();
        return main;
    }

    /**
     * Opens the greet/meet question's replay page from the list. The page holds more than three
     * items once loaded, and the later picture-reply test counts on that baseline when it waits
     * for more than four.
     */
    private QuestionReplayActivity openFirstQuestion() {
        CourseMainActivity main = openQuestions();
        find(main.getWindow().getDecorView(), TQListItemView.class, "greet 和 meet 有什么区别？")
                .findViewById(R.id.que_list_item_ll).performClick();
        QuestionReplayActivity replay = Robolectric.buildActivity(QuestionReplayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = replay.findViewById(R.id.recycleView);
        waitFor("the replies", () -> list.getAdapter().getItemCount() > 3);
        // A RecyclerView only has views for rows in its window, so the last reply's text can only
        // be found after scrolling it into view.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("the replies on screen", () -> texts(replay).contains("greet 是打招呼，meet 是见面。"));
        return replay;
    }

    /**
     * Scans the server's discussions table for the row whose discussId matches and returns null
     * when there is none; the question-delete test relies on that null.
     */
    private JSONObject discussion(String id) {
        for (Object o : server.table("discussions"))
            if (id.equals(((JSONObject) o).getString("discussId"))) return (JSONObject) o;
        return null;
    }

    @Test
    public void theListShowsAllOrThoseAskingMe() {
        CourseMainActivity main = openQuestions();
        assertTrue(texts(main).contains("Unit 2 的作业什么时候交？"));
        // The ask-me filter has to drop the Unit 2 question and keep the greet/meet one, so both
        // halves of the wait condition matter.
        main.findViewById(R.id.radioAskMe).performClick();
        waitFor("the questions asking me", () -> !texts(main).contains("Unit 2 的作业什么时候交？")
                && texts(main).contains("greet 和 meet 有什么区别？"));
    }

    @Test
    public void aTeacherRepliesWithAPicture() throws Exception {
        QuestionReplayActivity replay = openFirstQuestion();
        replay.findViewById(R.id.replay_add_pic).performClick();
        // The picture is picked into the reply's picture grid before the text is set and the reply
        // is sent.
        pickFromAlbum(replay, replay.findViewById(R.id.replay_pic));
        ((EditText) replay.findViewById(R.id.replay_content_et)).setText("看这张图");
        replay.findViewById(R.id.replay_submit).performClick();
        waitFor("the reply to be sent", () -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = replay.findViewById(R.id.recycleView);
        // More than four items means one more than the more-than-three that openFirstQuestion
        // waited for, so the new reply has arrived.
        waitFor("the new reply", () -> list.getAdapter().getItemCount() > 4);
        list.scrollToPosition(2);
        waitFor("the new reply on screen", () -> texts(list).contains("看这张图"));
        // The new reply is the second entry (index 1) in the question's replies, after the reply
        // already there. uid 1001 is the logged-in teacher, the same uid the like test finds in a
        // reply's likes.
        JSONObject reply = discussion("ds00000001").getJSONArray("replies").getJSONObject(1);
        assertEquals(1001, reply.getIntValue("uid"));
        // attachmentUrl holds a JSON array as a string; the first element's pictureUrl is fetched
        // over HTTP, and a 200 shows that the uploaded picture is stored on the server.
        String picture = JSONArray.parseArray(reply.getString("attachmentUrl")).getJSONObject(0).getString("pictureUrl");
        assertEquals(200, ((HttpURLConnection) new URL(picture).openConnection()).getResponseCode());
    }

    @Test
    public void aReplySentWhileEditingItsPictureLeavesThePictureBarUsable() throws Exception {
        QuestionReplayActivity replay = openFirstQuestion();
        replay.findViewById(R.id.replay_add_pic).performClick();
        PictureVideoGridView grid = replay.findViewById(R.id.replay_pic);
        pickFromAlbum(replay, grid);
        // The teacher long-presses the picture (edit mode), sends the reply and opens the picture
        // bar again.
        grid.getChildAt(0).performLongClick();
        ((EditText) replay.findViewById(R.id.replay_content_et)).setText("看这张图");
        replay.findViewById(R.id.replay_submit).performClick();
        waitFor("the reply to be sent", () -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        replay.findViewById(R.id.replay_add_pic).performClick();
        // The grid is checked only once it is shown and has no pending layout, so the check sees
        // the bar as it is after reopening.
        waitFor("the emptied picture bar laid out", () -> grid.isShown() && !grid.isLayoutRequested());
        // The picture list must be empty after sending, even though the picture was left in edit
        // mode.
        assertTrue(grid.getDatas().isEmpty());
    }

    @Test
    public void aReplyIsLikedAndDeletedByItsWriter() {
        QuestionReplayActivity replay = openFirstQuestion();
        // The reply row is found by its text before the like is tapped.
        QuestionReplayItemView item = find(replay.getWindow().getDecorView(), QuestionReplayItemView.class, "greet 是打招呼，meet 是见面。");
        item.findViewById(R.id.replay_like_num).performClick();
        RecyclerView list = replay.findViewById(R.id.recycleView);
        // Each poll scrolls to the end again, because the list may reload and change its item
        // count. The liked row is then found by the text "2", the like count expected after the
        // teacher's like.
        waitFor("the liked reply", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return find(list, QuestionReplayItemView.class, "2") != null;
        });
        find(list, QuestionReplayItemView.class, "2").performLongClick();
        // The long press opens a confirm dialog, and the deletion happens only after its confirm
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm).performClick();
        waitFor("the reply to go", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // A deleted reply stays in the list as a row with the deleted-message text instead of
            // vanishing.
            return texts(list).contains("本条信息已被删除");
        });
        // On the server the reply is flagged with delFlag 1, not removed, and its likes still hold
        // the teacher's uid 1001.
        JSONObject reply = discussion("ds00000001").getJSONArray("replies").getJSONObject(0);
        assertEquals(1, reply.getIntValue("delFlag"));
        assertTrue(reply.getJSONArray("likes").contains(1001));
    }

    @Test
    public void aTeacherDeletesAQuestion() {
        CourseMainActivity main = openQuestions();
        find(main.getWindow().getDecorView(), TQListItemView.class, "Unit 2 的作业什么时候交？")
                .findViewById(R.id.que_list_item_delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm).performClick();
        waitFor("the question to go", () -> !texts(main).contains("Unit 2 的作业什么时候交？"));
        // Unlike a reply, a deleted question leaves the discussions table altogether, so the
        // lookup returns null.
        assertNull(discussion("ds00000002"));
    }

    @Test
    public void aQuestionAboutABookPageInvitesAStudent() {
        loginAs("teacher", "teach123");
        // The book, chapter, page and fullName extras tie the question to a book page; fullName
        // shows up in the header after the "来自：" prefix.
        QuestionAskActivity ask = Robolectric.buildActivity(QuestionAskActivity.class, new Intent()
                .putExtra("courseId", 301).putExtra("bookId", "bk00000001").putExtra("chapterId", "ch00000101")
                .putExtra("pageId", "pg00010101").putExtra("fullName", "Unit 1 Greetings / Text A")).setup().get();
        assertTrue(texts(ask).contains("来自：Unit 1 Greetings / Text A"));
        ask.findViewById(R.id.askPeople).performClick();
        // The invite list is started for a result. Its request intent is kept so that
        // receiveResult below can match it to that request.
        Intent invite = shadowOf(ask).getNextStartedActivityForResult().intent;
        QuestionPeopleActivity people = Robolectric.buildActivity(QuestionPeopleActivity.class, invite).setup().get();
        waitFor("the members", () -> texts(people).contains("张华"));
        ((EditText) people.findViewById(R.id.search_edit)).setText("zh");
        waitFor("the search", () -> !texts(people).contains("李明"));
        find(people.getWindow().getDecorView(), CourseQuestionPeopleItemView.class, "张华").performClick();
        people.findViewById(R.id.rightText).performClick();
        shadowOf(ask).receiveResult(invite, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        ((EditText) ask.findViewById(R.id.askTitle)).setText("Text A 怎么读？");
        // After the invite comes back, the content field gains an "@" mention of the chosen
        // member, and the question text is appended after it.
        waitFor("the content", () -> ((EditText) ask.findViewById(R.id.askContent)).getText().toString().contains("@张华"));
        ((EditText) ask.findViewById(R.id.askContent)).append("请读一遍");
        waitFor("the submit button", () -> ask.findViewById(R.id.submit).isEnabled());
        ask.findViewById(R.id.submit).performClick();
        waitFor("the question to be sent", ask::isFinishing);
        // The new question is found by its subject. If no row matches, asked stays null and the
        // first assertion fails with a NullPointerException.
        JSONObject asked = null;
        for (Object o : server.table("discussions"))
            if ("Text A 怎么读？".equals(((JSONObject) o).getString("subject"))) asked = (JSONObject) o;
        assertEquals("pg00010101", asked.getString("pageId"));
        // A single invited member is stored as an array of one uid string, here ["2002"].
        assertEquals("[\"2002\"]", asked.getJSONArray("invites").toJSONString());
        // The stored content is only the typed text, not the mention, with any whitespace around
        // it trimmed off by the check.
        assertEquals("请读一遍", asked.getString("content").trim());
    }

    /**
     * Clicks the invite button on the given ask activity, builds the member list from the intent
     * it started for a result, and returns once the members have loaded.
     */
    private QuestionPeopleActivity openInvites(QuestionAskActivity ask) {
        ask.findViewById(R.id.askPeople).performClick();
        QuestionPeopleActivity people = Robolectric.buildActivity(QuestionPeopleActivity.class,
                shadowOf(ask).getNextStartedActivityForResult().intent).setup().get();
        waitFor("the members", () -> texts(people).contains("张华"));
        return people;
    }

    @Test
    public void askingNeedsTitleAndContentAndCanInviteAllMembers() {
        loginAs("teacher", "teach123");
        QuestionAskActivity ask = Robolectric.buildActivity(QuestionAskActivity.class, new Intent().putExtra("courseId", 301)).setup().get();
        // Without page extras, the ask page shows no "来自" source line.
        assertFalse(texts(ask).toString().contains("来自"));
        ((EditText) ask.findViewById(R.id.askTitle)).setText("下周停课吗？");
        // The main looper is run one second ahead, so that any delayed update has happened; with
        // only a title set, submit must still be disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ask.findViewById(R.id.submit).isEnabled());
        QuestionPeopleActivity people = openInvites(ask);
        // Choosing the all-members row, instead of one student, invites the whole course.
        find(people.getWindow().getDecorView(), CourseQuestionPeopleItemView.class, "全体成员").performClick();
        people.findViewById(R.id.rightText).performClick();
        shadowOf(ask).receiveResult(people.getIntent(), Activity.RESULT_OK, shadowOf(people).getResultIntent());
        // Submit becomes enabled once the returned invite fills the content, so title and content
        // are both needed.
        waitFor("the content", () -> ask.findViewById(R.id.submit).isEnabled());
        ask.findViewById(R.id.submit).performClick();
        waitFor("the question to be sent", ask::isFinishing);
        JSONObject asked = null;
        for (Object o : server.table("discussions"))
            if ("下周停课吗？".equals(((JSONObject) o).getString("subject"))) asked = (JSONObject) o;
        // Inviting all members stores both students' uids, 2001 and 2002, as numbers in the
        // invites array.
        assertEquals("[2001,2002]", asked.getJSONArray("invites").toJSONString());
    }

    @Test
    public void aMemberWithoutANameIsListedToo() {
        // A course member has not filled in a real name: the invite list still shows all members,
        // that one too.
        server.table("users").add(JSONObject.parseObject("{\"uid\":2003,\"username\":\"student3\",\"realname\":\"\",\"utype\":102}"));
        ((JSONObject) server.table("courses").get(0)).getJSONArray("students").add(2003);
        loginAs("teacher", "teach123");
        QuestionPeopleActivity people = openInvites(Robolectric.buildActivity(QuestionAskActivity.class,
                new Intent().putExtra("courseId", 301)).setup().get());
        // Four member rows have to be shown, counting the added member with no name.
        assertEquals(4, views(people.getWindow().getDecorView(), CourseQuestionPeopleItemView.class).size());
    }

    @Test
    public void theLetterBarJumpsToAMember() {
        loginAs("teacher", "teach123");
        QuestionPeopleActivity people = openInvites(Robolectric.buildActivity(QuestionAskActivity.class,
                new Intent().putExtra("courseId", 301)).setup().get());
        View bar = people.findViewById(R.id.quick_bar);
        // Robolectric does not draw views on its own, so the letter bar is drawn once into an
        // off-screen bitmap of its own size before it is touched.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // A press at x 5 on the bar's last pixel row (height - 1) hits its bottom end, and the
        // page then has to show "Z".
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 1, 0));
        assertTrue(texts(people).contains("Z"));
    }
}

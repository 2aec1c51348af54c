package com.up366.mobile.course.activity;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.database.MatrixCursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.views.TAListItemView;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.multimedia.activity.AlbumActivity;
import com.up366.multimedia.views.PictureVideoGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** A picture on the device: a JPEG file listed in the MediaStore. */
    private static File albumPicture() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/campus.jpg");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        cursor.addRow(new Object[]{1, "camera", file.getPath(), 1, "Camera"});
        Robolectric.buildContentProvider(MediaRows.class).create(MediaStore.AUTHORITY).get().rows = cursor;
        return file;
    }

    /** The device's media store, holding the given rows. */
    public static class MediaRows extends ContentProvider {
        Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the grid's add tile, picks "相册选取" and the first picture in the album. */
    private static void pickFromAlbum(android.app.Activity host, PictureVideoGridView grid) throws Exception {
        albumPicture();
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView items = findList(sheet.getWindow().getDecorView());
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView pictures = album.findViewById(com.afollestad.materialcamera.R.id.myGrid);
        pictures.getChildAt(0).performClick();
        album.findViewById(com.afollestad.materialcamera.R.id.album_finish_button).performClick();
        waitFor("the picture in the grid", () -> grid.getDatas().size() == 1);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void aTeacherCreatesAVoteWithAPicture() throws Exception {
        loginAs("teacher", "teach123");
        ActVoteCreateActivity create = Robolectric.buildActivity(ActVoteCreateActivity.class,
                new Intent().putExtra("courseId", 301)).setup().get();
        ((EditText) create.findViewById(R.id.act_vote_create_title_et)).setText("春游去哪里");
        ((EditText) create.findViewById(R.id.act_vote_create_content_et)).setText("选一个地方");
        ((EditText) create.findViewById(R.id.act_vote_create_select1_et)).setText("公园");
        android.view.ViewGroup added = create.findViewById(R.id.act_vote_add_select_new_ll);
        ((EditText) ((android.view.ViewGroup) added.getChildAt(0)).getChildAt(0)).setText("山上");
        ((EditText) ((android.view.ViewGroup) added.getChildAt(1)).getChildAt(0)).setText("海边");
        pickFromAlbum(create, create.findViewById(R.id.act_vote_create_gridview));
        create.findViewById(R.id.act_vote_submit_btn).performClick();
        waitFor("the vote to be sent", create::isFinishing);
        JSONObject vote = null;
        for (Object o : server.table("activities"))
            if ("春游去哪里".equals(((JSONObject) o).getString("activityName"))) vote = (JSONObject) o;
        assertEquals(3, vote.getJSONArray("options").size());
        assertEquals(1, vote.getIntValue("status"));
        HttpURLConnection picture = (HttpURLConnection) new URL(vote.getString("pictureUrl")).openConnection();
        assertEquals(200, picture.getResponseCode());
    }

    /** The first view of the type under root whose texts hold the text. */
    private static <T extends View> T row(View root, Class<T> type, String text) {
        if (type.isInstance(root) && texts(root).contains(text)) return type.cast(root);
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = row(((android.view.ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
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
        row(main.getWindow().getDecorView(), TAListItemView.class, "期中复习安排").findViewById(R.id.act_item_normal).performClick();
        ActVoteCreateActivity edit = Robolectric.buildActivity(ActVoteCreateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText title = edit.findViewById(R.id.act_vote_create_title_et);
        waitFor("the vote's options", () -> "周五".equals(((EditText) ((android.view.ViewGroup) ((android.view.ViewGroup) edit.findViewById(R.id.act_vote_add_select_new_ll)).getChildAt(0)).getChildAt(0)).getText().toString()));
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
        row(main.getWindow().getDecorView(), TAListItemView.class, "下次课的讨论主题").findViewById(R.id.act_item_normal).performClick();
        ActivityVoteActivity vote = Robolectric.buildActivity(ActivityVoteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("the results", () -> texts(vote).contains("校园生活"));
        assertTrue(texts(vote).contains("共1票"));
        row(vote.getWindow().getDecorView(), com.up366.mobile.common.views.CourseActivityVotedResultItemView.class, "校园生活").performClick();
        ActivityVotePeopleActivity people = Robolectric.buildActivity(ActivityVotePeopleActivity.class, shadowOf(vote).getNextStartedActivity()).setup().get();
        waitFor("the voter", () -> texts(people).contains("李明"));
        assertTrue(texts(people).contains("投票人数1/2"));
    }

    @Test
    public void aShowListsItsRepliesAndTakesALike() {
        CourseMainActivity main = openActivities();
        waitFor("the show", () -> texts(main).contains("英语角作品展示"));
        row(main.getWindow().getDecorView(), TAListItemView.class, "英语角作品展示").findViewById(R.id.act_item_normal).performClick();
        ActivityShowActivity show = Robolectric.buildActivity(ActivityShowActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("the reply", () -> texts(show).contains("Hello, I am Li Ming."));
        View reply = row(show.getWindow().getDecorView(), com.up366.mobile.common.views.CourseActivityShowItemView.class, "Hello, I am Li Ming.");
        assertTrue(texts(reply).contains("1"));
        reply.findViewById(R.id.replay_like_num).performClick();
        waitFor("the like", () -> texts(reply).contains("2"));
        assertTrue(activity("英语角作品展示").getJSONArray("replies").getJSONObject(0).getJSONArray("likes").contains(1001));
    }

    @Test
    public void aTeacherEndsAndDeletesActivities() {
        CourseMainActivity main = openActivities();
        waitFor("the show", () -> texts(main).contains("英语角作品展示"));
        row(main.getWindow().getDecorView(), TAListItemView.class, "英语角作品展示").findViewById(R.id.act_list_item_over_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm).performClick();
        waitFor("the show to leave the current tab", () -> !texts(main).contains("英语角作品展示"));
        assertEquals(2, activity("英语角作品展示").getIntValue("status"));
        main.findViewById(R.id.radioNoPublish).performClick();
        waitFor("the unpublished vote", () -> texts(main).contains("期中复习安排"));
        row(main.getWindow().getDecorView(), TAListItemView.class, "期中复习安排").findViewById(R.id.act_list_item_delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm).performClick();
        waitFor("the vote to go", () -> !texts(main).contains("期中复习安排"));
        assertEquals(null, activity("期中复习安排"));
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
        android.view.ViewGroup added = create.findViewById(R.id.act_vote_add_select_new_ll);
        ((android.view.ViewGroup) added.getChildAt(0)).getChildAt(1).performClick();
        ((EditText) ((android.view.ViewGroup) added.getChildAt(0)).getChildAt(0)).setText("山上");
        tap(create.findViewById(R.id.act_vote_submit_btn));
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交失败"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("课程不存在"));
        assertFalse(create.isFinishing());
    }
}

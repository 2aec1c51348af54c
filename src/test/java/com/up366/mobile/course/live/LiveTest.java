/*
 * Tests the student's live class screen: the lists of current, coming and past classes, entering a
 * class on air, the refusals, and playing a recording part by part. lives() logs in and opens
 * LiveActivity from the main screen. live() returns a server record, so a test can change a class
 * after the list loaded. Player tests register media info for each stream URL with
 * ShadowMediaPlayer before building LivePlayActivity, so that Robolectric's media player can
 * prepare those sources.
 */
package com.up366.mobile.course.live;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live classes of the user's courses: the list, watching a class live and watching a recording. */
@Config(qualifiers = "h2000dp")
public class LiveTest extends AppTestBase {

    /**
     * Returns once the class on air is listed, so callers can tap its enter button at once.
     */
    private LiveActivity lives() {
        loginAs("student", "study123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the course list", () -> texts(main).contains("直播课"));
        tap(main.findViewById(R.id.living_view_ll));
        LiveActivity lives = startedBy(main);
        waitFor("the live classes", () -> texts(lives).contains("Unit 1 直播答疑"));
        return lives;
    }

    /**
     * Returns the server's own record; edits show up in the answers to later requests.
     */
    private JSONObject live(int index) {
        return (JSONObject) server.table("lives").get(index);
    }

    @Test
    public void theListShowsCurrentAndComingClassesThenPastOnes() {
        LiveActivity lives = lives();
        assertTrue(texts(lives).toString(), texts(lives).containsAll(Arrays.asList("正在上课", "Unit 1 直播答疑", "大学英语（一）", "Unit 2 导学")));
        // Checks order as well: the class on air comes before the coming one.
        assertTrue(texts(lives).indexOf("Unit 1 直播答疑") < texts(lives).indexOf("Unit 2 导学"));

        // The old tab lists past classes only, so the current class disappears from the texts.
        tap(lives.findViewById(R.id.live_act_tab_indicator_old));
        assertTrue(texts(lives).contains("开学第一课"));
        assertFalse(texts(lives).contains("Unit 1 直播答疑"));
    }

    @Test
    public void aClassOnAirOpensThePlayerOnItsStream() {
        LiveActivity lives = lives();
        tap(lives.findViewById(R.id.live_big_item_come_in_btn));
        waitFor("the player", () -> shadowOf(lives).peekNextStartedActivity() != null);
        Intent intent = shadowOf(lives).peekNextStartedActivity();
        // playType 1 marks live play; the recording test below expects 0.
        assertEquals(1, intent.getIntExtra("playType", 0));
        assertEquals("lc00000001", intent.getStringExtra("liveId"));
        String stream = server.getBaseUrl() + "/media/lc00000001.m3u8";
        // playMessage is a serialized list of LivePlayInfo; the first entry points at the class's
        // stream on the fake server.
        assertEquals(stream, ((ArrayList<LivePlayInfo>) intent.getSerializableExtra("playMessage")).get(0).getPlayUrl());

        // MediaInfo(60000, 0) gives the stream a 60 s duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        LivePlayActivity player = startedBy(lives);
        assertEquals("Unit 1 直播答疑", ((TextView) player.findViewById(R.id.live_play_title_video_name)).getText().toString());
        // The live overlay text becomes visible once the stream plays.
        waitFor("the stream to play", () -> player.findViewById(R.id.live_play_overlay_live_text).isShown());
    }

    @Test
    public void aClassNotStartedEndedOrLeftMeanwhileStaysClosed() {
        LiveActivity lives = lives();
        // The status changes after the list loaded, so each refusal comes from what the app gets
        // back at tap time, not from the list.
        live(0).put("status", 1);
        tap(lives.findViewById(R.id.live_big_item_come_in_btn));
        waitFor("the answer", () -> "老师正在赶来的路上...".equals(ShadowToast.getTextOfLatestToast()));
        live(0).put("status", 2);
        tap(lives.findViewById(R.id.live_big_item_come_in_btn));
        waitFor("the answer", () -> "直播课已结束...".equals(ShadowToast.getTextOfLatestToast()));
        ((JSONObject) server.table("courses").get(0)).getJSONArray("students").remove(Integer.valueOf(2001));
        tap(lives.findViewById(R.id.live_big_item_come_in_btn));
        waitFor("the refusal", () -> "你不在该直播课的课程中".equals(ShadowToast.getTextOfLatestToast()));
        // None of the three taps started an activity.
        assertNull(shadowOf(lives).getNextStartedActivity());
    }

    @Test
    public void aRecordingPlaysItsPartsFromAList() {
        LiveActivity lives = lives();
        tap(lives.findViewById(R.id.live_act_tab_indicator_old));
        // On the past tab the first LiveItem is the recording with two parts.
        tap(views(lives.getWindow().getDecorView(), LiveItem.class).get(0));
        waitFor("the player", () -> shadowOf(lives).peekNextStartedActivity() != null);
        assertEquals(0, shadowOf(lives).peekNextStartedActivity().getIntExtra("playType", 1));
        // Each part's URL is registered before the player is built, since the player may open
        // either part.
        for (String part : new String[]{"lc00000002-1.mp4", "lc00000002-2.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/media/" + part), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        LivePlayActivity player = startedBy(lives);
        TextView name = player.findViewById(R.id.live_play_title_video_name);
        assertEquals("第1节", name.getText().toString());
        // Reads the private mediaPlayer of the private player field by reflection, so the test can
        // watch playback.
        MediaPlayer media = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "player"), "mediaPlayer");
        waitFor("the first part to play", media::isPlaying);
        // Lets the first part run 10 s, so a second part resumed at the same point would be at
        // 10000 ms or later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        tap(player.findViewById(R.id.live_play_title_list));
        ListView parts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, parts.getCount());
        // Clicks position 1 of the parts dialog through its adapter's view, which switches the
        // title to the second part.
        parts.performItemClick(parts.getAdapter().getView(1, null, parts), 1, 1);
        assertEquals("第2节", name.getText().toString());
        // The second part starts from its beginning, not where the first one was.
        waitFor("the second part to play", media::isPlaying);
        assertTrue(media.getCurrentPosition() < 5000);
    }
}

/*
 * Robolectric tests drive the word note: words of all books or of one book, where a word came
 * from, a word's details and pronunciation, the ranking, and the practice exercise. wordNote logs
 * in, opens the main activity, taps the word note button and waits for a given word. Sound is
 * tested by registering media info for a URL under the server's /media/ path with
 * ShadowMediaPlayer, which has to happen before a player uses that data source, and then checking
 * the resource the play icon's drawable was created from. Tests that add rows to the server's
 * wrongWords table and then pause and resume the activity show that the list is loaded again on
 * return.
 */
package com.up366.mobile.course.wordnote;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.views.WordNoteFromItemView;
import com.up366.mobile.common.views.WordNoteItemView;
import com.up366.mobile.exercise.ExerciseHtmlActivity;
import com.up366.mobile.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word note: words by book, where each came from, word details, ranks and practice. */
@Config(qualifiers = "h2000dp")
public class WordNoteTest extends AppTestBase {

    /** The word note of all the user's books, opened from the course tab's top row. */
    private WordNoteActivity wordNote(String user, String password, String word) {
        // startedBy (from the base class) yields the word note activity that the main activity
        // started.
        loginAs(user, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the course list", () -> texts(main).contains("生词本"));
        tap(main.findViewById(R.id.word_note_btn_ll));
        WordNoteActivity note = startedBy(main);
        waitFor("the words", () -> texts(note).contains(word));
        return note;
    }

    /**
     * Builds the URL under the test server's media path that word sounds are played from.
     */
    private String media(String name) {
        return server.getBaseUrl() + "/media/" + name;
    }

    @Test
    public void theWordNoteListsTheWordsOfAllBooksOrOneAndPlaysThem() {
        WordNoteActivity note = wordNote("student", "study123", "campus");
        // For the single word seen twice, the counts show the all-books label, 1 remaining word,
        // the word, its meaning, "2次" and a type label.
        waitFor("the counts", () -> texts(note).containsAll(Arrays.asList("全部", "1", "剩余生词", "campus", "n. 校园", "2次", "认读")));

        // MediaInfo(800, 0) gives the sound an 800 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media("campus.mp3")), new ShadowMediaPlayer.MediaInfo(800, 0));
        ImageView play = note.findViewById(R.id.word_play);
        tap(play);
        // Playing is detected by the play icon's drawable being created from the sound_playing
        // resource.
        waitFor("the word to play", () -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.sound_playing);

        // type 2 with a bookId opens one book's words. That book has none, so the empty message
        // and the book's name are shown.
        Intent byBook = new Intent(RuntimeEnvironment.getApplication(), WordNoteActivity.class)
                .putExtra("type", 2).putExtra("bookId", "bk00000002").putExtra("bookName", "英语语法精讲");
        WordNoteActivity other = Robolectric.buildActivity(WordNoteActivity.class, byBook).setup().get();
        waitFor("the book's empty word list", () -> texts(other).contains("目前还没有生词哦"));
        assertTrue(texts(other).contains("英语语法精讲"));
    }

    @Test
    public void aWordSeenTwiceListsWhereItCameFrom() {
        WordNoteActivity note = wordNote("student", "study123", "campus");
        // The first word row here is the word seen twice, so it opens the list of its sources, not
        // its details.
        tap(views(note.getWindow().getDecorView(), WordNoteItemView.class).get(0));
        WordNoteFromActivity from = startedBy(note);
        waitFor("the word's sources", () -> texts(from).contains("摘要：Unit 1 课后作业"));
        assertTrue(texts(from).contains("摘要：Unit 1 单词练习"));

        // The first source row opens the word's details, and the second opens that question as an
        // exercise with question id q2.
        tap(views(from.getWindow().getDecorView(), WordNoteFromItemView.class).get(0));
        assertEquals(WordShowDetailActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        tap(views(from.getWindow().getDecorView(), WordNoteFromItemView.class).get(1));
        Intent question = shadowOf(from).getNextStartedActivity();
        assertEquals(ExerciseHtmlActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("question_text", question.getStringExtra("exercise_type"));
        assertEquals("q2", JSON.parseObject(question.getStringExtra("exercise_data")).getString("questionId"));
    }

    @Test
    public void aWordSeenOnceOpensItsDetailAndPronounces() {
        WordNoteActivity note = wordNote("teacher", "teach123", "greet");
        tap(views(note.getWindow().getDecorView(), WordNoteItemView.class).get(0));
        // The word's page is started after a load, so the test waits for the recorded intent
        // before building it.
        waitFor("the word's page", () -> shadowOf(note).peekNextStartedActivity() != null);
        WordShowDetailActivity detail = startedBy(note);
        waitFor("the word's details", () -> texts(detail).contains("ɡriːt"));
        assertTrue(texts(detail).containsAll(Arrays.asList("greet", "v. 问候")));

        // The pronunciation URL is registered before the phonetic area is tapped, so the shadow
        // player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media("greet.mp3")), new ShadowMediaPlayer.MediaInfo(800, 0));
        tap(detail.findViewById(R.id.word_note_phonetic_container));
        ImageView voice = detail.findViewById(R.id.word_note_play_voice_btn);
        waitFor("the pronunciation", () -> shadowOf(voice.getDrawable()).getCreatedFromResId() == R.drawable.sound_playing);
    }

    @Test
    public void aChosenBookIsLoadedAgainOnReturn() {
        loginAs("student", "study123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the course list", () -> texts(main).contains("生词本"));
        tap(main.findViewById(R.id.word_note_btn_ll));
        // The controller is kept so that the activity can be paused and resumed later.
        ActivityController<WordNoteActivity> controller = Robolectric.buildActivity(WordNoteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        WordNoteActivity note = controller.get();
        waitFor("the words", () -> texts(note).contains("campus"));
        // Tapping the title opens a drop-down of books, and the first entry is chosen.
        tap(note.findViewById(R.id.title));
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        tap(menu.getChildAt(0));
        waitForRequests();
        assertTrue(texts(note).contains("新视野大学英语 第一册"));
        // A copy of the first wrongWords row with wordId w0003 is added, so the chosen book gains
        // a word on the server.
        server.table("wrongWords").add(((JSONObject) server.table("wrongWords").getJSONObject(0).clone()).fluentPut("wordId", "w0003"));
        // Only a pause and resume happen next, so the new word showing up means the chosen book is
        // loaded again on resume.
        controller.pause().resume();
        waitFor("the book's new word", () -> texts(note).contains("meet"));
    }

    @Test
    public void leavingAWordUnheardReleasesItsPlayer() {
        loginAs("student", "study123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordShowDetailActivity.class).putExtra("wordId", "w0001");
        ActivityController<WordShowDetailActivity> controller = Robolectric.buildActivity(WordShowDetailActivity.class, intent).setup();
        waitFor("the word's details", () -> texts(controller.get()).contains("greet"));
        // The activity's player is kept before teardown, so its state can still be read after
        // destroy.
        MediaPlayer voice = controller.get().mp;
        controller.pause().stop().destroy();
        // The END state means the player was released while the activity was torn down, even
        // though the word was never played.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
    }

    @Test
    public void anUnknownWordShowsTheLoadError() {
        loginAs("student", "study123");
        // The id "nosuch" matches no word, so the page has to show its load-error tips.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordShowDetailActivity.class).putExtra("wordId", "nosuch");
        WordShowDetailActivity detail = Robolectric.buildActivity(WordShowDetailActivity.class, intent).setup().get();
        waitFor("the error", () -> detail.findViewById(R.id.word_note_load_error_tips).isShown());
    }

    @Test
    public void theRankSortsTheCourseMembersAndFollowsTheChosenCourse() {
        WordNoteActivity note = wordNote("student", "study123", "campus");
        tap(note.findViewById(R.id.rightIcon));
        WordNoteRankActivity rank = startedBy(note);
        waitFor("the first course's members", () -> texts(rank).contains("张华"));
        // The texts are passed as the failure message, so a failed check prints what the page
        // held.
        assertTrue(texts(rank).toString(), texts(rank).containsAll(Arrays.asList("大学英语（一）", "李明", "王老师")));
        // By word count, fewest first; a tap on the column turns the order round.
        assertTrue(texts(rank).indexOf("张华") < texts(rank).indexOf("李明"));
        tap(rank.findViewById(R.id.type_rank_wrongCount));
        assertTrue(texts(rank).indexOf("李明") < texts(rank).indexOf("张华"));

        tap(rank.findViewById(R.id.title));
        // The title's drop-down lists the user's courses; the second is picked.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        tap(menu.getChildAt(1));
        // After the switch, the second course's name shows and the first course's other student is
        // gone.
        waitFor("the second course's members", () -> texts(rank).contains("英语听说") && !texts(rank).contains("张华"));
        // The student who is still listed is also a member of the second course.
        assertTrue(texts(rank).contains("李明"));
    }

    @Test
    public void practiseOpensTheWordExerciseOfTheBook() {
        Intent byBook = new Intent(RuntimeEnvironment.getApplication(), WordNoteActivity.class)
                .putExtra("type", 2).putExtra("bookId", "bk00000001").putExtra("bookName", "新视野大学英语 第一册");
        loginAs("student", "study123");
        WordNoteActivity note = Robolectric.buildActivity(WordNoteActivity.class, byBook).setup().get();
        waitFor("the book's words", () -> texts(note).contains("campus"));
        // The practise button records an exercise intent of type wordnote whose JSON data holds
        // the book's id.
        tap(note.findViewById(R.id.kill_question));
        Intent exercise = shadowOf(note).getNextStartedActivity();
        assertEquals("wordnote", exercise.getStringExtra("exercise_type"));
        assertEquals("bk00000001", JSON.parseObject(exercise.getStringExtra("exercise_data")).getString("bookId"));
    }
}

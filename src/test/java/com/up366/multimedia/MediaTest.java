/*
 * Robolectric tests of the app's picture, video and attachment flows: choosing from the album,
 * taking and cropping photos, recording video through the capture screen, and opening attachments.
 * Helpers register a camera and a crop activity with the shadow package manager. They then act as
 * those apps by writing a real file where a request says and sending RESULT_OK back through the
 * host's ShadowActivity. Robolectric only records started activities, so each test reads the
 * recorded intent and builds the next screen itself. Server-side effects are read from the test
 * base's server tables.
 */
package com.up366.multimedia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialcamera.R;
import com.afollestad.materialcamera.CaptureActivity;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.course.question.QuestionAskActivity;
import com.up366.mobile.course.question.QuestionReplayActivity;
import com.up366.mobile.user.info.UserInfoActivity;
import com.up366.multimedia.activity.AlbumActivity;
import com.up366.multimedia.activity.AttachPreviewActivity;
import com.up366.multimedia.activity.AudioPreviewActivity;
import com.up366.multimedia.activity.PreviewActivity;
import com.up366.multimedia.activity.VideoPlayActivity;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.views.AttachItemView;
import com.up366.multimedia.views.PictureVideoGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaTest extends AppTestBase {

    /** A camera and a gallery with a crop screen on the device. */
    private static void installCameraAndCrop() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ComponentName crop = new ComponentName("com.example.gallery", "com.example.gallery.Crop");
        IntentFilter cropFilter = new IntentFilter("com.android.camera.action.CROP");
        try {
            cropFilter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        // With these activities and filters in place, a lookup of a handler for the capture and
        // crop actions finds one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(crop);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(crop, cropFilter);
    }

    /** The file that a capture or crop request names as its output (a file URI or one of the app's FileProvider). */
    private static File output(Intent request) throws Exception {
        // Without EXTRA_OUTPUT this is null, and the next line throws a NullPointerException.
        Uri uri = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        // For a content URI, FileProvider's private getPathStrategy and getFileForUri are called
        // by reflection. They map the URI back through the provider's own path setup, so the test
        // writes the very file the app will read.
        Method paths = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
        paths.setAccessible(true);
        Object strategy = paths.invoke(null, RuntimeEnvironment.getApplication(), uri.getAuthority());
        Method file = strategy.getClass().getDeclaredMethod("getFileForUri", Uri.class);
        file.setAccessible(true);
        return (File) file.invoke(strategy, uri);
    }

    /** As the camera or crop screen: writes a picture where the request asks, then answers OK. */
    private static void answerWithPicture(Activity host, ShadowActivity.IntentForResult request) throws Exception {
        // A black 40×40 RGB image saved as JPEG gives a real, decodable file. The result intent
        // carries no data, since the picture sits in the file that EXTRA_OUTPUT named.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", output(request.intent));
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    private QuestionAskActivity askScreen() {
        loginAs("teacher", "teach123");
        return Robolectric.buildActivity(QuestionAskActivity.class, new Intent().putExtra("courseId", 301)).setup().get();
    }

    @Test
    public void theAlbumShowsOneFolderAndHandsOnThePick() throws Exception {
        File screenshot = picture("Pictures/Screenshots/b.jpg");
        // Two pictures in two folders: the album first lists both, and the Screenshots folder
        // alone holds one.
        inAlbum(picture("DCIM/Camera/a.jpg"), screenshot);
        QuestionAskActivity ask = askScreen();
        PictureVideoGridView grid = ask.findViewById(com.up366.mobile.R.id.askAddPic);
        // The grid's first child is clicked while the grid has no pictures, and the chooser that
        // opens offers the album.
        grid.getChildAt(0).performClick();
        choose("相册选取");
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(ask).getNextStartedActivity()).setup().get();
        RecyclerView pictures = album.findViewById(R.id.myGrid);
        assertEquals(2, pictures.getAdapter().getItemCount());
        album.findViewById(R.id.album_select).performClick();
        ListView folders = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        // The title check right after this click shows that item 2 is the Screenshots folder.
        folders.performItemClick(folders.getAdapter().getView(2, null, folders), 2, 2);
        assertTrue(texts(album).contains("Screenshots"));
        // Both the adapter count and the laid-out children must reach 1. Otherwise getChildAt(0)
        // could still be a view from the two-picture list.
        waitFor("the folder's pictures", () -> pictures.getAdapter().getItemCount() == 1 && pictures.getChildCount() == 1);
        pictures.getChildAt(0).performClick();
        // The finish button shows how many pictures are picked: one here.
        assertTrue(texts(album).contains("完成（1）"));
        album.findViewById(R.id.album_finish_button).performClick();
        waitFor("the pick in the grid", () -> grid.getDatas().size() == 1);
        // The grid holds the chosen file's own path.
        assertEquals(screenshot.getPath(), grid.getDatas().get(0).imagePath);
    }

    @Test
    public void aGridMadeInCodeShowsItsPictures() throws Exception {
        // The grid is made in code with the ask screen as its context, not inflated from a layout,
        // and must still lay out one child for its one picture.
        PictureVideoGridView grid = new PictureVideoGridView(askScreen());
        AlbumHelper.ImageItem item = new AlbumHelper.ImageItem();
        item.imagePath = picture("DCIM/Camera/a.jpg").getPath();
        grid.setDatas(new ArrayList<>(Collections.singletonList(item)));
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void aCameraPhotoIsCroppedIntoTheUsersPicture() throws Exception {
        installCameraAndCrop();
        loginAs("teacher", "teach123");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(com.up366.mobile.R.id.user_info_amend_photo).performClick();
        choose("拍照");
        // Changing the profile photo starts the camera for a result, and the test answers as the
        // camera would.
        ShadowActivity.IntentForResult capture = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        answerWithPicture(info, capture);
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request asks for an output 200 pixels wide.
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        answerWithPicture(info, crop);
        // The first users row starts with a headPhoto path containing /img/. The wait ends once
        // the upload has replaced it, and the new URL must then answer 200 on the test server.
        waitFor("the new picture", () -> !server.table("users").getJSONObject(0).getString("headPhoto").contains("/img/"));
        String photo = server.table("users").getJSONObject(0).getString("headPhoto");
        assertEquals(200, ((HttpURLConnection) new URL(photo).openConnection()).getResponseCode());
    }

    @Test
    public void aTakenPhotoIsPreviewedAndDeleted() throws Exception {
        installCameraAndCrop();
        QuestionAskActivity ask = askScreen();
        PictureVideoGridView grid = ask.findViewById(com.up366.mobile.R.id.askAddPic);
        grid.getChildAt(0).performClick();
        choose("拍照");
        // This flow has no crop step: one answer puts the picture in the grid, and that is checked
        // without waiting.
        answerWithPicture(ask, shadowOf(ask).getNextStartedActivityForResult());
        assertEquals(1, grid.getDatas().size());
        grid.getChildAt(0).performClick();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(ask).getNextStartedActivity()).setup().get();
        // 1/1 is the position counter for the single picture.
        assertTrue(texts(preview).contains("1/1"));
        preview.findViewById(R.id.preview_delete_btn).performClick();
        // Deleting in the preview empties the ask screen's grid, and the preview closes itself.
        waitFor("the grid to empty", () -> grid.getDatas().isEmpty());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aRecordedVideoIsPlayedAndDeleted() throws Exception {
        QuestionAskActivity ask = askScreen();
        PictureVideoGridView grid = ask.findViewById(com.up366.mobile.R.id.askAddPic);
        grid.getChildAt(0).performClick();
        choose("录视频");
        ShadowActivity.IntentForResult record = shadowOf(ask).getNextStartedActivityForResult();
        // The capture screen is built from the recorded request, and it in turn asks the system
        // camera to record.
        CaptureActivity recorder = Robolectric.buildActivity(CaptureActivity.class, record.intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // A few bytes make the file non-empty, since the capture screen answers cancelled for an
        // empty output file.
        Files.write(output(camera.intent).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // Results are passed on by hand: the camera's answer goes to the capture screen, whose
        // result code and intent then go to the ask screen.
        shadowOf(recorder).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        shadowOf(ask).receiveResult(record.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        String video = grid.getDatas().get(0).videoPath;
        assertTrue(new File(video).length() > 0);
        // ShadowMediaPlayer can only prepare a data source that has media info registered. This
        // one is 3000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(video))),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        grid.getChildAt(0).performClick();
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(ask).getNextStartedActivity()).setup().get();
        // The play/pause button has no id, so it is taken as the second child of the bar that
        // holds the restart button.
        View playPause = ((ViewGroup) play.findViewById(R.id.btnRestart).getParent()).getChildAt(1);
        View head = play.findViewById(R.id.headview);
        // Play is pressed on each poll, because the player ignores presses until it is prepared. A
        // hidden head view counts as playing.
        waitFor("the video to play", () -> {
            playPause.performClick();
            return head.getVisibility() == View.GONE;
        });
        play.findViewById(R.id.video_delete_btn).performClick();
        waitFor("the grid to empty", () -> grid.getDatas().isEmpty());
        assertTrue(play.isFinishing());
    }

    @Test
    public void attachmentsOpenInTheirPreviews() throws Exception {
        loginAs("teacher", "teach123");
        QuestionReplayActivity question = Robolectric.buildActivity(QuestionReplayActivity.class,
                new Intent().putExtra("discussId", "ds00000001").putExtra("courseName", "大学英语（一）")).setup().get();
        // The attachments come from the server, so the test waits until the document's name is
        // shown.
        waitFor("the attachments", () -> texts(question).contains("课文讲义.docx"));
        find(question.getWindow().getDecorView(), AttachItemView.class, "课文讲义.docx").performClick();
        AttachPreviewActivity page = Robolectric.buildActivity(AttachPreviewActivity.class, shadowOf(question).getNextStartedActivity()).setup().get();
        assertTrue(texts(page).contains("课文讲义.docx"));
        // The preview's WebView must have loaded the handout page from the test server.
        assertEquals(server.getBaseUrl() + "/pages/handout.html", shadowOf((WebView) page.findViewById(R.id.att_webview)).getLastLoadedUrl());
        find(question.getWindow().getDecorView(), AttachItemView.class, "课文朗读.mp3").performClick();
        AudioPreviewActivity audio = Robolectric.buildActivity(AudioPreviewActivity.class, shadowOf(question).getNextStartedActivity()).setup().get();
        String url = server.getBaseUrl() + "/eduapp-bucket1/seed/reading.mp3";
        // The audio file must exist on the test server before playback of its URL is faked.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        // Media info of 36 ms with no preparation delay lets ShadowMediaPlayer prepare the remote
        // URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(36, 0));
        ImageView button = audio.findViewById(R.id.att_audio_btn);
        button.performClick();
        // Playing is detected when the button shows the pause drawable, read through the shadow
        // drawable's resource id.
        waitFor("the audio to play", () -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.media_attach_audio_pause);
    }
}

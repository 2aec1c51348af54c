/*
 * Full-screen player for one video whose path or URL arrives in the video_src extra, built on
 * EasyVideoPlayer with its restart and submit buttons hidden. A header overlay with back and
 * delete buttons is added on top of the player; it hides while the video plays and reappears on
 * pause or completion. When the isAddModel extra is true, the delete button removes this video
 * from the grid held by PictureVideoHelper. It does so by posting a PictureDeleteUpdateEvent with
 * the remaining items, then closes the activity.
 */
package com.up366.multimedia.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.afollestad.materialcamera.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.multimedia.event.PictureDeleteUpdateEvent;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.util.PictureVideoHelper;
import com.up366.common.DpUtilsUp;
import com.up366.multimedia.views.PictureVideoGridView;

import java.io.File;
import java.util.ArrayList;

public class VideoPlayActivity extends Activity implements EasyVideoCallback{
    private EasyVideoPlayer player;
    private View headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_video_play_activity);
        final String video_src = getIntent().getStringExtra("video_src");
        final boolean isAddModel = getIntent().getBooleanExtra("isAddModel",false);
        player = (EasyVideoPlayer)findViewById(R.id.player);
        player.findViewById(R.id.btnRestart).setVisibility(View.INVISIBLE);
        player.findViewById(R.id.btnSubmit).setVisibility(View.INVISIBLE);
        // The header is 50dp tall, spans the player width and is pinned to the top by FrameLayout
        // gravity.
        FrameLayout.LayoutParams headLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtilsUp.dp2px(50));
        headLp.gravity = Gravity.TOP;
        player.addView(LayoutInflater.from(this).inflate(R.layout.media_preview_video_head_layout,null),headLp);
        // Looked up after the header is added to the player, so ids from the inflated header
        // layout can be found.
        headView = findViewById(R.id.headview);
        player.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayActivity.this.finish();
            }
        });
        // Outside add mode the button is INVISIBLE rather than GONE, so it still takes its space
        // in the header.
        if(isAddModel){
            player.findViewById(R.id.video_delete_btn).setVisibility(View.VISIBLE);
        }else {
            player.findViewById(R.id.video_delete_btn).setVisibility(View.INVISIBLE);
        }

        player.findViewById(R.id.video_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new list of the grid's items minus every item whose videoPath equals
                // this video's source. Items with a null videoPath are kept, and the grid's own
                // list is not changed here.
                final ArrayList<AlbumHelper.ImageItem> datas = new ArrayList<AlbumHelper.ImageItem>();
                final PictureVideoGridView gridView = PictureVideoHelper.getInstance().getGridView();
                for (AlbumHelper.ImageItem item : gridView.getDatas()) {
                    if(!video_src.equals(item.videoPath))
                        datas.add(item);
                }
                // The event carries the grid view's uuid so the receiver can tell which grid the
                // new list belongs to.
                EventBusUtilsUp.post(new PictureDeleteUpdateEvent(datas,gridView.getViewUuid()));
                VideoPlayActivity.this.finish();
            }
        });
        assert player != null;
        player.setCallback(this);
        // Sources starting with "http" are parsed directly as remote URLs; anything else is taken
        // as a local file path and turned into a file Uri.
        if(!video_src.startsWith("http")){
            player.setSource(Uri.fromFile(new File(video_src)));
        }else{
            player.setSource(Uri.parse(video_src));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the activity leaves the foreground.
        player.pause();
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
        // The header is hidden while playing so it does not cover the video.
        headView.setVisibility(View.GONE);
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onPreparing()");
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onPrepared()");
    }

    @Override
    public void onBuffering(int percent) {
        Log.d("EVP-Sample", "onBuffering(): " + percent + "%");
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        // Logs the failure and shows its message in a dialog titled with the Chinese word for
        // error.
        Logger.error("VideoPlayActivity onError : "+e.getMessage(),e);
        new MaterialDialog.Builder(this)
                .title("错误")
                .content(e.getMessage())
                .positiveText(android.R.string.ok)
                .show();
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
        Toast.makeText(this, "Retry", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
        finish();
    }
}

/*
 * Plays an audio attachment passed as the Serializable extra attachInfo, showing its name as the
 * title and handing it to AudioPlayView. The back button closes the screen, and onDestroy posts a
 * MediaStopEvent on the event bus for media subscribers.
 */
package com.up366.multimedia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialcamera.R;
import com.up366.common.EventBusUtilsUp;
import com.up366.multimedia.event.MediaStopEvent;
import com.up366.multimedia.model.MediaAttachInfo;
import com.up366.multimedia.views.AudioPlayView;

public class AudioPreviewActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_attachment_audio_preview_activity);
        TextView titleView = findViewById(R.id.title_tv);
        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A caller must put attachInfo in the intent, because its name is read here without a null
        // check.
        MediaAttachInfo attachInfo = (MediaAttachInfo) getIntent().getSerializableExtra("attachInfo");
        titleView.setText(attachInfo.getName());
        AudioPlayView playView = findViewById(R.id.audio_play_view);
        playView.setData(attachInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.post(new MediaStopEvent());
    }
}

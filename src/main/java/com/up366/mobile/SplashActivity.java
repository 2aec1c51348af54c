package com.up366.mobile;

import android.content.Intent;
import android.os.Bundle;

import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.base.BaseActivity;
import com.up366.mobile.main.MainActivity;

/**
 * Launcher screen: shown for a moment, then the main screen. The session is restored by
 * Up366Application.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        TaskUtils.postMainTaskDelay(1000, () -> {
            if (!hasFinished()) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        });
    }
}

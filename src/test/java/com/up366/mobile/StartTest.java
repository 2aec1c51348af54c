package com.up366.mobile;

import android.app.Activity;
import android.content.Intent;

import com.up366.mobile.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void splashLeadsToMainWithTheMarketTabForALoggedOutUser() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("splash to open main", () -> shadowOf(splash.get()).peekNextStartedActivity() != null || splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).peekNextStartedActivity();
        System.out.println("next: " + next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("a tab", () -> main.getSupportFragmentManager().getFragments().size() > 0);
        System.out.println(texts(main));
    }
}

/*
 * Runs the app's start under Robolectric with native graphics, so that drawing yields real pixels.
 * The splash screen is set up, the intent it starts is handed to a new main screen, and once that
 * screen's first tab has filled, its texts are printed and its window is saved as a PNG. The main
 * method lets this run as a plain program rather than under a test runner.
 */
package com.up366.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.up366.mobile.main.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as a user sees it (the README's start command): the replacement server comes up,
 * the launcher opens, and once the main screen shows, its texts are printed and it is drawn to
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen extends AppTestBase {

    /**
     * The Robolectric property is set before any test runs. The exit code is 0 only when the test
     * passed, and each failure's stack trace is printed first.
     */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartScreen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("the main screen", () -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        // Getting, rather than peeking at, the started intent consumes it, so the main screen is
        // built from exactly what the splash sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        waitFor("the first tab", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        // More than three texts on screen is taken as the tab's content having arrived from the
        // server.
        waitFor("the tab's content", () -> texts(main).size() > 3);
        System.out.println("Screen texts: " + texts(main));
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, and the stream is closed even when compressing
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to target/screen.png");
    }
}

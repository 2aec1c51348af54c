/*
 * Starts the app as a user does, from the splash screen, and checks which tab opens with and
 * without a stored login. It also checks how the app maps any address onto the test server through
 * getServerUrl. Each start builds the main screen from the intent the splash started, and then
 * waits until one of its fragments is visible.
 */
package com.up366.mobile;

import android.support.v4.app.Fragment;

import com.up366.common.global.GB;
import com.up366.common.global.IGlobalUp;
import com.up366.mobile.course.CourseFragment;
import com.up366.mobile.main.MainActivity;
import com.up366.mobile.market.MarketFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /**
     * Sets up the splash screen, waits until it has started the next screen, and then builds the
     * main screen from that intent. It returns only once a tab is visible, so callers can read
     * visibleTab without a null check.
     */
    private MainActivity startFromSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("the splash to open the main screen", () -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        // The splash finishes itself once it hands over to the main screen.
        assertTrue(splash.get().isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        waitFor("a tab", () -> visibleTab(main) != null);
        return main;
    }

    /**
     * Returns the first visible fragment in the manager's order, or null while none is visible
     * yet.
     */
    private static Fragment visibleTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void aLoggedOutUserStartsOnTheMarket() {
        MainActivity main = startFromSplash();
        assertEquals(MarketFragment.class, visibleTab(main).getClass());
        // The market counts as loaded once a category sent by the server appears as a text on its
        // own.
        waitFor("the market's categories from the server", () -> texts(main).contains("英语"));
        assertTrue(texts(main).contains("未登录"));
    }

    @Test
    public void aStoredLoginStartsOnTheCourses() {
        // The login is stored before the splash starts, so the start sees a logged-in user.
        loginAs("teacher", "teach123");
        MainActivity main = startFromSplash();
        assertEquals(CourseFragment.class, visibleTab(main).getClass());
        // This matches against the joined text list, so a course title that only contains the word
        // also counts.
        waitFor("the teacher's courses", () -> texts(main).toString().contains("英语"));
    }

    @Test
    public void everyAddressGoesToTheOneServerWithItsPathAndQuery() {
        IGlobalUp app = GB.getCallBack();
        // A foreign https host is replaced by the server's base, while the path and the query are
        // kept. This holds even when the query carries another URL.
        String url = app.getServerUrl("https://school.learning.example/client/user/currentuser?a=1&next=http://b.example/c");
        assertEquals(server.getBaseUrl() + "/client/user/currentuser?a=1&next=http://b.example/c", url);
        // The mapping is idempotent: an address already on the server maps to itself.
        assertEquals("applied twice", url, app.getServerUrl(url));
        // Scheme and host match without regard to case, and an address with no path maps to the
        // bare base URL.
        assertEquals(server.getBaseUrl(), app.getServerUrl("HTTP://Files.Example"));
        // Addresses with a non-web scheme pass through unchanged.
        assertEquals("market://details?id=com.up366.mobileTeacher", app.getServerUrl("market://details?id=com.up366.mobileTeacher"));
    }
}

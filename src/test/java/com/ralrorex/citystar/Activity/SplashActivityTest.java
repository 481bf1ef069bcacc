/*
 * Tests which screen SplashActivity opens after its delay: LoginActivity with no saved login
 * check, MainActivity once one is saved.
 */
package com.ralrorex.citystar.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class SplashActivityTest extends AppTest {

    private String startAfterDelay() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Moves the looper clock by SPLASH_DELAY so the delayed start runs without a real wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY));
        return nextStarted(splash.get());
    }

    @Test
    public void splashOpensLoginWhenNobodyIsSignedInAndMainWhenTheLoginCheckIsSaved() {
        assertEquals(LoginActivity.class.getName(), startAfterDelay());
        // signedIn writes to the same preferences, so the second splash sees the login check.
        signedIn("1001");
        assertEquals(MainActivity.class.getName(), startAfterDelay());
    }
}

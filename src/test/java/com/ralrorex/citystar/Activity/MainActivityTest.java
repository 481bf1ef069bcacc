package com.ralrorex.citystar.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.citystar.DataBase.SavePrefrence;
import com.ralrorex.citystar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MainActivityTest extends AppTest {

    /**
     * Matched exactly by the toast checks, line break included.
     */
    private static final String FAILED = "Something went wrong.!\nPlease try again.!";

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void lecturesOfTheStudentsClassShowOneRowEach() throws Exception {
        signedIn("1001");
        MainActivity activity = start();
        // At start the activity requests all of PERMISSIONS at once and opens the
        // overlay-permission settings screen.
        assertArrayEquals(activity.PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog));

        waitFor(() -> activity.class_recycler.getChildCount() == 3);
        Set<String> subjects = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            TextView subject = activity.class_recycler.getChildAt(i).findViewById(R.id.subject_name);
            subjects.add(subject.getText().toString());
        }
        assertEquals(Set.of("Mathematics", "Science", "History"), subjects);
        assertFalse(activity.pd.isShowing());
        assertEquals(View.GONE, activity.no_leacture_found.getVisibility());
    }

    @Test
    public void noEnrolmentUnreachableServerAndNoNetworkAreShown() throws Exception {
        signedIn("1002");
        // 1002 has no enrolment, so the empty-state view shows in place of the list.
        MainActivity noEnrolment = start();
        waitFor(() -> noEnrolment.no_leacture_found.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noEnrolment.class_recycler.getVisibility());

        // Takes a free port and closes it, so the next activity's requests find nothing listening
        // and fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("school.api.url", "http://localhost:" + closed.getLocalPort() + "/");
        }
        start();
        waitFor(() -> ShadowToast.showedToast(FAILED));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the no-internet toast shows at once, and the failure toast still
        // follows as the request fails on the closed port.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Cleared so the failure toast awaited next can only come from this third activity.
        ShadowToast.reset();
        start();
        assertTrue(ShadowToast.showedToast("Please check your internet connection !"));
        waitFor(() -> ShadowToast.showedToast(FAILED));
    }

    @Test
    public void resumeFillsTheStudentsEntryAndFetchesTheClassUrl() throws Exception {
        // Seeded with "none" values, which resume must replace with the saved student's details.
        users().child("1001").updateChildren(Map.of("email", "none", "password", "none", "token", "none"));
        SavePrefrence saved = signedIn("1001");
        saved.setFirstName("Asha");
        saved.setLastName("Verma");
        saved.savePassword("asha1001");
        saved.setToken("token-1");
        // Taken before start so the entry's created time can be checked to lie within this test.
        long before = System.currentTimeMillis();
        MainActivity activity = start();

        waitFor(() -> !activity.getClassURL.isEmpty());
        assertEquals("https://live.example/class/7", activity.getClassURL);
        Map<String, Object> entry = entry("1001");
        assertEquals("1001", entry.get("email"));
        assertEquals("1001", entry.get("params"));
        // The saved first and last names joined by a space.
        assertEquals("Asha Verma", entry.get("fullName"));
        assertEquals("token-1", entry.get("token"));
        assertNotEquals("asha1001", entry.get("password"));
        assertNotEquals("none", entry.get("password"));
        long created = (Long) entry.get("created");
        assertTrue(created >= before && created <= System.currentTimeMillis());
        assertFalse(entry.containsKey("registration_id"));
    }

    @Test
    public void settingOpensProfileAndDashboardOpensTheWebView() {
        signedIn("1001");
        MainActivity activity = start();
        // Takes away the overlay-settings intent queued at start, so the next ones read come from
        // the clicks.
        shadowOf(activity).getNextStartedActivity();
        activity.image_setting.performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted(activity));
        activity.go_to_dashboard.performClick();
        assertEquals(WebViewActivity.class.getName(), nextStarted(activity));
    }
}

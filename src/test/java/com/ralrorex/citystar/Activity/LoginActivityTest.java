package com.ralrorex.citystar.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ralrorex.citystar.DataBase.SavePrefrence;
import com.ralrorex.citystar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class LoginActivityTest extends AppTest {

    private final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    private void signIn(String studentId, String password) {
        activity.user_name.setText(studentId);
        activity.password.setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    private void mainOpened() throws InterruptedException {
        // peek leaves the intent queued so nextStarted can take it and check its class.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void blankOrShortInputShowsAnAlertAndNothingElse() throws Exception {
        // Each row: id, password, expected alert title and message; the third row's id has three
        // characters.
        String[][] cases = {
                {"", "secret", "Student Id", "Blank not accepted"},
                {"1001", "", "Password", "Blank not accepted"},
                {"100", "secret", "Student Id", "Password must be greater then 4 alphanumeric character."}};
        for (String[] input : cases) {
            signIn(input[0], input[1]);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(input[2], shadowOf(alert).getTitle());
            assertEquals(input[3], shadowOf(alert).getMessage());
            alert.dismiss();
        }
        // Gives any late answer a second before checking that nothing opened and no entry was
        // written.
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(entry("1001"));
    }

    @Test
    public void knownStudentIsSignedInAndAWrongPasswordOpensNothing() throws Exception {
        users().child("1001").updateChildren(Map.of("email", "1001"));
        signIn("1001", "wrong");
        waitFor(() -> ShadowToast.showedToast("Invalid Student Id or Password.!"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        signIn("1001", "asha1001");
        mainOpened();
        SavePrefrence saved = new SavePrefrence(activity);
        assertEquals("Asha", saved.getFirstName());
        assertEquals("Verma", saved.getLastName());
        assertEquals("12 Lake Road", saved.getaddress());
        assertEquals("9000000001", saved.getMobNo());
        assertEquals("1001", saved.getEnrollNo());
        assertEquals("1001", saved.getUserName());
        assertEquals("asha1001", saved.getPassword());
        // The stub's token is one random id per run, so equality shows it came from
        // FirebaseInstanceId.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), saved.getToken());
        assertTrue(saved.getLoginCheck());
    }

    @Test
    public void firstSignInCreatesTheEntryAndReachesMainOnce() throws Exception {
        // startStandIns cleared users, so 1002 has no entry and this is a first sign-in.
        signIn("1002", "karan1002");
        shadowOf(getMainLooper()).idle();
        Map<String, Object> entry = entry("1002");
        assertEquals("none", entry.get("email"));
        assertEquals(false, entry.get("active"));
        assertEquals(1, entry.get("loginCount"));

        // Advances looper time by 5 s, so anything the activity scheduled within that span runs
        // before the check for MainActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        mainOpened();
        assertEquals("Karan", new SavePrefrence(activity).getFirstName());

        // With the email no longer "none", 6 s more looper time and a settle must start nothing:
        // Main opens once.
        users().child("1002").updateChildren(Map.of("email", "1002"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Tests ProfileActivity with values saved beforehand: it shows them, its back button finishes it,
 * and logout starts LoginActivity in a cleared task and wipes the saved values and login check.
 */
package com.ralrorex.citystar.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrorex.citystar.DataBase.SavePrefrence;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileActivityTest extends AppTest {

    @Test
    public void profileShowsTheSavedValuesAndLogoutClearsThem() {
        SavePrefrence saved = signedIn("1001");
        saved.setFirstName("Asha");
        saved.setLastName("Verma");
        saved.setaddress("12 Lake Road");
        saved.setMobNo("9000000001");
        saved.savePassword("asha1001");
        saved.setToken("token-1");

        // Built after saving, since the fields are read while the activity is set up.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Asha", profile.fires_name.getText().toString());
        assertEquals("Verma", profile.last_name.getText().toString());
        assertEquals("12 Lake Road", profile.address.getText().toString());
        assertEquals("9000000001", profile.phone_no.getText().toString());
        profile.back_image.performClick();
        assertTrue(profile.isFinishing());

        // A fresh activity, since the first one is finishing.
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.logout_click.performClick();
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK drops the back stack, so back from login can't return to the profile.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(saved.getLoginCheck());
        // Joined so the result is "" only when all six read "", the getters' default for a missing
        // key.
        assertEquals("", saved.getFirstName() + saved.getLastName() + saved.getaddress()
                + saved.getPassword() + saved.getToken() + saved.getEnrollNo());
    }
}

package com.ralrorex.citystar.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralrorex.citystar.DataBase.SavePrefrence;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

import schoolapi.SchoolApiStub;

// What the activity tests share: the school API stand-in on loopback, an empty Firebase stand-in, and waiting for answers.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static String apiUrl;

    @Before
    public void startStandIns() throws Exception {
        if (apiUrl == null) {
            apiUrl = "http://localhost:" + SchoolApiStub.start(0).getAddress().getPort() + "/";
        }
        // Set before every test, since MainActivityTest changes this property to reach a closed
        // port.
        System.setProperty("school.api.url", apiUrl);
        users().setValue(null);
    }

    static DatabaseReference users() {
        return FirebaseDatabase.getInstance().getReference("users");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> entry(String studentId) {
        Object[] value = new Object[1];
        users().child(studentId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The stub posts the answer to the main looper, so idling it runs onDataChange before the
        // value is returned; a missing entry gives null.
        shadowOf(getMainLooper()).idle();
        return (Map<String, Object>) value[0];
    }

    // The class of the activity that the given one started next.
    static String nextStarted(Activity activity) {
        // getNextStartedActivity also takes the intent off the queue, so each started activity is
        // read once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static SavePrefrence signedIn(String enrollNo) {
        // Same file the app reads, opened on the Application, so activities built after this see
        // the student signed in.
        SavePrefrence savePrefrence = new SavePrefrence(RuntimeEnvironment.getApplication());
        savePrefrence.setLoginCheck(true);
        savePrefrence.setUserName(enrollNo);
        savePrefrence.setEnrollNo(enrollNo);
        return savePrefrence;
    }

    // Runs the main looper until the condition holds, for at most 10 s.
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s; each idle runs callbacks that network threads posted
        // meanwhile.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    // Runs the main looper for a second, for answers that are to change nothing.
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }
}

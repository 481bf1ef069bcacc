/*
 * Home screen for a signed-in student. onCreate asks for runtime and overlay permissions, then, if
 * online, fetches the student's enrolments and the class details of each one. All class rows are
 * gathered into one list shown in class_recycler. Each onResume re-syncs the student's Firebase
 * node: it fills in the placeholders LoginActivity wrote and stores the current token plus a
 * salted PBKDF2 hash of the saved password. It also starts a fetch of the live class URL. pd is
 * created by getEnrollStudents and shared with the other network callbacks that dismiss it.
 */
package com.ralrorex.citystar.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.ralrorex.citystar.Adapter.ClassDetailsAdapter;
import com.ralrorex.citystar.DataBase.SavePrefrence;
import com.ralrorex.citystar.Model.ClassDetailsResponse;
import com.ralrorex.citystar.Model.ClassURLResponse;
import com.ralrorex.citystar.Model.EnrollStudentResponse;
import com.ralrorex.citystar.Model.Helper;
import com.ralrorex.citystar.Model.User;
import com.ralrorex.citystar.R;
import com.ralrorex.citystar.Retrofit.RetrofitClass;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    public ImageView image_setting;
    public RecyclerView class_recycler;
    public LinearLayout no_leacture_found;
    public ClassDetailsAdapter classDetailsAdapter;
    /**
     * classDetailsResponseAllData collects the rows of every enrolment;
     * classDetailsResponseArrayList holds only the latest response and is null until one arrives.
     */
    public ArrayList<ClassDetailsResponse> classDetailsResponseArrayList, classDetailsResponseAllData = new ArrayList<>();
    public SavePrefrence savePrefrence;
    public ProgressDialog pd;
    public String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    };
    public int PERMISSION_ALL = 1;
    public Helper helper;
    public DatabaseReference userRef, usersRef, newUserRef;
    public FirebaseDatabase firebaseDatabase;
    /**
     * A random code from 0 to 32766, picked once per process when the class loads.
     */
    public static final int OVERLAY_PERMISSION_REQUEST_CODE = (int) (Math.random() * Short.MAX_VALUE);
    public TextView go_to_dashboard;
    public ArrayList<ClassURLResponse> classURLResponses = new ArrayList<>();
    public String getClassURL = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the views are looked up; the permission prompts proceed independently of the
        // rest of onCreate.
        getPermission();

        image_setting = findViewById(R.id.image_setting);
        class_recycler = findViewById(R.id.class_recycler);
        go_to_dashboard = findViewById(R.id.go_to_dashboard);
        no_leacture_found = findViewById(R.id.no_leacture_found);

        savePrefrence = new SavePrefrence(MainActivity.this);
        image_setting.setOnClickListener(view -> {
            Intent profile = new Intent(MainActivity.this, ProfileActivity.class);
            startActivity(profile);
        });

        go_to_dashboard.setOnClickListener(view -> {
            Intent dashboard = new Intent(MainActivity.this, WebViewActivity.class);
            startActivity(dashboard);
        });
        if (isNetworkAvailable()) {
            // Without a network the list is not loaded in this instance, and onResume does not
            // retry it.
            getEnrollStudents(savePrefrence.getEnrollNo());
        } else {
            Toast.makeText(MainActivity.this, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume, so the Firebase sync below uses the saved user name as it is
        // now.
        helper = new Helper(MainActivity.this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        usersRef = firebaseDatabase.getReference("users");
        firebaseDatabase = FirebaseDatabase.getInstance();
        // Same node key as LoginActivity uses: the saved user name, trimmed.
        userRef = FirebaseDatabase.getInstance().getReference("users").child(savePrefrence.getUserName().trim());

        userExistCheck(savePrefrence.getToken());
        getLiveClassURL();
    }

    /**
     * Fetches the classes of one class id and section, with one such call in flight per enrolment.
     * Each success appends its rows to the shared list and builds a new adapter over the whole
     * list. For example, enrolments with 3 and 2 classes show 3 rows, then 5.
     */
    public void getClassDetails(String classId, String section) {                         //get student class detail

        RetrofitClass.createAPI().getClassDetails(classId, section).enqueue(new Callback<List<ClassDetailsResponse>>() {
            @Override
            public void onResponse(Call<List<ClassDetailsResponse>> call, Response<List<ClassDetailsResponse>> response) {
                if (response.isSuccessful()) {
                    classDetailsResponseArrayList = (ArrayList<ClassDetailsResponse>) response.body();
                    classDetailsResponseAllData.addAll(classDetailsResponseArrayList);
                    classDetailsAdapter = new ClassDetailsAdapter(MainActivity.this, classDetailsResponseAllData, enrollStudentResponses);
                    class_recycler.setAdapter(classDetailsAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<ClassDetailsResponse>> call, Throwable t) {
                // pd exists here because getClassDetails is only started from the enrolment
                // response, after getEnrollStudents created the dialog.
                if (pd.isShowing()) {
                    pd.dismiss();
                }

                Toast.makeText(MainActivity.this, "Something went wrong.!\nPlease try again.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaced by the enrolment response and passed to every adapter built in getClassDetails.
     */
    public ArrayList<EnrollStudentResponse> enrollStudentResponses = new ArrayList<>();

    /**
     * Shows a wait dialog that an outside touch cannot close, then requests the enrolments for the
     * given number.
     */
    public void getEnrollStudents(String enrollNo) {
        pd = new ProgressDialog(MainActivity.this);
        pd.setMessage("Please wait.!");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        RetrofitClass.createAPI().getEnrollStudents(enrollNo).enqueue(new Callback<List<EnrollStudentResponse>>() {
            @Override
            public void onResponse(Call<List<EnrollStudentResponse>> call, Response<List<EnrollStudentResponse>> response) {
                if (response.isSuccessful()) {
                    if (pd.isShowing()) {
                        pd.setCanceledOnTouchOutside(true);
                        pd.dismiss();
                    }
                    // The body is cast to ArrayList and may be null, which the check below treats
                    // like an empty list.
                    enrollStudentResponses = (ArrayList<EnrollStudentResponse>) response.body();

                    if (enrollStudentResponses != null && (enrollStudentResponses.size() > 0)) {
                        for (EnrollStudentResponse enrollStudentResponse : enrollStudentResponses) {
                            // Entries lacking a class id or section are skipped and add no rows.
                            if (enrollStudentResponse != null && enrollStudentResponse.getClass_Id() != null && enrollStudentResponse.getSection() != null) {
                                getClassDetails(enrollStudentResponse.getClass_Id(), enrollStudentResponse.getSection());
                            }
                        }

                    } else {
                        // With no enrolments, the empty-state view takes the list's place.
                        class_recycler.setVisibility(View.GONE);
                        no_leacture_found.setVisibility(View.VISIBLE);
                    }
                }
                // Also covers an unsuccessful HTTP response, where the branch above never
                // dismissed the dialog.
                if (pd.isShowing())
                    pd.dismiss();
            }

            @Override
            public void onFailure(Call<List<EnrollStudentResponse>> call, Throwable t) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                Toast.makeText(MainActivity.this, "Something went wrong.!\nPlease try again.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runtime permissions are requested only when at least one is missing. The overlay permission
     * needs its own settings screen, opened for a result with OVERLAY_PERMISSION_REQUEST_CODE.
     */
    public void getPermission() {
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        // The API level check runs first, so Settings.canDrawOverlays, added in API 23, is never
        // reached on older devices.
        if (canRequestOverlayPermission() && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST_CODE);
        }
    }

    private boolean canRequestOverlayPermission() {
        // Both the device and the app's target SDK must be API 23 or newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }

    /**
     * Returns false at the first permission not granted; a null context, a null array or an empty
     * list all give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void getCheck() {
        // Marks the window as not touchable, so touch events stop reaching it until the flag is
        // cleared.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reads the student's node once and, if it exists, collects the changes into one
     * updateChildren call. Most keys are written only when missing, still "none" or out of date. A
     * missing node or a cancelled read writes nothing.
     */
    public void userExistCheck(final String token) {
        try {
            userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    User user = dataSnapshot.getValue(User.class);

                    if (user != null) {

                        Map userData = new HashMap();

                        if (user.getEmail() == null || user.getEmail().equals("none")) {
                            // The saved user name, which is the enrolment number stored at login,
                            // becomes the email while the node still holds the "none" placeholder.
                            userData.put("email", savePrefrence.getUserName().trim());
                        }

                        if (user.getParams() == null || user.getParams().equals("none")) {
                            userData.put("params", savePrefrence.getEnrollNo().trim());
                        }

                        if (user.getFullName() == null) {       //adding the user's name from the saved preferences
                            // Built from the trimmed first name, a space and the trimmed last
                            // name, so first "A" and last "B" give "A B". It is written only while
                            // the node has no fullName.
                            userData.put("fullName", savePrefrence.getFirstName().trim() + " "
                                    + savePrefrence.getLastName().trim());
                        }
                        // Any token different from the saved one is overwritten, so the node
                        // follows the device's latest token.
                        if (user.getToken() == null || !user.getToken().equals(token)) { //storing the current token
                            userData.put("token", token);
                        }
                        if (user.getCreated() == null || user.getCreated().equals("none")) { // check when user is being created for the first time
                            // The server replaces ServerValue.TIMESTAMP with its own time when the
                            // write lands, so created records the server clock of the first sync.
                            userData.put("created", ServerValue.TIMESTAMP);
                        }
                        // The stored value is passed in so its salt is reused. The same saved
                        // password then reproduces the same string and no password key is written.
                        // A changed password, the "none" placeholder or a value in another format
                        // produces a new entry.
                        String passwordHash = passwordHash(savePrefrence.getPassword(), user.getPassword());
                        if (user.getPassword() == null || user.getPassword().equals("none") || !user.getPassword().equals(passwordHash)) {
                            userData.put("password", passwordHash);
                        }
                        // Written on every sync, whatever its current value.
                        userData.put("registration_id", user.getUserEmail());

                        userRef.updateChildren(userData);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The password as the user's entry keeps it, "salt:hash" in Base64: a PBKDF2 hash with the salt of the saved value, or a new one
    public static String passwordHash(String password, String saved) {
        try {
            byte[] salt = new byte[16];
            // A 16-byte salt encodes to exactly 24 Base64 characters ending in "==". This pattern
            // therefore accepts only values that start with such a salt, followed by a colon and a
            // non-empty hash.
            if (saved != null && saved.matches("[A-Za-z0-9+/]{22}==:.+")) {
                // The first 24 characters decode back to the 16 salt bytes.
                salt = Base64.decode(saved.substring(0, 24), Base64.NO_WRAP);
            } else {
                new SecureRandom().nextBytes(salt);
            }
            // 10000 iterations and a 256-bit key give 32 bytes, which is 44 Base64 characters, so
            // every result is 24 + 1 + 44 = 69 characters long.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts an asynchronous fetch of the live class list and keeps the first entry's free URL.
     * The method returns before the response arrives, so its result is the field as an earlier
     * completed call left it, or "" before any.
     */
    public String getLiveClassURL() {
        RetrofitClass.createAPI().getClassURL().enqueue(new Callback<List<ClassURLResponse>>() {
            @Override
            public void onResponse(Call<List<ClassURLResponse>> call, Response<List<ClassURLResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        classURLResponses = (ArrayList<ClassURLResponse>) response.body();
                        if (classURLResponses != null && classURLResponses.size() > 0) {
                            getClassURL = classURLResponses.get(0).getFree_live_class_url();

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ClassURLResponse>> call, Throwable t) {
                // pd is null if onCreate skipped the enrolment fetch for lack of a network.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                    Log.e("class URL response", ".." + t.toString());
                }
                Toast.makeText(MainActivity.this, "Something went wrong.!\nPlease try again.!", Toast.LENGTH_SHORT).show();
            }
        });

        Log.e("getClassURL", "...." + getClassURL);
        return getClassURL;
    }

}

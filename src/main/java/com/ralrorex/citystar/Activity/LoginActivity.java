/*
 * Signs a student in from an id and password form. A click checks the inputs, then userExistCheck
 * looks up the student's node under users in Firebase Realtime Database. If the node is absent, it
 * writes a node of default values, reads it back and, through done, waits five seconds. Both
 * branches end in login, which sends the credentials to the REST API. On a non-empty answer it
 * hands the first record's profile fields to savePrefrence and opens MainActivity. The click
 * handler fills the userName, passwordText, token and userRef fields that the later steps read, so
 * they must be set before userExistCheck runs.
 */
package com.ralrorex.citystar.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralrorex.citystar.DataBase.SavePrefrence;
import com.ralrorex.citystar.Model.Helper;
import com.ralrorex.citystar.Model.LoginResponse;
import com.ralrorex.citystar.Model.User;
import com.ralrorex.citystar.R;
import com.ralrorex.citystar.Retrofit.RetrofitClass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Pool for randomString: 10 digits, 26 lowercase and 26 uppercase letters, 62 characters in
     * all.
     */
    public static final String DATA = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public EditText user_name, password;
    public String userName, passwordText, token;
    public LinearLayout login;
    public DatabaseReference userRef, usersRef, newUserRef;
    public Helper helper;
    public SavePrefrence savePrefrence;
    public FirebaseDatabase firebaseDatabase;
    public static int getLoginSessionCheck;
    /**
     * Set to 1 once a login response is accepted and left at 0 otherwise.
     */
    public int checkSavePrefLogin = 0;
    /**
     * Shared by all instances; randomString draws each index from it.
     */
    public static Random RANDOM = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        user_name = findViewById(R.id.user_name);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        savePrefrence = new SavePrefrence(LoginActivity.this);
        helper = new Helper(LoginActivity.this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        // Parent of every per-student node; userRef is later taken as a child of this same path.
        usersRef = firebaseDatabase.getReference("users");
        firebaseDatabase = FirebaseDatabase.getInstance();

        // The checks run in order, and the first failure shows its dialog and stops: empty id,
        // empty password, then an id shorter than 4 characters. For example, "abc" is refused and
        // "abcd" passes. Only the id's length is tested here.
        login.setOnClickListener(view -> {
            if (user_name.getText().toString().isEmpty()) {
                helper.AlertDialog("Student Id", "Blank not accepted");
                return;
            }
            if (password.getText().toString().isEmpty()) {
                helper.AlertDialog("Password", "Blank not accepted");
                return;
            }
            if (user_name.length() < 4) {
                helper.AlertDialog("Student Id",
                        "Password must be greater then 4 alphanumeric character.");
                return;
            }
            userName = user_name.getText().toString();
            passwordText = password.getText().toString();
            // Current Firebase messaging token, carried along so login can hand it to
            // savePrefrence.
            token = FirebaseInstanceId.getInstance().getToken();
            // The node key is the trimmed id, so " 1234 " and "1234" reach the same node, while
            // userName keeps any spaces and goes to the API as typed.
            userRef = firebaseDatabase.getReference("users").child(userName.trim());
            userExistCheck(token, userName, passwordText);
        });
    }

    /**
     * Shows a wait dialog, hands the password to savePrefrence before the request, then sends the
     * id and password to the login endpoint asynchronously. The dialog is dismissed on every
     * outcome.
     */
    public final void login(String user_name, String passwordText, String token) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait.!");
        pd.show();
        Log.e("Login Activity..", "password....");
        savePrefrence.savePassword(passwordText);
        RetrofitClass.createAPI().getLogin(user_name, passwordText).enqueue(new Callback<List<LoginResponse>>() {
            @Override
            public void onResponse(Call<List<LoginResponse>> call, Response<List<LoginResponse>> response) {
                // Accepted only when the HTTP call succeeded and the list holds at least one
                // record; a successful but empty list means the credentials matched nothing.
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    // Only the first record is used if the API returns several.
                    LoginResponse loginResponse = response.body().get(0);
                    checkSavePrefLogin = 1;
                    savePrefrence.setLoginCheck(true);
                    savePrefrence.setToken(token);
                    // The saved user name is the enrolment number from the response, not the typed
                    // id; MainActivity keys its Firebase node by this value.
                    savePrefrence.setUserName(loginResponse.getStudent_Enroll_No());

                    // Each profile field falls back to an empty string when absent, so readers of
                    // savePrefrence get "" rather than null.
                    if (loginResponse.getFather_Name() != null) {
                        savePrefrence.setFatherName(loginResponse.getFather_Name());
                    } else {
                        savePrefrence.setFatherName("");
                    }
                    if (loginResponse.getGender() != null) {
                        savePrefrence.setgender(loginResponse.getGender());
                    } else {
                        savePrefrence.setgender("");
                    }
                    if (loginResponse.getFirst_Name() != null) {
                        savePrefrence.setFirstName(loginResponse.getFirst_Name());
                    } else {
                        savePrefrence.setFirstName("");
                    }
                    if (loginResponse.getLast_Name() != null) {
                        savePrefrence.setLastName(loginResponse.getLast_Name());
                    } else {
                        savePrefrence.setLastName("");
                    }
                    if (loginResponse.getMobile_No() != null) {
                        savePrefrence.setMobNo(loginResponse.getMobile_No());
                    } else {
                        savePrefrence.setMobNo("");
                    }
                    if (loginResponse.getAddress() != null) {
                        savePrefrence.setaddress(loginResponse.getAddress());
                    } else {
                        savePrefrence.setaddress("");
                    }
                    if (loginResponse.getStudent_Enroll_No() != null) {
                        savePrefrence.setEnrollNo(loginResponse.getStudent_Enroll_No());
                    } else {
                        savePrefrence.setEnrollNo("");
                    }
                    Intent main_intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(main_intent);
                    // Finishing takes the login screen off the back stack.
                    finish();
                } else {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    // Tells a rejected login (HTTP success with an empty list) apart from a server
                    // error.
                    Toast.makeText(LoginActivity.this, response.isSuccessful() ? "Invalid Student Id or Password.!"
                            : "Something went wrong.!\nPlease try again.!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<LoginResponse>> call, Throwable t) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                Toast.makeText(LoginActivity.this, "Something went wrong.!\nPlease try again.!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the student's node once. An existing node goes straight to login, and a missing one
     * first gets the defaults below. If the database cancels the read, a toast is shown and
     * nothing else happens.
     */
    public void userExistCheck(final String token, final String userName, final String passwordText) {

        Log.e("In userExistCheck ", ".Method........");
        try {
            userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        //user already exists in the database
                        login(userName, passwordText, token);
                    } else {
                        //no user entry yet: create one with default values
                        Map userData = new HashMap();
                        // The "none" placeholders mark fields such as email, params and password
                        // that MainActivity.userExistCheck later replaces with real values.
                        userData.put("active", false);
                        userData.put("email", "none");
                        userData.put("params", "none");
                        userData.put("password", "none");
                        userData.put("phoneModule", "none");
                        userData.put("tabletSIM", "none");
                        userData.put("token", "none");
                        userData.put("isUserOnline", "none");
                        userData.put("isLiveClass", "none");
                        userData.put("isLiveClassUrl", "none");
                        userData.put("loginCount", 1);

                        // updateChildren merges these keys without touching other children; the
                        // read-back listener is registered only after the write is issued.
                        userRef.updateChildren(userData);
                        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // Login continues only when this read yields a User; a null value
                                // or a cancelled read leaves the user on the form.
                                User user = dataSnapshot.getValue(User.class);
                                if (user != null) {
                                    done(user);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.e("In userExistCheck ", ".ErrorListener");
                    Toast.makeText(LoginActivity.this, "Something went wrong.!\nPlease try again.!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole User object over the node, replacing its children, then goes through done
     * on success; a failed write is ignored.
     */
    public final void createUser(User user) {  // creating user details in db
        userRef.setValue(user).addOnSuccessListener(aVoid -> {
            done(user);
        }).addOnFailureListener(e -> {
        });
    }

    /**
     * Each character is picked independently and uniformly from DATA. A len of 0 gives an empty
     * string, and a negative len makes the StringBuilder constructor throw.
     */
    public static String randomString(int len) {               //random alphanumeric string of the given length
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(DATA.charAt(RANDOM.nextInt(DATA.length())));
        return sb.toString();
    }

    public final void done(User user) {

        // Calls login after 5000 ms with the fields set by the click handler, not with the user
        // argument.
        new Handler().postDelayed(() -> {
            login(userName, passwordText, token);
        }, 5000);
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}

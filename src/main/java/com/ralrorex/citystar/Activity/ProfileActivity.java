/*
 * Shows the saved first name, last name, address and phone number, with back and logout actions.
 * Logout clears the saved session and profile values through savePrefrence and restarts at
 * LoginActivity.
 */
package com.ralrorex.citystar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrorex.citystar.DataBase.SavePrefrence;
import com.ralrorex.citystar.R;

public class ProfileActivity extends AppCompatActivity {

    public TextView fires_name, last_name, address, phone_no;
    public ImageView back_image;
    public LinearLayout logout_click;
    public SavePrefrence savePrefrence;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        savePrefrence = new SavePrefrence(ProfileActivity.this);
        fires_name = findViewById(R.id.fires_name);
        last_name = findViewById(R.id.last_name);
        address = findViewById(R.id.address);
        phone_no = findViewById(R.id.phone_no);
        logout_click = findViewById(R.id.logout_click);
        logout_click.setOnClickListener(view -> {
            // Clearing the login check is what makes SplashActivity send the next launch to
            // LoginActivity instead of MainActivity.
            savePrefrence.savePassword("");
            savePrefrence.setToken("");
            savePrefrence.setLoginCheck(false);
            savePrefrence.setCheck("none");
            savePrefrence.setFirstName("");
            savePrefrence.setLastName("");
            savePrefrence.setgender("");
            savePrefrence.setFatherName("");
            savePrefrence.setaddress("");
            savePrefrence.setEnrollNo("");
            savePrefrence.setClassID("");
            savePrefrence.setSection("");
            savePrefrence.setSchoolId("");
            savePrefrence.setStudentName("");
            savePrefrence.setStudentImage("");
            Intent main_intent = new Intent(ProfileActivity.this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so back cannot return to
            // MainActivity after logout.
            main_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(main_intent);
            finish();
        });

        back_image = findViewById(R.id.back_image);
        back_image.setOnClickListener(view -> finish());

        // The values are read once in onCreate from what LoginActivity saved at login.
        fires_name.setText(savePrefrence.getFirstName());
        last_name.setText(savePrefrence.getLastName());
        address.setText(savePrefrence.getaddress());
        phone_no.setText(savePrefrence.getMobNo());
    }
}

/*
 * Shows the splash layout for two seconds, then opens MainActivity when the saved login check is
 * true and LoginActivity otherwise.
 */
package com.ralrorex.citystar.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrorex.citystar.DataBase.SavePrefrence;
import com.ralrorex.citystar.R;

public class SplashActivity extends AppCompatActivity {

    public static final int SPLASH_DELAY = 2000;
    public SavePrefrence savePrefrence;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        savePrefrence = new SavePrefrence(SplashActivity.this);

        // Runs after SPLASH_DELAY ms; finishing in both branches keeps the splash screen off the
        // back stack.
        new Handler().postDelayed(() -> {
            //login
            if (savePrefrence.getLoginCheck()) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, SPLASH_DELAY);
    }
}

/*
 * Shows the splash layout, then after SPLASH_TIME_OUT milliseconds (2000) starts Connexion on the
 * main thread and finishes, so Back does not return to the splash.
 */
package com.example.mivivik.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.mivivik.app.R;

/**
 * The launcher: shows the logo, then opens Connexion.
 */
public class SplashScreen extends Activity {

    private static final int SPLASH_TIME_OUT = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, Connexion.class));
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}

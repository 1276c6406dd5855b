/*
 * Routes app launch. The first run since install opens IntroActivity, calls setadopenstyleid(1) on
 * the application and records "intro" with Once; later launches open MainActivity.
 */
package com.ixvibex.player.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.utils.StatusBarUtils;

import jonathanfinerty.once.Once;

public class SplashActivity extends AppCompatActivity {
    private MyApplication myApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this,R.color.transparent);
        // Clearing the window background leaves only the splash layout drawn.
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_splash);
        myApplication = (MyApplication)getApplication();
        if (!Once.beenDone(Once.THIS_APP_INSTALL,"intro")) {
            startActivity(new Intent(this, IntroActivity.class));
            myApplication.setadopenstyleid(1);
            Once.markDone("intro");
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing here means Back from the next screen does not return to the splash.
        finish();
    }

}

/*
 * Intro screen whose enter button opens MainActivity and closes the intro.
 */
package com.ixvibex.player.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixvibex.player.R;
import com.ixvibex.player.utils.StatusBarUtils;

/**
 * Shown once after install (SplashActivity decides); leaves for the home screen.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this, R.color.transparent);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.button_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntroActivity.this, MainActivity.class));
                // Finishing here keeps the intro off the back stack, so pressing Back on the home
                // screen does not return to it.
                finish();
            }
        });
    }
}

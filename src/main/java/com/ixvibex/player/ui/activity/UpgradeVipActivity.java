// Stand-in: billing is not rebuilt. This screen only says the purchase is not available; it never
// grants VIP.
package com.ixvibex.player.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.masaila.lockscreen.app.SwipeBackActivity;
import com.ixvibex.player.R;
import com.ixvibex.player.utils.StatusBarUtils;

public class UpgradeVipActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the status bar is already transparent when the layout is
        // attached; below API 21 nothing changes.
        StatusBarUtils.initStatusBar(this, R.color.transparent);
        setContentView(R.layout.activity_upgrade_vip);
        findViewById(R.id.textView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control only finishes this activity and returns to the screen below it.
                finish();
            }
        });
    }
}

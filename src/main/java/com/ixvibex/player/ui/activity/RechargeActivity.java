// Stand-in: billing is not rebuilt. This screen only says the purchase is not available; it never
// adds points.
package com.ixvibex.player.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.masaila.lockscreen.app.SwipeBackActivity;
import com.ixvibex.player.R;
import com.ixvibex.player.utils.StatusBarUtils;

public class RechargeActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the bar colour is in place when the layout first draws;
        // below API 21 the call does nothing.
        StatusBarUtils.initStatusBar(this, R.color.transparent);
        setContentView(R.layout.activity_recharge);
        findViewById(R.id.textView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to whichever screen started it.
                finish();
            }
        });
    }
}

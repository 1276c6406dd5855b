/*
 * Pauses playback for phone calls and resumes it afterwards by posting PauseEvent and ResumeEvent
 * on the default EventBus. An outgoing-call broadcast clears incomingFlag and pauses at once. Any
 * other broadcast registers the static listener for call-state changes. That listener pauses and
 * sets the flag on every state except idle-with-flag-set, which posts a resume. The flag is
 * static, so it carries over between receiver instances and listener callbacks.
 */
package com.ixvibex.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixvibex.player.event.PauseEvent;
import com.ixvibex.player.event.ResumeEvent;

import de.greenrobot.event.EventBus;

public class PhoneReceiver extends BroadcastReceiver {

    // 电话通信管理
    private static boolean incomingFlag = false;
    private static boolean first;
    // Each broadcast comes to a new receiver: one shared listener, so listening again replaces it
    static final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Log.d("PhoneType", String.valueOf(state));
            // Trace: ringing sets the flag and pauses, and the later idle resumes. An idle state
            // while the flag is clear falls through and pauses. The flag is not cleared after a
            // resume, so each later idle posts another resume.
            if (state == TelephonyManager.CALL_STATE_IDLE && incomingFlag) {
                Log.i("PhoneReceiver", "CALL IDLE");
                EventBus.getDefault().post(new ResumeEvent(true));
                return;
            }
            incomingFlag = true;
            EventBus.getDefault().post(new PauseEvent(true));
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            // With the flag cleared, an idle report does not resume until a non-idle state sets
            // the flag again.
            incomingFlag = false;
            String phoneNum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.d("PhoneReceiver", "phoneNum: " + phoneNum);
            EventBus.getDefault().post(new PauseEvent(true));
        } else {
            // 如果是来电
            TelephonyManager tpManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_CALL_STATE limits the callbacks to onCallStateChanged.
            tpManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

}

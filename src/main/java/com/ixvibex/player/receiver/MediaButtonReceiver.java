/*
 * Turns media-button broadcasts into calls on the headset listener held by the HeadSetUtil
 * singleton. When a key is released, the hook key calls onPlay, the previous key calls onPrevious
 * and the next key calls onNext. The listener is read once, when the receiver is constructed.
 */
package com.ixvibex.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.ixvibex.player.utils.HeadSetUtil;

public class MediaButtonReceiver extends BroadcastReceiver {
    private HeadSetUtil.OnHeadSetListener headSetListener = null;

    public MediaButtonReceiver() {
        headSetListener = HeadSetUtil.getInstance().getOnHeadSetListener();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        // With no listener set, the button press is dropped.
        if (headSetListener == null) {
            return;
        }
        // Only the key release is handled, so each press acts once and not on both down and up.
        // Any other key code is ignored.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            //耳机的播放暂停的按钮
            if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                headSetListener.onPlay();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                headSetListener.onPrevious();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
                headSetListener.onNext();
            }
        }
    }
}

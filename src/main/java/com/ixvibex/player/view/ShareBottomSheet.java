/*
 * Inflates the share layout, fills in the song name, and routes both the share and cancel buttons
 * to one listener before sizing the window. Share builds a text/plain ACTION_SEND with the name as
 * subject and opens the system chooser. Both buttons then dismiss the sheet.
 */
package com.ixvibex.player.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvibex.player.R;
import com.ixvibex.player.model.DanceMusicInfo;

/**
 * Full-width sheet pinned to the bottom that shares a song's name and play link through the
 * system share chooser.
 */
public class ShareBottomSheet extends Dialog {
    private Context context;
    private DanceMusicInfo danceMusicInfo;

    /**
     * danceMusicInfo must not be null, because onCreate and the share tap both read it.
     */
    public ShareBottomSheet(Context context, int theme, DanceMusicInfo danceMusicInfo) {
        super(context, theme);
        this.context = context;
        this.danceMusicInfo = danceMusicInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        // Inflated without a parent, so the root's own layout params are dropped; the setLayout
        // call below supplies the size.
        View view = LayoutInflater.from(context).inflate(R.layout.sheet_share, null, false);
        ((TextView) view.findViewById(R.id.textView_music_name)).setText(danceMusicInfo.getMusicName());
        view.findViewById(R.id.button_share).setOnClickListener(onClickListener);
        view.findViewById(R.id.button_cancel).setOnClickListener(onClickListener);
        setContentView(view);
        setCancelable(true);
        // Set after setContentView: MATCH_PARENT width and BOTTOM gravity stretch the dialog along
        // the bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Shared by both buttons; any id other than button_share only dismisses.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_share) {
                // A song without a play link is shared by name only.
                String text = danceMusicInfo.getMusicName();
                if (danceMusicInfo.getPlayUrl() != null) {
                    // For example, name Song with link L gives the text "Song L".
                    text = text + " " + danceMusicInfo.getPlayUrl();
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, danceMusicInfo.getMusicName());
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // The chooser lets the user pick the target app each time instead of using a saved
                // default.
                context.startActivity(Intent.createChooser(intent, "分享"));
            }
            // Also runs after share, so the sheet is already closed when the chooser returns.
            dismiss();
        }
    };
}

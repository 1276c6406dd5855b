/*
 * Shows a dialog for editing the download folder. On creation it fills an edit box with the saved
 * download path, made relative to external storage. Clicks on its three buttons (set, recovery,
 * cancel) go to the caller's listener by view id, so saving or resetting is left to that listener,
 * which reads the public editText field.
 */
package com.ixvibex.player.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvibex.player.R;
import com.ixvibex.player.helper.SettingsHelper;
import com.ixvibex.player.listener.OnDialogButtonClickListener;

public class DownloadPathDialog extends Dialog {
    private OnDialogButtonClickListener onDialogButtonClickListener;
    private Context context;
    public EditText editText;
    public DownloadPathDialog(Context context, int theme, OnDialogButtonClickListener onDialogButtonClickListener) {
        super(context, theme);
        this.context =context;
        this.onDialogButtonClickListener =onDialogButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_path);
        setCanceledOnTouchOutside(true);
        editText = (EditText)findViewById(R.id.editText_path);
        TextView set = (TextView)findViewById(R.id.textView_set);
        TextView recovery = (TextView)findViewById(R.id.textView_recovery);
        TextView cancel = (TextView)findViewById(R.id.textView_cancel);
        // Strips the external storage root and its trailing slash, so a saved path of
        // /storage/emulated/0/Music/Down shows as Music/Down; a path outside that root appears
        // unchanged.
        editText.setText(SettingsHelper.getDownloadPath(context).replace(Environment.getExternalStorageDirectory().toString()+"/",""));
        set.setOnClickListener(onClickListener);
        recovery.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With a null listener all three buttons do nothing, cancel included, because the
            // dialog never dismisses itself.
            if(onDialogButtonClickListener !=null)
                onDialogButtonClickListener.onClick(v.getId());
        }
    };
}

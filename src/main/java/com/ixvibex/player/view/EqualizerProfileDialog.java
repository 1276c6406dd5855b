/*
 * Shows a dialog titled with a profile name and three clickable rows (ids layout_change,
 * layout_delete, layout_cancel) that all report through one listener. Each click passes the
 * clicked view's id and the eqID given at construction to the OnEQDialogButtonClickListener, so
 * the caller tells the actions apart by id. The dialog does not dismiss itself on these clicks.
 */
package com.ixvibex.player.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnEQDialogButtonClickListener;

public class EqualizerProfileDialog extends Dialog {

    private Context context;
    private String name;

    /**
     * The listener field is read at click time, so it sees the value the constructor assigns even
     * though this field is initialised first; if that listener is null, clicks do nothing.
     */
    View.OnClickListener onClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (onDialogButtonClickListener != null) {
                onDialogButtonClickListener.onClick(v.getId(), eqID);
            }
        }
    };
    private OnEQDialogButtonClickListener onDialogButtonClickListener;
    private long eqID;

    public EqualizerProfileDialog(Context context, int theme, String name, long eqID, OnEQDialogButtonClickListener onDialogButtonClickListener) {
        super(context, theme);
        this.name = name;
        this.context = context;
        this.eqID=eqID;
        this.onDialogButtonClickListener = onDialogButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_equalizer_profile);
        setCanceledOnTouchOutside(true);
        setCanceledOnTouchOutside(true);
        TextView textViewName = (TextView) findViewById(R.id.textView_name);
        textViewName.setText(name);

        LinearLayout layoutChange = (LinearLayout) findViewById(R.id.layout_change);
        LinearLayout layoutDelete = (LinearLayout) findViewById(R.id.layout_delete);
        LinearLayout layoutCancel = (LinearLayout) findViewById(R.id.layout_cancel);

        layoutCancel.setOnClickListener(onClickListener);
        layoutChange.setOnClickListener(onClickListener);
        layoutDelete.setOnClickListener(onClickListener);

    }
}

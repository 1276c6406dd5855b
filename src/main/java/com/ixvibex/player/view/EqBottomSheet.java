/*
 * Shows a full-width bottom sheet of equalizer presets. onCreate inflates the layout, lets
 * ButterKnife wire the seven preset rows to onClick, and wires the close button separately. A
 * preset tap builds the matching EqualizerSetEvent, marks it as a preset, closes the sheet and
 * posts the event on the default EventBus for the subscriber that applies it.
 */
package com.ixvibex.player.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvibex.player.R;
import com.ixvibex.player.event.EqualizerSetEvent;

import de.greenrobot.event.EventBus;

public class EqBottomSheet extends Dialog implements android.content.DialogInterface {
    private Context context;
    public EqBottomSheet(Context context) {
        super(context);
        this.context = context;
    }

    public EqBottomSheet(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.sheet_eq,null,false);
        // Injection runs on the inflated view before setContentView, since the rows are looked up
        // in that view; a missing row id fails here.
        ButterKnife.inject(this, view);
        // The close button is not in the @OnClick list, so it gets its own listener that only
        // dismisses.
        view.findViewById(R.id.button_close).setOnClickListener(onClickListener);
        setContentView(view);
        setCancelable(true);   //返回键消失
        // Window sizing comes after setContentView so the sheet spans the screen width, takes its
        // content's height and sits at the bottom.
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    @OnClick({R.id.layout_eq_bass, R.id.layout_eq_classical, R.id.layout_eq_dance, R.id.layout_eq_gentle, R.id.layout_eq_pop, R.id.layout_eq_rock, R.id.layout_eq_voice})
    public void onClick(View view) {
        // The default instance is replaced in every case of the switch; it is used only for an id
        // outside those seven.
        EqualizerSetEvent equalizerSetEvent =new EqualizerSetEvent();;
        switch (view.getId()) {
            case R.id.layout_eq_pop:
                equalizerSetEvent =EqualizerSetEvent.getEqualizerSetEvent(EqualizerSetEvent.EQ_POP);
                break;
            case R.id.layout_eq_dance:
                equalizerSetEvent =EqualizerSetEvent.getEqualizerSetEvent(EqualizerSetEvent.EQ_DANCE);
                break;
            case R.id.layout_eq_rock:
                equalizerSetEvent = EqualizerSetEvent.getEqualizerSetEvent(EqualizerSetEvent.EQ_ROCK);
                break;
            case R.id.layout_eq_classical:
                equalizerSetEvent = EqualizerSetEvent.getEqualizerSetEvent(EqualizerSetEvent.EQ_CLASSIICAL);
                break;
            case R.id.layout_eq_voice:
                equalizerSetEvent =EqualizerSetEvent.getEqualizerSetEvent(EqualizerSetEvent.EQ_VOICE);
                break;
            case R.id.layout_eq_bass:
                equalizerSetEvent =EqualizerSetEvent.getEqualizerSetEvent(EqualizerSetEvent.EQ_BASS);
                break;
            case R.id.layout_eq_gentle:
                equalizerSetEvent =EqualizerSetEvent.getEqualizerSetEvent(EqualizerSetEvent.EQ_GENTLE);
                break;
        }
        // Every event from this sheet is marked as a preset before posting. dismiss comes before
        // the post, so the sheet is already closing when subscribers run.
        equalizerSetEvent.setPreset(true);
        dismiss();
        EventBus.getDefault().post(equalizerSetEvent);
    }
    /**
     * Posts a bare event flagged for a UI update, not a preset, then closes the sheet.
     */
    private  void setEQ() {
        EqualizerSetEvent equalizerSetEvent = new EqualizerSetEvent();
        equalizerSetEvent.setUpdateUI(true);
        EventBus.getDefault().post(equalizerSetEvent);
        dismiss();
    }
}

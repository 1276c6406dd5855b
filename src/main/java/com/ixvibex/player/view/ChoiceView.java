/*
 * A list row holding a label and a radio button, whose checked state is the radio button's state.
 * Because it implements Checkable, a ListView in choice mode can check and uncheck the row itself,
 * and every Checkable call is passed to the radio button.
 */
package com.ixvibex.player.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvibex.player.R;

public class ChoiceView extends FrameLayout implements Checkable {

    private RadioButton radioButton;
    private TextView textView;

    public ChoiceView(Context context) {
        super(context);

        // Inflates the row layout straight into this FrameLayout, so both children must exist in
        // that layout for the lookups below.
        View.inflate(context, R.layout.list_item_multi_choice, this);

        textView = (TextView) findViewById(R.id.text);
        radioButton = (RadioButton) findViewById(R.id.radioButton);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return radioButton.isChecked();
    }

    @Override
    public void toggle() {
        radioButton.toggle();
    }
}

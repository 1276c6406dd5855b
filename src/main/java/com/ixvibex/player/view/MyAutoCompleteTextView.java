/*
 * An AutoCompleteTextView whose suggestion list opens even with nothing typed, and stays hidden
 * when it would only repeat the current input.
 */
package com.ixvibex.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

public class MyAutoCompleteTextView extends AutoCompleteTextView {
    public MyAutoCompleteTextView(Context context) {
        super(context);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showDropDown() {
        ListAdapter adapter = getAdapter();
        // The comparison uses toString() and is exact and case-sensitive; any other suggestion
        // count goes to the normal drop-down.
        if ((adapter.getCount() == 1)
                && (adapter.getItem(0).toString().equals(this.getText().toString()))) {
            // the only suggestion equals the typed text
            dismissDropDown();
        } else
            super.showDropDown();
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

}

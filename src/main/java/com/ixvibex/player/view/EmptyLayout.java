/*
 * Fills its area with a centred placeholder that shows either a progress spinner or a message. It
 * starts in the loading state; callers switch with setLoading(false) and set the message through
 * the public textView.
 */
package com.ixvibex.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvibex.player.R;

public class EmptyLayout extends RelativeLayout {
    private Context context;
    public TextView textView;
    private ProgressBar progressBar;
    private boolean loading;
    private View emptyView;

    public EmptyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated without a parent, so the layout params below, which fill this view and centre
        // the placeholder, decide where it sits.
        emptyView = LayoutInflater.from(this.context).inflate(R.layout.layout_empty_loading, null, false);
        textView = (TextView) emptyView.findViewById(R.id.textView);
        progressBar = (ProgressBar) emptyView.findViewById(R.id.progressBar2);
        // Runs after both child lookups, which setLoading needs, and before the view is added.
        setLoading(true);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(emptyView, layoutParams);
    }

    /**
     * Exactly one of the two views is visible: true shows the spinner, false shows the text.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            textView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
}

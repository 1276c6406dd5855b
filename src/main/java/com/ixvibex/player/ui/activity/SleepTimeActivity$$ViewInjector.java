/*
 * Binds SleepTimeActivity's views once its layout is set. inject looks up the background image and
 * the list by id, casts them into the target's fields, and routes back-button clicks to the
 * target's onClick through a debouncing listener. reset clears both fields again.
 */
package com.ixvibex.player.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvibex.player.R;

public class SleepTimeActivity$$ViewInjector<T extends SleepTimeActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails during inject if the layout lacks this id, so renaming an id in
        // the layout also means changing it here.
        view = finder.findRequiredView(source, R.id.imageView_bg, "field 'imageViewBG'");
        target.imageViewBG = finder.castView(view, R.id.imageView_bg, "field 'imageViewBG'");
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
        view = finder.findRequiredView(source, R.id.imageView_back, "method 'onClick'");
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a double tap finishes the activity only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View v
            ) {
                target.onClick(v
                );
            }
        });
    }

    /**
     * Only the two injected fields are nulled; the click listener stays on the back button view.
     */
    @Override public void reset(T target) {
        target.imageViewBG = null;
        target.listView = null;
    }
}

/*
 * Binds views and click handlers for CollectBoxListActivity. inject looks up each required view in
 * the given source, casts it to its field's type and stores it on the target. reset clears those
 * fields again. Six views, the play button among them, send taps to the target's single onClick
 * method, which tells them apart by view id. inject has to run before the activity touches any
 * injected field.
 */
package com.ixvibex.player.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.ixvibex.player.R;
import com.ixvibex.player.view.MarqueeTextView;

public class CollectBoxListActivity$$ViewInjector<T extends CollectBoxListActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup passes a description such as field 'listView'. ButterKnife puts it in the error it
   * raises when the id is missing from the layout or the view has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds the play button so that one lookup serves both to fill imageViewPlay and to attach its
    // click listener.
    View view;
    target.listView = finder.castView((View) finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
    target.imageViewBG = finder.castView((View) finder.findRequiredView(source, R.id.imageView_bg, "field 'imageViewBG'"), R.id.imageView_bg, "field 'imageViewBG'");
    target.progressBarLoading = finder.castView((View) finder.findRequiredView(source, R.id.progressBar_loading, "field 'progressBarLoading'"), R.id.progressBar_loading, "field 'progressBarLoading'");
    target.progressBar = finder.castView((View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
    target.textViewID = finder.castView((View) finder.findRequiredView(source, R.id.textView_id, "field 'textViewID'"), R.id.textView_id, "field 'textViewID'");
    target.textViewTime = finder.castView((View) finder.findRequiredView(source, R.id.textView_time, "field 'textViewTime'"), R.id.textView_time, "field 'textViewTime'");
    target.textViewTitle = finder.castView((View) finder.findRequiredView(source, R.id.textView_title, "field 'textViewTitle'"), R.id.textView_title, "field 'textViewTitle'");
    target.imageViewCover = finder.castView((View) finder.findRequiredView(source, R.id.imageView_cover, "field 'imageViewCover'"), R.id.imageView_cover, "field 'imageViewCover'");
    // The description names both the field and the method because this view fills both roles.
    view = (View) finder.findRequiredView(source, R.id.imageView_play, "field 'imageViewPlay' and method 'onClick'");
    target.imageViewPlay = finder.castView(view, R.id.imageView_play, "field 'imageViewPlay'");
    // The debouncing listener drops a tap that arrives while an earlier one is still pending, so a
    // quick double tap does not run onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View finderView) {
          target.onClick(finderView);
        }
      }
    );
    ((View) finder.findRequiredView(source, R.id.imageView_back, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View finderView) {
          target.onClick(finderView);
        }
      }
    );
    ((View) finder.findRequiredView(source, R.id.textView_new_box, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View finderView) {
          target.onClick(finderView);
        }
      }
    );
    ((View) finder.findRequiredView(source, R.id.imageView_list, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View finderView) {
          target.onClick(finderView);
        }
      }
    );
    ((View) finder.findRequiredView(source, R.id.imageView_play_next, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View finderView) {
          target.onClick(finderView);
        }
      }
    );
    ((View) finder.findRequiredView(source, R.id.layout_mini_player, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View finderView) {
          target.onClick(finderView);
        }
      }
    );
  }

  /**
   * Nulls only the stored view fields. The click listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.listView = null;
    target.imageViewBG = null;
    target.progressBarLoading = null;
    target.progressBar = null;
    target.textViewID = null;
    target.textViewTime = null;
    target.textViewTitle = null;
    target.imageViewCover = null;
    target.imageViewPlay = null;
  }
}

/*
 * Binds the seven equalizer preset rows of an EqBottomSheet's view to its onClick method when
 * ButterKnife.inject runs. Each row is looked up as a required view, so a layout lacking any of
 * these ids makes injection fail. Each row gets a DebouncingOnClickListener, which suppresses a
 * further tap until the current one has been handled.
 */
package com.ixvibex.player.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvibex.player.R;

public class EqBottomSheet$$ViewInjector<T extends EqBottomSheet>  implements ButterKnife.Injector<T>{
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
      // The description string appears in the error raised when the view is missing.
      view = (View) finder.findRequiredView(source, R.id.layout_eq_pop, "method 'onClick'");
      view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          // All seven rows share one handler; EqBottomSheet.onClick tells them apart by view id.
          target.onClick(clicked);
        }
      });
      view = (View) finder.findRequiredView(source, R.id.layout_eq_dance, "method 'onClick'");
      view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = (View) finder.findRequiredView(source, R.id.layout_eq_rock, "method 'onClick'");
      view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = (View) finder.findRequiredView(source, R.id.layout_eq_classical, "method 'onClick'");
      view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = (View) finder.findRequiredView(source, R.id.layout_eq_voice, "method 'onClick'");
      view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = (View) finder.findRequiredView(source, R.id.layout_eq_bass, "method 'onClick'");
      view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = (View) finder.findRequiredView(source, R.id.layout_eq_gentle, "method 'onClick'");
      view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Nothing to clear, since only listeners were set and no fields of the target were assigned.
   */
  @Override public void reset(T target) {
  }
}

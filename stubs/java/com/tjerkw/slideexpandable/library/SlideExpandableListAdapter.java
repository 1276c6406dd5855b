// Stand-in for tjerkw's SlideExpandableListAdapter (com.tjerkw.slideexpandable.library): wraps a
// ListAdapter so that tapping a row's toggle view shows that row's expandable view and hides the
// one shown before (at once, without the slide animation).
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class SlideExpandableListAdapter implements WrapperListAdapter {
    private final ListAdapter wrapped;
    private final int toggleButtonId;
    private final int expandableViewId;
    private int lastOpenPosition = -1;
    // Expandable view of the open row while that row is on screen
    private View lastOpenView;

    public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
        this.wrapped = wrapped;
        this.toggleButtonId = toggleButtonId;
        this.expandableViewId = expandableViewId;
    }

    /**
     * Hides the open row's expandable view. Returns false when no row was open.
     */
    public boolean collapseLastOpen() {
        if (lastOpenPosition == -1) {
            return false;
        }
        if (lastOpenView != null) {
            lastOpenView.setVisibility(View.GONE);
        }
        lastOpenPosition = -1;
        lastOpenView = null;
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = wrapped.getView(position, convertView, parent);
        enableFor(view, position);
        return view;
    }

    private void enableFor(View row, final int position) {
        View toggle = row.findViewById(toggleButtonId);
        final View expandable = row.findViewById(expandableViewId);
        if (toggle == null || expandable == null) {
            return;
        }
        // Recycled rows take the state of the position they now show
        if (position == lastOpenPosition) {
            expandable.setVisibility(View.VISIBLE);
            lastOpenView = expandable;
        } else {
            expandable.setVisibility(View.GONE);
            if (lastOpenView == expandable) {
                lastOpenView = null;
            }
        }
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastOpenPosition == position) {
                    collapseLastOpen();
                } else {
                    collapseLastOpen();
                    expandable.setVisibility(View.VISIBLE);
                    lastOpenPosition = position;
                    lastOpenView = expandable;
                }
            }
        });
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    // Observers go to the wrapped adapter, so its notifyDataSetChanged refreshes the list
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}

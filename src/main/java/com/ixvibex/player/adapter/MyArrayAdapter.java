/*
 * Filters items by a case-insensitive substring match of each item's toString against the typed
 * text. The constructor keeps its own copy of the starting list, and every filter run scans that
 * copy. publishResults then clears the adapter's displayed list and adds the matches to it.
 */
package com.ixvibex.player.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  自定义一个适配器, 继承ArrayAdapter.
 */

public class MyArrayAdapter<T> extends ArrayAdapter<T> implements Filterable {

    private List<T> listObjects;

    public MyArrayAdapter(Context context, int resource, List<T> listObjects) {
        super(context, resource, listObjects);
        // Kept apart from the list given to super, because clear() and add() in publishResults
        // change that list; without the copy, each filter would search only the previous matches.
        this.listObjects = new ArrayList<T>(listObjects);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Per the Filter contract, performFiltering runs on a worker thread and publishResults runs on
     * the UI thread.
     */
    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // A null constraint leaves values null and count 0, so publishResults changes nothing
            // on screen.
            if (constraint != null) {

                // A new list each run: publishResults may still be reading the previous run's list.
                List<T> suggestions = new ArrayList<T>();

                for (T item: listObjects) {

                    // For example, "ro" matches an item whose toString is "Rock", since both sides
                    // are lowercased.
                    if (item.toString().toLowerCase().contains(constraint.toString().toLowerCase())) { // 如果当前输入内容包含在该list中. 那么就显示该集合.
                        suggestions.add(item);
                    }
                }
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();   // 将结果返回给publishResults, 之后在该方法中对listview控件进行设置
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results == null) {
                notifyDataSetInvalidated();

            } else {
                final List<T> values = (List<T>) results.values;
                // With zero matches, the previous rows stay on screen and are not emptied.
                if (results != null && results.count > 0) {
                    clear();
                    for (T o : values) {
                        add(o);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    };
}

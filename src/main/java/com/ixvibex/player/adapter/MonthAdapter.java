/*
 * Single-choice list of months using the same pattern as the language list. The selected index is
 * kept in the adapter, all rows are rebound on a tap, and the listener is optional.
 */
package com.ixvibex.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnRecyclerViewItemClickListener;
import com.ixvibex.player.model.MusicLibraryMonth;

import java.util.List;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.ViewHolder> {
    private Context context;
    private List<MusicLibraryMonth> months;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * Private and starting at 0, so the first month is checked until the user taps another. It
     * cannot be set from outside.
     */
    private int mSelectedItem = 0;

    public MonthAdapter(Context context, List<MusicLibraryMonth> months, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.context = context;
        this.months = months;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_multi_choice, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Checks only the row whose position equals the stored index. Its label is the month name.
        holder.radioButton.setChecked(position == mSelectedItem);
        holder.radioButton.setText(months.get(position).getMonthName());
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;

        public ViewHolder(final View itemView) {
            super(itemView);

            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the adapter position, then rebinds the whole list so the old check
                    // clears before the listener hears of the tap.
                    mSelectedItem = getAdapterPosition();
                    notifyItemRangeChanged(0, months.size());
                    if (onRecyclerViewItemClickListener != null) {
                        onRecyclerViewItemClickListener.onItemClick(itemView, getLayoutPosition());
                    }

                }
            };

            itemView.setOnClickListener(onClickListener);

            // The radio button shares the listener because it handles its own taps, so those would
            // not reach the item view.
            radioButton.setOnClickListener(onClickListener);
        }
    }


}

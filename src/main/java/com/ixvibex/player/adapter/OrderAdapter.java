/*
 * Lists MusicLibraryOrder names as single-choice radio buttons in a RecyclerView. mSelectedItem
 * starts at 0, and onBindViewHolder checks only the row at that position. A click on the row or
 * its button stores the clicked position and rebinds every row so exactly that one shows checked.
 * It then notifies the listener, if one is set, with the row view and its position.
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
import com.ixvibex.player.model.MusicLibraryOrder;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
    /**
     * Public, so the owner may read or preset the choice; a change from outside needs a notify
     * call before it shows.
     */
    public int mSelectedItem = 0;
    private List<MusicLibraryOrder> orders;
    private Context context;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public OrderAdapter(Context context, List<MusicLibraryOrder> orders, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.context = context;
        this.orders = orders;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_multi_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // The false case matters too: a recycled holder would otherwise keep the checked state of
        // its previous row.
        holder.radioButton.setChecked(position == mSelectedItem);
        holder.radioButton.setText(orders.get(position).getOrderName());
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;

        public OrderViewHolder(final View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the row has been removed and not yet laid out this is NO_POSITION (-1),
                    // and then no row matches.
                    mSelectedItem = getAdapterPosition();
                    // Rebinding rows 0 to size is what clears the previous check; the tapped
                    // RadioButton checks itself regardless.
                    notifyItemRangeChanged(0, orders.size());
                    if (onRecyclerViewItemClickListener != null) {
                        onRecyclerViewItemClickListener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            };
            itemView.setOnClickListener(l);
            // The button gets the listener too, since it consumes its own taps and the row
            // listener would not run.
            radioButton.setOnClickListener(l);
        }
    }
}

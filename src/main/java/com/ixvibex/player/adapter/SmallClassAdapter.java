/*
 * Feeds a RecyclerView of single-choice radio buttons, one per small class, labelled with its
 * special name. The chosen index lives in mSelectedItem, which starts at 0 so the first row is
 * checked before any tap. A tap on the row or its radio button moves the choice, rebinds every row
 * so only the new one stays checked, and passes the position to the click listener.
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
import com.ixvibex.player.model.MusicLibrarySmallClass;

import java.util.List;

public class SmallClassAdapter extends RecyclerView.Adapter<SmallClassAdapter.SmallClassViewHolder> {

    private Context context;
    private List<MusicLibrarySmallClass> smallClasses;
    /**
     * Public, so a caller can set the initial choice; an index outside the list leaves every row
     * unchecked.
     */
    public int mSelectedItem = 0;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public SmallClassAdapter(Context context, List<MusicLibrarySmallClass> smallClasses, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.context = context;
        this.smallClasses = smallClasses;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public SmallClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SmallClassViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_multi_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(final SmallClassViewHolder holder, int position) {
        // Checked state comes only from mSelectedItem, so a radio button's own toggle on tap is
        // overwritten by the rebind.
        holder.radioButton.setChecked(position == mSelectedItem);
        holder.radioButton.setText(smallClasses.get(position).getSpecialName());
    }

    @Override
    public int getItemCount() {
        return smallClasses.size();
    }

    public class SmallClassViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;

        public SmallClassViewHolder(View itemView) {
            super(itemView);
            this.radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored choice uses the adapter position, while the listener gets the
                    // layout position; the two agree once layout has settled.
                    mSelectedItem = getAdapterPosition();
                    notifyItemRangeChanged(0, smallClasses.size());
                    if (onRecyclerViewItemClickListener != null) {
                        onRecyclerViewItemClickListener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            };
            itemView.setOnClickListener(onClickListener);
            this.radioButton.setOnClickListener(onClickListener);
        }
    }
}

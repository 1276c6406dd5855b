/*
 * Feeds a RecyclerView of local backgrounds. Position 0 is an add tile with no selection mark,
 * position 1 shows a drawable resource from its BGInfo, and later positions load a thumbnail with
 * Glide from the small image URL or, when that is null, the file path. The tick marks entries
 * whose isUse is set. Taps rebind the whole list and pass the layout position to the click
 * listener; long presses go to the long-click listener, except on the add tile.
 */
package com.ixvibex.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnRecyclerViewItemClickListener;
import com.ixvibex.player.model.BGInfo;

import java.util.List;

public class SetBgLocalAdapter extends RecyclerView.Adapter<SetBgLocalAdapter.SetBgLocalViewHolder> {

    private Context context;
    private List<BGInfo> bgInfos;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private SetBgLocalAdapter.OnRecyclerViewItemLongClickListener onRecyclerItemLongClickListener;

    public SetBgLocalAdapter(Context context, List<BGInfo> bgInfos, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener, OnRecyclerViewItemLongClickListener onRecyclerItemLongClickListener) {
        this.context = context;
        this.bgInfos = bgInfos;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        this.onRecyclerItemLongClickListener = onRecyclerItemLongClickListener;
        // With stable ids on and getItemId returning the position, ids equal slots rather than
        // backgrounds.
        setHasStableIds(true);
    }

    @Override
    public SetBgLocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SetBgLocalViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_bg_local, parent, false));
    }

    @Override
    public void onBindViewHolder(SetBgLocalViewHolder holder, int position) {
        if (position == 0) {
            // Slot 0 ignores its BGInfo for the image and tick, but the list still needs an
            // element there because the count is the list size.
            holder.imageViewSmall.setImageResource(R.drawable.ic_bg_add);
            holder.imageViewChoose.setVisibility(View.GONE);
        } else {
            if (position == 1)
                holder.imageViewSmall.setImageResource(bgInfos.get(position).getImgId());
            else {
                // A non-null small image URL is preferred over the file path.
                BGInfo bgInfo = bgInfos.get(position);
                String path;
                if (bgInfo.getSmallImgUrl() != null) {
                    path = bgInfo.getSmallImgUrl();
                } else {
                    path = bgInfo.getFilePath();
                }
                Glide.with(context).load(path).into(holder.imageViewSmall);
            }
            // Set in both branches so a recycled holder drops a tick from its earlier slot.
            if (bgInfos.get(position).isUse()) {
                holder.imageViewChoose.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewChoose.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return bgInfos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class SetBgLocalViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewSmall;
        ImageView imageViewChoose;

        public SetBgLocalViewHolder(View itemView) {
            super(itemView);
            this.imageViewSmall = (ImageView) itemView.findViewById(R.id.imageView_small);
            this.imageViewChoose = (ImageView) itemView.findViewById(R.id.imageView_choose);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rebind happens on the next layout pass, after the listener has run in
                    // this call, so isUse flags it changes show up as ticks.
                    notifyItemRangeChanged(0, bgInfos.size());
                    if (onRecyclerViewItemClickListener != null) {
                        onRecyclerViewItemClickListener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            };
            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onRecyclerItemLongClickListener != null) {
                        // A long press on the add tile is forwarded as a plain tap, so it adds a
                        // background instead of starting the long-press action; this path runs
                        // only when a long-click listener was supplied.
                        if (getLayoutPosition() > 0) {
                            onRecyclerItemLongClickListener.onLongClick(v, getLayoutPosition());
                        } else {
                            onRecyclerViewItemClickListener.onItemClick(itemView, getLayoutPosition());
                        }
                    }
                    // Returning true consumes the press so no tap fires after it.
                    return true;
                }
            };
            this.imageViewSmall.setOnClickListener(onClickListener);
            this.imageViewSmall.setOnLongClickListener(onLongClickListener);
        }
    }

    public interface OnRecyclerViewItemLongClickListener {
        void onLongClick(View view, int position);
    }

}

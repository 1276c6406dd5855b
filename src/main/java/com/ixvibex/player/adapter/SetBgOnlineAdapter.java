/*
 * Feeds a RecyclerView of online backgrounds, each with a Glide-loaded thumbnail from its small
 * image URL, a size or downloaded label, a download icon and a selection tick. Binding reads
 * isDownload and isUse from each BGInfo and sets every view in both branches, so recycled holders
 * keep no old state. A tap on the row or thumbnail rebinds the whole list and passes the layout
 * position to the click listener.
 */
package com.ixvibex.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnRecyclerViewItemClickListener;
import com.ixvibex.player.model.BGInfo;

import java.util.List;

public class SetBgOnlineAdapter extends RecyclerView.Adapter<SetBgOnlineAdapter.SetBgOnlineViewHolder> {

    private Context context;
    private List<BGInfo> bgInfos;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public SetBgOnlineAdapter(Context context, List<BGInfo> bgInfos, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.context = context;
        this.bgInfos = bgInfos;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        // Stable ids are on and getItemId returns the position, so an id names a slot.
        setHasStableIds(true);
    }

    @Override
    public SetBgOnlineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SetBgOnlineViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_bg_online, parent, false));
    }

    @Override
    public void onBindViewHolder(final SetBgOnlineViewHolder holder, int position) {
        if (bgInfos.get(position).isDownload()) {
            // A downloaded entry shows a fixed label in place of its size and hides the download
            // icon.
            holder.textViewSize.setText("已下载");
            holder.imageViewDownload.setVisibility(View.GONE);
        } else {
            holder.textViewSize.setText(bgInfos.get(position).getImgSize());
            holder.imageViewDownload.setVisibility(View.VISIBLE);
        }
        if (bgInfos.get(position).isUse()) {
            holder.imageViewChoose.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewChoose.setVisibility(View.GONE);
        }

        Glide.with(context).load(bgInfos.get(position).getSmallImgUrl()).into(holder.imageViewSmall);
    }

    @Override
    public int getItemCount() {
        return bgInfos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds its four views and wires click handling once, so binding only sets content.
     */
    public class SetBgOnlineViewHolder extends RecyclerView.ViewHolder {
        TextView textViewSize;
        ImageView imageViewSmall;
        ImageView imageViewChoose;
        ImageView imageViewDownload;

        public SetBgOnlineViewHolder(View itemView) {
            super(itemView);
            this.textViewSize = (TextView) itemView.findViewById(R.id.textView_size);
            this.imageViewSmall = (ImageView) itemView.findViewById(R.id.imageView_small);
            this.imageViewChoose = (ImageView) itemView.findViewById(R.id.imageView_choose);
            this.imageViewDownload = (ImageView) itemView.findViewById(R.id.imageView_download);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rebind runs on the next layout pass, after the listener returns, so
                    // download or use flags it changes in this call are shown.
                    notifyItemRangeChanged(0, bgInfos.size());
                    if (onRecyclerViewItemClickListener != null) {
                        onRecyclerViewItemClickListener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            };
            // Row and thumbnail share one listener, so a tap on either reports the same position.
            itemView.setOnClickListener(onClickListener);
            this.imageViewSmall.setOnClickListener(onClickListener);
        }
    }

}

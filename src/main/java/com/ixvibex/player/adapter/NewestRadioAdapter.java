/*
 * Binds AlbumInfo entries, treated as radio stations, to RecyclerView cards showing an image, a
 * name and a play icon. The play icon is hidden on the entry whose remix id equals the current
 * playlist that MyApplication reports; the class id is not checked. A per-holder
 * OnAdapterClickListener records the bound position, so a tap on the play icon reports that
 * position and the view id to OnListViewClickListener. A tap elsewhere on the card reports the
 * layout position to OnRecyclerViewItemClickListener.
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
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnListViewClickListener;
import com.ixvibex.player.listener.OnRecyclerViewItemClickListener;
import com.ixvibex.player.model.AlbumInfo;

import java.util.List;

public class NewestRadioAdapter extends RecyclerView.Adapter<NewestRadioAdapter.ViewHolder> {
    private List<AlbumInfo> radioInfos;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private OnListViewClickListener onListViewClickListener;
    /**
     * Cast to MyApplication in onBindViewHolder, so it must be the application object.
     */
    private Context context;

    public NewestRadioAdapter(Context context, List<AlbumInfo> radioInfos, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener, OnListViewClickListener onListViewClickListener) {
        this.context = context;
        this.radioInfos = radioInfos;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        this.onListViewClickListener = onListViewClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new click listener per holder, so positions stored for different holders never
        // overwrite each other.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_radio, parent, false), new OnAdapterClickListener());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(context).load(radioInfos.get(position).getImgUrl()).into(holder.imageViewRadio);
        holder.textViewRadioName.setText(radioInfos.get(position).getRemixName());
        // Refreshed on every bind, because the holder may have been recycled from another
        // position.
        holder.setPosition(position);
        // Only the remix id is compared, so any entry sharing the current playlist's remix id
        // hides its play icon.
        if (radioInfos.get(position).getRemixId() == ((MyApplication) context).getCurrentPlayList()) {
            holder.imageViewPlay.setVisibility(View.GONE);
        } else {
            holder.imageViewPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return radioInfos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewRadio;
        private TextView textViewRadioName;
        private ImageView imageViewPlay;
        OnAdapterClickListener onAdapterClickListener;

        public ViewHolder(final View itemView, OnAdapterClickListener onAdapterClickListener) {
            super(itemView);
            imageViewRadio = (ImageView) itemView.findViewById(R.id.imageView_icon);
            textViewRadioName = (TextView) itemView.findViewById(R.id.textView_radio_name);
            imageViewPlay = (ImageView) itemView.findViewById(R.id.imageView_play);
            this.onAdapterClickListener = onAdapterClickListener;
            imageViewPlay.setOnClickListener(onAdapterClickListener);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check; a null listener throws on the first card tap.
                    onRecyclerViewItemClickListener.onItemClick(itemView, getLayoutPosition());
                }
            });
        }

        public void setPosition(int position) {
            onAdapterClickListener.setPosition(position);
        }
    }

    class OnAdapterClickListener implements View.OnClickListener {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onListViewClickListener != null) {
                // Skipped when no listener is set; v.getId() is the play icon's id, the only view
                // wired to this listener.
                onListViewClickListener.onClick(v, position, v.getId());
            }
        }
    }
}

/*
 * Binds a list of AlbumInfo records to album rows of a ListView, reusing recycled rows through a
 * ViewHolder and one click listener object kept on each row. Each bind fills the name, fans and
 * update time, and fills hits only for class id 1. It hides the play icon for the album that
 * matches the application's current play list and loads the cover with Glide. Clicks on the icon
 * area go to the OnListViewClickListener given to the constructor, with the row position and the
 * clicked view's id.
 */
package com.ixvibex.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnListViewClickListener;
import com.ixvibex.player.model.AlbumInfo;

import java.util.List;

/**
 * AlbumAdapter 专辑列表适配器
 */
public class AlbumAdapter extends BaseAdapter {

    /**
     * The caller's list object itself is held, so changes made to it show after
     * notifyDataSetChanged.
     */
    private List<AlbumInfo> albumInfos;
    private Context context;
    private MyApplication myApplication;
    private OnListViewClickListener onListViewClickListener;

    public AlbumAdapter(Context context, List<AlbumInfo> albumInfos, OnListViewClickListener onListViewClickListener) {
        this.context = context;
        this.albumInfos = albumInfos;
        // The context must be the MyApplication object itself because it is cast directly; any
        // other Context type fails here with ClassCastException.
        myApplication = (MyApplication) context;
        this.onListViewClickListener = onListViewClickListener;
    }

    @Override
    public int getCount() {
        return albumInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return albumInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final OnAdapterClickListener adapterClickListener;
        // Only a freshly inflated row builds its holder and listener; a recycled row gets both
        // back from its tags.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_album, null, false);
            holder = new ViewHolder();
            adapterClickListener = new OnAdapterClickListener();
            holder.imageViewPlay = (ImageView) convertView.findViewById(R.id.imageView_play);
            holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageView_icon);
            holder.textViewHits = (TextView) convertView.findViewById(R.id.textView_hits);
            holder.textViewFans = (TextView) convertView.findViewById(R.id.textView_fans);
            holder.textViewUpDate = (TextView) convertView.findViewById(R.id.textView_update);
            holder.textViewAlbumName = (TextView) convertView.findViewById(R.id.textView_radio_name);
            holder.layoutIcon = (FrameLayout) convertView.findViewById(R.id.layout_icon);
            convertView.setTag(holder);
            // The listener goes under a keyed tag, with the album name view's id as the key,
            // beside the holder in the plain tag, so one listener object stays with each row view.
            convertView.setTag(holder.textViewAlbumName.getId(), adapterClickListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
            adapterClickListener = (OnAdapterClickListener) convertView.getTag(holder.textViewAlbumName.getId());
        }

        // The position must be updated on every bind because the same listener moves with the
        // recycled row; without this a click would report the position the row showed first.
        adapterClickListener.setPosition(position);
        holder.layoutIcon.setOnClickListener(adapterClickListener);

        // The play icon is hidden only when both the class id and the remix id match the
        // application's current play list type and play list; if either differs, the icon is
        // shown.
        if (albumInfos.get(position).getClassId() == myApplication.getCurrentPlayListType() && albumInfos.get(position).getRemixId() == myApplication.getCurrentPlayList()) {
            holder.imageViewPlay.setVisibility(View.GONE);
        } else {
            holder.imageViewPlay.setVisibility(View.VISIBLE);
        }

        // Visibility is set in both branches so a recycled row does not keep the hits state of the
        // album it showed before.
        if (albumInfos.get(position).getClassId() != 1) {
            holder.textViewHits.setVisibility(View.GONE);
        } else {
            holder.textViewHits.setVisibility(View.VISIBLE);
            holder.textViewHits.setText(String.valueOf(albumInfos.get(position).getHits()));
        }
        holder.textViewAlbumName.setText(albumInfos.get(position).getRemixName());
        holder.textViewFans.setText(String.valueOf(albumInfos.get(position).getFans()));
        holder.textViewUpDate.setText(albumInfos.get(position).getUpdateTime());

        // The cover loads into the icon view itself, which cancels the recycled row's earlier
        // load. The placeholder stays until the load is ready.
        Glide.with(context).load(albumInfos.get(position).getImgUrl()).placeholder(R.drawable.ic_album_default).into(holder.imageViewIcon);
        return convertView;
    }

    class OnAdapterClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With a null callback, clicks do nothing.
            if (onListViewClickListener != null) {
                onListViewClickListener.onClick(v, position, v.getId());
            }
        }
    }

    static class ViewHolder {
        ImageView imageViewPlay;
        ImageView imageViewIcon;
        FrameLayout layoutIcon;
        TextView textViewHits, textViewAlbumName;
        TextView textViewFans;
        TextView textViewUpDate;
    }
}

/*
 * Lists followed albums in a ListView with name, update time, fan count and cover. Taps on the
 * cover area or the cancel icon are reported to an OnListViewClickListener together with the row
 * position and the tapped view's ID. Each row view keeps its own OnAdapterClickListener in a keyed
 * tag, and only its position is updated on bind, so no listener objects are created per bind. The
 * play icon is hidden for the album that matches the playlist type and playlist id held by
 * MyApplication.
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

public class FocusAdapter extends BaseAdapter {

    private Context context;
    private MyApplication myApplication;
    private List<AlbumInfo> albumInfos;
    private OnListViewClickListener onListViewClickListener;

    public FocusAdapter(Context context, List<AlbumInfo> albumInfos, OnListViewClickListener onListViewClickListener) {
        this.context = context;
        this.albumInfos = albumInfos;
        // The context must be the MyApplication instance, or this cast throws ClassCastException.
        this.myApplication = (MyApplication) context;
        this.onListViewClickListener = onListViewClickListener;
    }

    /**
     * Only changes the list. The caller must call notifyDataSetChanged for the rows to update.
     */
    public void remove(int position) {
        albumInfos.remove(position);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        OnAdapterClickListener onAdapterClickListener;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_album_focus, null, false);

            holder = new ViewHolder();
            holder.textViewTime = (TextView) convertView.findViewById(R.id.textView_time);
            holder.textViewObserver = (TextView) convertView.findViewById(R.id.textView_observer);
            holder.textViewAlbumName = (TextView) convertView.findViewById(R.id.textView_album_name);
            holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageView_icon);
            holder.imageViewPlay = (ImageView) convertView.findViewById(R.id.imageView_play);
            holder.imageViewCancel = (ImageView) convertView.findViewById(R.id.imageView_cancel_attention);
            holder.layoutIcon = (FrameLayout) convertView.findViewById(R.id.layout_icon);

            onAdapterClickListener = new OnAdapterClickListener();

            convertView.setTag(holder);
            // The listener is stored under the album name view's ID as the tag key, separate from
            // the plain tag that holds the ViewHolder. Keyed tags require a resource ID as the
            // key, which this is.
            convertView.setTag(holder.textViewAlbumName.getId(), onAdapterClickListener);

        } else {

            holder = (ViewHolder) convertView.getTag();
            onAdapterClickListener = (OnAdapterClickListener) convertView.getTag(holder.textViewAlbumName.getId());

        }

        // Updating the position on every bind keeps a recycled row's listener pointing at the
        // album the row now shows.
        onAdapterClickListener.setPosition(position);

        holder.layoutIcon.setOnClickListener(onAdapterClickListener);
        holder.imageViewCancel.setOnClickListener(onAdapterClickListener);

        // Both the class id and the remix id must match. For example, the same remix id under a
        // different class still shows the play icon.
        if (albumInfos.get(position).getClassId() == myApplication.getCurrentPlayListType() && albumInfos.get(position).getRemixId() == myApplication.getCurrentPlayList()) {
            holder.imageViewPlay.setVisibility(View.GONE);
        } else {
            holder.imageViewPlay.setVisibility(View.VISIBLE);
        }

        // Albums with class id 3 hide the fan count. All others show it as text.
        if (albumInfos.get(position).getClassId() == 3) {
            holder.textViewObserver.setVisibility(View.GONE);
        } else {
            holder.textViewObserver.setVisibility(View.VISIBLE);
            holder.textViewObserver.setText(String.valueOf(albumInfos.get(position).getFans()));
        }

        holder.textViewTime.setText(albumInfos.get(position).getUpdateTime());
        holder.textViewAlbumName.setText(albumInfos.get(position).getRemixName());

        // The image loads directly into the ImageView, so a recycled row's earlier load is
        // cancelled and the placeholder shows until the new one is ready.
        Glide.with(context).load(albumInfos.get(position).getImgUrl())
                .placeholder(R.drawable.ic_album_default)
                .into(holder.imageViewIcon);

        return convertView;
    }

    /**
     * Holds a mutable position, so one listener per row view can be reused across binds.
     */
    class OnAdapterClickListener implements View.OnClickListener {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (onListViewClickListener != null) {
                // The view's ID is passed as the third argument, so the receiver can tell the
                // cover area from the cancel icon.
                onListViewClickListener.onClick(view, position, view.getId());
            }
        }


    }

    static class ViewHolder {
        TextView textViewTime, textViewObserver, textViewAlbumName;
        ImageView imageViewIcon, imageViewCancel, imageViewPlay;
        FrameLayout layoutIcon;
    }
}

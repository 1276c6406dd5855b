/*
 * Feeds an AdapterView with one row per MusicLibrary entry: its name, an update count shown only
 * when positive, and an icon loaded through Glide. getView inflates a row only when no recycled
 * view is passed in, and keeps the row's child views in a ViewHolder stored as the row's tag so
 * later binds skip findViewById. The list is held by reference, so the caller's changes appear
 * only after the caller notifies the adapter.
 */
package com.ixvibex.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvibex.player.R;
import com.ixvibex.player.model.MusicLibrary;

import java.util.List;

public class MusicLibraryAdapter extends BaseAdapter {
    private Context context;
    private List<MusicLibrary> musicLibraries;

    public MusicLibraryAdapter(Context context ,List<MusicLibrary> musicLibraries) {
        this.context = context;
        this.musicLibraries = musicLibraries;
    }


    @Override
    public int getCount() {
        return musicLibraries.size();
    }

    @Override
    public Object getItem(int position) {
        return musicLibraries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move with the rows when the list is reordered or
        // shrinks.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters on the row layout's root element
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_music_library, null, false);
            viewHolder = new ViewHolder();
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textView_name);
            viewHolder.textViewUpdate = (TextView) convertView.findViewById(R.id.textView_update);
            viewHolder.imageViewIco = (ImageView) convertView.findViewById(R.id.imageView_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textViewName.setText(musicLibraries.get(position).getName());
        // A count of 3 shows "3"; zero or a negative count hides the badge with GONE so it takes
        // no space. Both branches set visibility because a recycled row may still carry VISIBLE
        // from an earlier item.
        if (musicLibraries.get(position).getUpData() > 0){
            viewHolder.textViewUpdate.setText(String.valueOf(musicLibraries.get(position).getUpData()));
            viewHolder.textViewUpdate.setVisibility(View.VISIBLE);
        }else{
            viewHolder.textViewUpdate.setVisibility(View.GONE);
        }


        // The image goes straight into the ImageView, so a recycled row's earlier load is
        // cancelled and the placeholder shows until this row's icon is ready.
        Glide.with(context).load(musicLibraries.get(position).getIco())
                .placeholder(R.drawable.ic_cancel_observer)
                .into(viewHolder.imageViewIco);

        return convertView;

    }


    /**
     * Holds the three child views of one inflated row; it is attached with setTag and read back
     * when that row is reused.
     */
    static class ViewHolder {
        TextView textViewName;
        TextView textViewUpdate;
        ImageView imageViewIco;

    }
}

/*
 * Lists DanceMusicInfo tracks in an AdapterView, each row showing a 1-based number and the title.
 * The row whose music id equals MyApplication's current song id is drawn in grey, and every other
 * row in black. Rows are reused through a ViewHolder kept in the view's tag. The current song id
 * is read each time getView runs, so a song change shows only once the list is redrawn, for
 * example after notifyDataSetChanged.
 */
package com.ixvibex.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.model.DanceMusicInfo;

import java.util.List;

public class PopUpPlayListAdapter extends BaseAdapter {
    Context context;
    List<DanceMusicInfo> danceMusicInfos;
    /**
     * Source of the current song id, compared against each row's music id in getView.
     */
    MyApplication myApplication;

    public PopUpPlayListAdapter(Context context, List<DanceMusicInfo> danceMusicInfos, MyApplication myApplication) {
        this.context = context;
        this.myApplication = myApplication;
        this.danceMusicInfos = danceMusicInfos;
    }

    @Override
    public int getCount() {
        return danceMusicInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return danceMusicInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the track.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters on the row layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_pop_play_list, null, false);
            viewHolder = new ViewHolder();
            viewHolder.textViewNumber = (TextView) convertView.findViewById(R.id.textView_number);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Numbers start at 1, so position 0 shows "1".
        viewHolder.textViewNumber.setText(String.valueOf(position + 1));
        viewHolder.textViewTitle.setText(danceMusicInfos.get(position).getMusicName());

        // Both branches set colours because a recycled row may still carry the grey of the
        // previously current song.
        if (myApplication.getCurrentSongId() == danceMusicInfos.get(position).getMusicId()){
            viewHolder.textViewNumber.setTextColor(Color.argb(0xff, 0x81, 0x85, 0x86));
            viewHolder.textViewTitle.setTextColor(Color.argb(0xff, 0x81, 0x85, 0x86));
        }else {
            viewHolder.textViewNumber.setTextColor(Color.argb(0xff,0x00,0x00,0x00));
            viewHolder.textViewTitle.setTextColor(Color.argb(0xff,0x00,0x00,0x00));
        }
        return convertView;
    }

    /**
     * Caches the number and title views of one row so that rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView textViewNumber;
        TextView textViewTitle;
    }
}

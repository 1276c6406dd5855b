/*
 * Lists finished downloads as numbered rows with name and file size, and colours the row whose
 * song matches the application's current song id. Each notifyDataSetChanged posts a
 * DownloadCountEvent on the default EventBus that carries the list size (0 for a null list) and
 * the value 2. Taps on the play, add, delete and profile areas go to the OnExpandItemClickListener
 * with the row index and the clicked view id.
 */
package com.ixvibex.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.event.DownloadCountEvent;
import com.ixvibex.player.listener.OnExpandItemClickListener;
import com.ixvibex.player.model.DanceMusicInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DownloadDoneAdapter extends BaseAdapter {

    Context context;
    List<DanceMusicInfo> danceMusicInfos;
    private MyApplication myApplication;
    private OnExpandItemClickListener onExpandItemClickListener;

    public DownloadDoneAdapter(Context context, List<DanceMusicInfo> danceMusicInfos, OnExpandItemClickListener onExpandItemClickListener) {
        this.context = context;
        this.danceMusicInfos = danceMusicInfos;
        // The context must be the MyApplication instance because of the direct cast.
        myApplication = (MyApplication) context;
        this.onExpandItemClickListener = onExpandItemClickListener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The count event is posted only here, after the base notification, so building the
        // adapter or changing the list without notifying posts nothing.
        if (danceMusicInfos != null) {
            EventBus.getDefault().post(new DownloadCountEvent(danceMusicInfos.size(), 2));
        } else {
            EventBus.getDefault().post(new DownloadCountEvent(0, 2));
        }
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
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Recycled rows take their ViewHolder back from the tag; no listener object is stored,
        // since a new one is made on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_download_done, null, false);
            holder = new ViewHolder();
            holder.textViewNumber = (TextView) convertView.findViewById(R.id.textView_number);
            holder.textViewMusicName = (TextView) convertView.findViewById(R.id.textView_music_name);
            holder.textViewFileSize = (TextView) convertView.findViewById(R.id.textView_file_size);
            holder.textViewMusicTime = (TextView) convertView.findViewById(R.id.textView_music_time);
            holder.layoutPlay = (LinearLayout) convertView.findViewById(R.id.layout_play);
            holder.layoutAdd = (LinearLayout) convertView.findViewById(R.id.layout_add);
            holder.layoutDelete = (LinearLayout) convertView.findViewById(R.id.layout_delete);
            holder.layoutProfile = (LinearLayout) convertView.findViewById(R.id.layout_profile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Colours are set in both branches so a recycled row does not keep the highlight of the
        // row it showed before.
        if (myApplication.getCurrentSongId() == danceMusicInfos.get(i).getMusicId()) {
            holder.textViewNumber.setTextColor(context.getResources().getColor(R.color.music_playing));
            holder.textViewMusicTime.setTextColor(context.getResources().getColor(R.color.music_playing));
            holder.textViewFileSize.setTextColor(context.getResources().getColor(R.color.music_playing));
            holder.textViewMusicName.setTextColor(context.getResources().getColor(R.color.music_playing));
        } else {
            holder.textViewNumber.setTextColor(context.getResources().getColor(R.color.music_title));
            holder.textViewMusicName.setTextColor(context.getResources().getColor(R.color.music_title));
            holder.textViewMusicTime.setTextColor(context.getResources().getColor(R.color.music_assistant_title));
            holder.textViewFileSize.setTextColor(context.getResources().getColor(R.color.music_assistant_title));
        }

        // Numbering is one-based: index 0 shows 1.
        holder.textViewNumber.setText(String.valueOf(i + 1));
        holder.textViewMusicName.setText(danceMusicInfos.get(i).getMusicName());
        // The size text is SIZE: plus the value plus MB, so a size of 4 gives SIZE:4MB.
        holder.textViewFileSize.setText("SIZE:" + danceMusicInfos.get(i).getFileSize() + "MB");

        // A new listener is made on each bind and captures the final index i, so it reports this
        // bind's position and replaces the recycled row's old listener. The callback is called
        // without a null check, so the constructor needs a non-null listener or a tap throws
        // NullPointerException.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExpandItemClickListener.onClick(v, i, v.getId());
            }
        };
        holder.layoutPlay.setOnClickListener(onClickListener);
        holder.layoutAdd.setOnClickListener(onClickListener);
        holder.layoutDelete.setOnClickListener(onClickListener);
        holder.layoutProfile.setOnClickListener(onClickListener);
        return convertView;
    }

    static class ViewHolder {
        TextView textViewNumber;
        TextView textViewMusicName;
        TextView textViewFileSize;
        TextView textViewMusicTime;
        LinearLayout layoutAdd;
        LinearLayout layoutPlay;
        LinearLayout layoutDelete;
        LinearLayout layoutProfile;
    }

}

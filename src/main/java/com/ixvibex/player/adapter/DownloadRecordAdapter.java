/*
 * Shows download records of DanceMusicInfo songs, each with a number, name, music id, coin charge,
 * and either a download-hours count or a download time. On each bind it asks a UserCollectHelper
 * whether the song is collected, then shows either the collect button or the cancel-collect
 * button. It colours every text in the row when the song matches the application's current song
 * id. Clicks on play, share, collect, cancel-collect and download go through one reusable listener
 * per row to the OnListViewClickListener, with the row position and the clicked view id.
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
import com.ixvibex.player.helper.UserCollectHelper;
import com.ixvibex.player.listener.OnListViewClickListener;
import com.ixvibex.player.model.DanceMusicInfo;

import java.util.List;

public class DownloadRecordAdapter extends BaseAdapter {

    private List<DanceMusicInfo> downloadRecords;

    private Context context;

    private MyApplication myApplication;
    /**
     * Created once per adapter and queried for each row on every bind, so a change in collect
     * state shows after the next notifyDataSetChanged.
     */
    private UserCollectHelper userCollectHelper;
    private OnListViewClickListener onListViewClickListener;

    public DownloadRecordAdapter(Context context, List<DanceMusicInfo> downloadRecords, OnListViewClickListener onListViewClickListener) {
        this.context = context;
        this.downloadRecords = downloadRecords;
        // The context must be the MyApplication instance because of the direct cast.
        myApplication = (MyApplication) context;
        this.onListViewClickListener = onListViewClickListener;
        userCollectHelper = new UserCollectHelper(context);
    }

    @Override
    public int getCount() {
        return downloadRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return downloadRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final OnAdapterClickListener adapterClickListener;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_download_record, null, false);
            holder = new ViewHolder();
            adapterClickListener = new OnAdapterClickListener();
            holder.textViewHours = (TextView) convertView.findViewById(R.id.textView_hours);
            holder.textViewVCoins = (TextView) convertView.findViewById(R.id.textView_vCoins);
            holder.textViewNumber = (TextView) convertView.findViewById(R.id.textView_number);
            holder.textViewMusicId = (TextView) convertView.findViewById(R.id.textView_music_id);
            holder.textViewHoursHint1 = (TextView) convertView.findViewById(R.id.textView_hours_hint1);
            holder.textViewHoursHint2 = (TextView) convertView.findViewById(R.id.textView_hours_hint2);
            holder.textViewMusicName = (TextView) convertView.findViewById(R.id.textView_download_name);
            holder.textViewDownloadTime = (TextView) convertView.findViewById(R.id.textView_download_time);
            holder.layoutPlay = (LinearLayout) convertView.findViewById(R.id.layout_play);
            holder.layoutHours = (LinearLayout) convertView.findViewById(R.id.layout_hours);
            holder.layoutShare = (LinearLayout) convertView.findViewById(R.id.layout_share);
            holder.layoutCollect = (LinearLayout) convertView.findViewById(R.id.layout_collect);
            holder.layoutDownload = (LinearLayout) convertView.findViewById(R.id.layout_download);
            holder.layoutCollectCancel = (LinearLayout) convertView.findViewById(R.id.layout_collect_cancel);
            convertView.setTag(holder);
            // The listener is kept under a tag keyed by the music id view's id, so each recycled
            // row brings back both its holder and its own listener.
            convertView.setTag(holder.textViewMusicId.getId(), adapterClickListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
            adapterClickListener = (OnAdapterClickListener) convertView.getTag(holder.textViewMusicId.getId());
        }

        // The position must be reset on every bind because the listener moves with the recycled
        // row; otherwise clicks would report the row's first position.
        adapterClickListener.setPosition(position);

        holder.layoutPlay.setOnClickListener(adapterClickListener);
        holder.layoutShare.setOnClickListener(adapterClickListener);
        holder.layoutCollect.setOnClickListener(adapterClickListener);
        holder.layoutDownload.setOnClickListener(adapterClickListener);
        holder.layoutCollectCancel.setOnClickListener(adapterClickListener);

        // Seven text views switch together between the playing colour and the normal colours; the
        // else branch resets all of them so a recycled row does not keep the highlight.
        if (myApplication.getCurrentSongId() == downloadRecords.get(position).getMusicId()) {
            holder.textViewNumber.setTextColor(context.getResources().getColor(R.color.music_playing));
            holder.textViewVCoins.setTextColor(context.getResources().getColor(R.color.music_playing));
            holder.textViewMusicId.setTextColor(context.getResources().getColor(R.color.music_playing));
            holder.textViewMusicName.setTextColor(context.getResources().getColor(R.color.music_playing));
            holder.textViewHoursHint1.setTextColor(context.getResources().getColor(R.color.music_playing));
            holder.textViewHoursHint2.setTextColor(context.getResources().getColor(R.color.music_playing));
            holder.textViewDownloadTime.setTextColor(context.getResources().getColor(R.color.music_playing));
        } else {
            holder.textViewNumber.setTextColor(context.getResources().getColor(R.color.music_title));
            holder.textViewMusicName.setTextColor(context.getResources().getColor(R.color.music_title));
            holder.textViewVCoins.setTextColor(context.getResources().getColor(R.color.music_assistant_title));
            holder.textViewMusicId.setTextColor(context.getResources().getColor(R.color.music_assistant_title));
            holder.textViewHoursHint1.setTextColor(context.getResources().getColor(R.color.music_assistant_title));
            holder.textViewHoursHint2.setTextColor(context.getResources().getColor(R.color.music_assistant_title));
            holder.textViewDownloadTime.setTextColor(context.getResources().getColor(R.color.music_assistant_title));
        }

        // Exactly one of the collect and cancel-collect buttons is visible, chosen by isCollection
        // for this row's music id.
        if (userCollectHelper.isCollection(downloadRecords.get(position).getMusicId())) {
            holder.layoutCollect.setVisibility(View.GONE);
            holder.layoutCollectCancel.setVisibility(View.VISIBLE);
        } else {
            holder.layoutCollect.setVisibility(View.VISIBLE);
            holder.layoutCollectCancel.setVisibility(View.GONE);
        }

        // A positive hour count shows the hours layout with the count and hides the download time;
        // for example, 3 shows 3 in the hours view. A count of zero or less shows "下载时间：" plus the
        // download time and hides the hours layout.
        if (downloadRecords.get(position).getDownloadHours() > 0) {
            holder.layoutHours.setVisibility(View.VISIBLE);
            holder.textViewHours.setText(String.valueOf(downloadRecords.get(position).getDownloadHours()));
            holder.textViewDownloadTime.setVisibility(View.GONE);
        } else {
            holder.textViewDownloadTime.setVisibility(View.VISIBLE);
            holder.textViewDownloadTime.setText("下载时间："+downloadRecords.get(position).getDownloadTime());
            holder.layoutHours.setVisibility(View.GONE);
        }
        // Numbering is one-based: position 0 shows 1.
        holder.textViewNumber.setText(String.valueOf(position + 1));
        holder.textViewMusicName.setText(downloadRecords.get(position).getMusicName());
        // The id text is the dance_music_id string followed by the music id.
        holder.textViewMusicId.setText(String.valueOf(context.getString(R.string.dance_music_id) + downloadRecords.get(position).getMusicId()));
        // The coin text is "扣币:" followed by the music points, so 5 points gives 扣币:5.
        holder.textViewVCoins.setText(String.valueOf("扣币:" + downloadRecords.get(position).getMusicPoints()));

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
        TextView textViewHours;
        TextView textViewVCoins;
        TextView textViewNumber;
        TextView textViewMusicId;
        TextView textViewHoursHint1;
        TextView textViewHoursHint2;
        TextView textViewMusicName;
        TextView textViewDownloadTime;
        LinearLayout layoutPlay;
        LinearLayout layoutHours;
        LinearLayout layoutShare;
        LinearLayout layoutCollect;
        LinearLayout layoutDownload;
        LinearLayout layoutCollectCancel;
    }

}

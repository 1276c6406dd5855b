/*
 * Feeds a ListView of recently played songs, showing a row number, name, id, points and the date
 * each was played, with play, share, delete and download controls. Rows keep their views in a
 * ViewHolder and one click listener in a second view tag, so recycled rows only rebind text and
 * colours. The four controls share that listener, which reports the row position and the clicked
 * control's id to the OnExpandItemClickListener. The song whose id matches the application's
 * current song id is drawn in the playing colour.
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
import com.ixvibex.player.listener.OnExpandItemClickListener;
import com.ixvibex.player.model.DanceMusicInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecentlyPlayAdapter extends BaseAdapter {

    private Context context;
    private MyApplication myApplication;
    private List<DanceMusicInfo> recentlyPlays;
    private OnExpandItemClickListener onExpandItemClickListener;

    public RecentlyPlayAdapter(Context context, List<DanceMusicInfo> recentlyPlays, OnExpandItemClickListener onExpandItemClickListener) {
        this.context = context;
        this.recentlyPlays = recentlyPlays;
        this.onExpandItemClickListener = onExpandItemClickListener;
        // Going through getApplicationContext lets an activity or any other context of the app be
        // passed in.
        this.myApplication = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return recentlyPlays.size();
    }

    @Override
    public Object getItem(int i) {
        return recentlyPlays.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are list positions, not music ids.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        OnAdapterClickListener onAdapterClickListener;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_recently_play, null, false);
            viewHolder = new ViewHolder();
            viewHolder.textViewNumber =  view.findViewById(R.id.textView_number);
            viewHolder.textViewVCoins = view.findViewById(R.id.textView_vCoins);
            viewHolder.textViewMusicId =  view.findViewById(R.id.textView_music_id);
            viewHolder.textViewAddTime = view.findViewById(R.id.textView_add_time);
            viewHolder.textViewMusicName =  view.findViewById(R.id.textView_music_name);
            viewHolder.layoutPlay = view.findViewById(R.id.layout_play);
            viewHolder.layoutShare = view.findViewById(R.id.layout_share);
            viewHolder.layoutDelete = view.findViewById(R.id.layout_delete);
            viewHolder.layoutDownload =  view.findViewById(R.id.layout_download);

            onAdapterClickListener = new OnAdapterClickListener();
            view.setTag(viewHolder);
            // Keyed by the music id view's resource id, this tag holds the row's listener beside
            // the holder so a recycled row reuses both.
            view.setTag(viewHolder.textViewMusicId.getId(), onAdapterClickListener);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            onAdapterClickListener = (OnAdapterClickListener) view.getTag(viewHolder.textViewMusicId.getId());
        }

        // The shared listener takes the new position on each bind, or a recycled row would act on
        // its earlier song.
        onAdapterClickListener.setPosition(i);
        // One listener serves all four controls; the receiver tells them apart by the view id
        // passed with the position.
        viewHolder.layoutPlay.setOnClickListener(onAdapterClickListener);
        viewHolder.layoutShare.setOnClickListener(onAdapterClickListener);
        viewHolder.layoutDelete.setOnClickListener(onAdapterClickListener);
        viewHolder.layoutDownload.setOnClickListener(onAdapterClickListener);

        //高亮当前播放的歌曲
        if (myApplication.getCurrentSongId() == recentlyPlays.get(i).getMusicId()) {
            viewHolder.textViewNumber.setTextColor(context.getResources().getColor(R.color.music_playing));
            viewHolder.textViewVCoins.setTextColor(context.getResources().getColor(R.color.music_playing));
            viewHolder.textViewAddTime.setTextColor(context.getResources().getColor(R.color.music_playing));
            viewHolder.textViewMusicId.setTextColor(context.getResources().getColor(R.color.music_playing));
            viewHolder.textViewMusicName.setTextColor(context.getResources().getColor(R.color.music_playing));
        } else {
            // Every colour is set in both branches, so a recycled row that was highlighted returns
            // to the normal title and assistant colours.
            viewHolder.textViewNumber.setTextColor(context.getResources().getColor(R.color.music_title));
            viewHolder.textViewMusicName.setTextColor(context.getResources().getColor(R.color.music_title));
            viewHolder.textViewVCoins.setTextColor(context.getResources().getColor(R.color.music_assistant_title));
            viewHolder.textViewAddTime.setTextColor(context.getResources().getColor(R.color.music_assistant_title));
            viewHolder.textViewMusicId.setTextColor(context.getResources().getColor(R.color.music_assistant_title));
        }

        // Rows are numbered from one, so position 0 shows 1.
        viewHolder.textViewNumber.setText(String.valueOf(i + 1));
        viewHolder.textViewMusicName.setText(recentlyPlays.get(i).getMusicName());
        // The label string is placed before the id; the points line below is built the same way.
        viewHolder.textViewMusicId.setText(context.getString(R.string.dance_music_id) + String.valueOf(recentlyPlays.get(i).getMusicId()));
        viewHolder.textViewVCoins.setText(context.getString(R.string.dance_music_vb) + String.valueOf(recentlyPlays.get(i).getMusicPoints()));

        // A new formatter is made per bind with the default locale and time zone; the recently
        // played time is taken as epoch milliseconds, so 86400000 formats as 1970/01/02 when the
        // zone is UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        viewHolder.textViewAddTime.setText(context.getString(R.string.dance_music_date) + dateFormat.format(new Date(recentlyPlays.get(i).getRecentlyTime())));

        return view;
    }

    /**
     * Holds the row's five text views and four control layouts, found once at inflation.
     */
    static class ViewHolder {
        TextView textViewNumber;
        TextView textViewVCoins;
        TextView textViewMusicId;
        TextView textViewAddTime;
        TextView textViewMusicName;
        LinearLayout layoutPlay;
        LinearLayout layoutShare;
        LinearLayout layoutDelete;
        LinearLayout layoutDownload;
    }

    /**
     * Its position is a plain field, so it reports the last position bound to its row.
     */
    class OnAdapterClickListener implements View.OnClickListener {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (onExpandItemClickListener != null) {
                onExpandItemClickListener.onClick(view, position, view.getId());
            }
        }
    }

}

/*
 * Shows the user's collected DanceMusicInfo songs in a list with a normal mode and a multi-select
 * editing mode, switched by setSelect. The choose array holds one checked flag per list position.
 * notifyDataSetChanged resizes that array in select mode and clears it otherwise, while getView
 * and the row click listener read and flip it. In normal mode the song playing now is coloured,
 * and the play, share, delete and download areas report clicks to the OnListViewClickListener. In
 * select mode, tapping a row toggles its checkbox instead.
 */
package com.ixvibex.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnListViewClickListener;
import com.ixvibex.player.model.DanceMusicInfo;

import java.util.List;

public class CollectListAdapter extends BaseAdapter {

    private List<DanceMusicInfo> collectionLists;
    private Context context;
    //true:便捷编辑状态 false:非编辑状态
    private boolean select = false;
    //多选集合
    private boolean[] choose;
    private MyApplication myApplication;

    private OnListViewClickListener onListViewClickListener;


    /**
     * The context must be the MyApplication instance because of the direct cast; choose starts all
     * false and is sized to the list at construction.
     */
    public CollectListAdapter(Context context, List<DanceMusicInfo> collectionLists, OnListViewClickListener onListViewClickListener) {
        this.context = context;
        this.collectionLists = collectionLists;
        myApplication = (MyApplication) context;
        choose = new boolean[collectionLists.size()];
        this.onListViewClickListener = onListViewClickListener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // In select mode, flags are kept by index: the array is resized to the new list size, the
        // overlap is copied and new slots are false. For example, flags [false, true, false]
        // become [false, true] after position 0 is removed, so the true flag now sits on the song
        // that moved into position 1. An empty list keeps the old array.
        if (select) {
            if (collectionLists.size() > 0) {
                boolean[] temp = new boolean[collectionLists.size()];
                for (int i = 0; i < choose.length && i < temp.length; i++) {
                    temp[i] = choose[i];
                }
                choose = temp;
            }
        } else {
            // Outside select mode every flag is dropped, so leaving edit mode and then notifying
            // clears all selections.
            choose = new boolean[collectionLists.size()];
        }
    }

    /**
     * Removes by position and then notifies, which also resizes choose as described above.
     */
    public void remove(int position) {
        collectionLists.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Only stores the mode; nothing is redrawn and choose is not resized until
     * notifyDataSetChanged is called.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Returns the live array, not a copy, and notifyDataSetChanged replaces it, so callers should
     * fetch it again after each change; index i matches list position i.
     */
    public boolean[] getChoose() {
        return choose;
    }

    @Override
    public int getCount() {
        return collectionLists.size();
    }

    @Override
    public Object getItem(int position) {
        return collectionLists.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_collect_list, null, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.textViewNumber = (TextView) convertView.findViewById(R.id.textView_number);
            holder.textViewMusicName = (TextView) convertView.findViewById(R.id.textView_music_name);
            holder.textViewMusicId = (TextView) convertView.findViewById(R.id.textView_music_id);
            holder.textViewAddTime = (TextView) convertView.findViewById(R.id.textView_add_time);
            holder.imageViewToggle = (ImageView) convertView.findViewById(R.id.imageView_toggle);
            holder.layoutPlay = (LinearLayout) convertView.findViewById(R.id.layout_play);
            holder.layoutShare = (LinearLayout) convertView.findViewById(R.id.layout_share);
            holder.layoutDelete = (LinearLayout) convertView.findViewById(R.id.layout_delete);
            holder.layoutDownload = (LinearLayout) convertView.findViewById(R.id.layout_download);
            holder.layoutItem = (RelativeLayout) convertView.findViewById(R.id.layout_item);
            adapterClickListener = new OnAdapterClickListener(holder);
            convertView.setTag(holder);
            // The listener is kept under a tag keyed by the music id view's id, so a recycled row
            // gets back the same listener, which also holds that row's holder.
            convertView.setTag(holder.textViewMusicId.getId(), adapterClickListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
            adapterClickListener = (OnAdapterClickListener) convertView.getTag(holder.textViewMusicId.getId());
        }

        // The position is reset on each bind because the listener travels with the recycled row.
        adapterClickListener.setPosition(position);
        holder.layoutPlay.setOnClickListener(adapterClickListener);
        holder.layoutShare.setOnClickListener(adapterClickListener);
        holder.layoutDelete.setOnClickListener(adapterClickListener);
        holder.layoutDownload.setOnClickListener(adapterClickListener);
        // The playing-song highlight applies only outside select mode; in select mode every row
        // uses the normal colours.
        if (!select && myApplication.getCurrentSongId() == collectionLists.get(position).getMusicId()) {
            holder.textViewNumber.setTextColor(context.getResources().getColor(R.color.music_playing));
            holder.textViewAddTime.setTextColor(context.getResources().getColor(R.color.music_playing));
            holder.textViewMusicId.setTextColor(context.getResources().getColor(R.color.music_playing));
            holder.textViewMusicName.setTextColor(context.getResources().getColor(R.color.music_playing));
        } else {
            holder.textViewNumber.setTextColor(context.getResources().getColor(R.color.music_title));
            holder.textViewMusicName.setTextColor(context.getResources().getColor(R.color.music_title));
            holder.textViewAddTime.setTextColor(context.getResources().getColor(R.color.music_assistant_title));
            holder.textViewMusicId.setTextColor(context.getResources().getColor(R.color.music_assistant_title));
        }
        if (select) {
            // The checkbox is set from choose on each bind, so a recycled row does not show
            // another position's check state.
            holder.checkBox.setChecked(choose[position]);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.textViewNumber.setVisibility(View.GONE);
            holder.imageViewToggle.setVisibility(View.INVISIBLE);
            holder.layoutItem.setClickable(true);
            holder.layoutItem.setOnClickListener(adapterClickListener);
        } else {
            holder.layoutItem.setClickable(false);
            holder.checkBox.setVisibility(View.GONE);
            holder.textViewNumber.setVisibility(View.VISIBLE);
            // Numbering is one-based: position 0 shows 1.
            holder.textViewNumber.setText(String.valueOf(position + 1));
            holder.imageViewToggle.setVisibility(View.VISIBLE);
        }
        holder.textViewAddTime.setText(context.getString(R.string.dance_music_date) + collectionLists.get(position).getAddTimes());
        holder.textViewMusicName.setText(collectionLists.get(position).getMusicName());
        holder.textViewMusicId.setText(context.getString(R.string.dance_music_id) + String.valueOf(collectionLists.get(position).getMusicId()));
        return convertView;
    }


    class OnAdapterClickListener implements View.OnClickListener {
        private int position;
        private ViewHolder viewHolder;

        public OnAdapterClickListener(ViewHolder viewHolder)
        {
            this.viewHolder = viewHolder;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Any area other than the row body is forwarded with its position and view id. The row
            // body gets this listener only in select mode, and it toggles the selection locally
            // without calling the callback.
            if (v.getId() != R.id.layout_item) {
                if (onListViewClickListener != null) {
                    onListViewClickListener.onClick(v, position, v.getId());
                }
            } else
            {
                if (choose[position]) //默认全部为false
                {
                    // The holder captured at creation belongs to this same row view, so the
                    // checkbox changed here is the one on screen for this position.
                    viewHolder.checkBox.setChecked(false);
                    choose[position] = false; //如果已经选中了,则取消选中,否则为选中
                } else {
                    viewHolder.checkBox.setChecked(true);
                    choose[position] = true; //如果已经选中了,则取消选中,否则为选中
                }
            }
        }
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView textViewNumber;
        TextView textViewMusicName;
        TextView textViewMusicId;
        TextView textViewAddTime;
        RelativeLayout layoutItem;
        ImageView imageViewToggle;
        LinearLayout layoutPlay;
        LinearLayout layoutDownload;
        LinearLayout layoutShare;
        LinearLayout layoutDelete;
    }
}

/*
 * Feeds a ListView of ranking rows, each with a cover, a name, a play button and up to three top
 * song titles read from a JSON string on the model. getView inflates a row once and keeps its
 * child views in a ViewHolder and its click listener in a second view tag, so a recycled row only
 * rebinds data. The play button reports the row position and its own id to the
 * OnListViewClickListener given at construction, and is hidden on the ranking whose id matches the
 * application's current play list.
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
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnListViewClickListener;
import com.ixvibex.player.model.RankingList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingListAdapter extends BaseAdapter {

    private Context context;
    private MyApplication myApplication;
    /**
     * Held by reference rather than copied, so changes the caller makes show after
     * notifyDataSetChanged.
     */
    private List<RankingList> rankingLists;
    private OnListViewClickListener onListViewClickListener;

    /**
     * The context must itself be the MyApplication instance, because it is cast directly rather
     * than through getApplicationContext; an activity passed here throws ClassCastException.
     */
    public RankingListAdapter(Context context, List<RankingList> rankingLists, OnListViewClickListener onListViewClickListener) {
        this.context = context;
        this.rankingLists = rankingLists;
        this.myApplication = (MyApplication) context;
        this.onListViewClickListener = onListViewClickListener;
    }

    @Override
    public int getCount() {
        return rankingLists.size();
    }

    @Override
    public Object getItem(int i) {
        return rankingLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are list positions, so an id names a slot rather than a ranking.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        OnAdapterClickListener onAdapterClickListener;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_ranking, null, false);
            viewHolder = new ViewHolder();
            viewHolder.imageViewIcon =  view.findViewById(R.id.imageView_icon);
            viewHolder.textViewName =  view.findViewById(R.id.text_name);
            viewHolder.imageViewPlay =  view.findViewById(R.id.imageView_play);
            viewHolder.textViewSongName1 = view.findViewById(R.id.text_song_name1);
            viewHolder.textViewSongName2 =  view.findViewById(R.id.text_song_name2);
            viewHolder.textViewSongName3 =  view.findViewById(R.id.text_song_name3);
            viewHolder.imageViewTopName1 = view.findViewById(R.id.imageView_top_name1);
            viewHolder.imageViewTopName2 =  view.findViewById(R.id.imageView_top_name2);
            viewHolder.imageViewTopName3 =  view.findViewById(R.id.imageView_top_name3);
            onAdapterClickListener = new OnAdapterClickListener();
            view.setTag(viewHolder);
            // The listener is kept as a keyed tag beside the holder in the plain tag, so both
            // survive recycling; a keyed tag needs a resource id as its key, which an R.id value
            // is.
            view.setTag(viewHolder.textViewName.getId(), onAdapterClickListener);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            onAdapterClickListener = (OnAdapterClickListener) view.getTag(viewHolder.textViewName.getId());
        }

        // A recycled row reuses its listener, so the position is reset on every bind or a click
        // would report the row's earlier item.
        onAdapterClickListener.setPosition(i);
        viewHolder.imageViewPlay.setOnClickListener(onAdapterClickListener);

        // Every row sets the visibility in one branch or the other, so a recycled row does not
        // keep a button hidden for a ranking that is not playing.
        if (rankingLists.get(i).getTopId() == myApplication.getCurrentPlayList()) {
            viewHolder.imageViewPlay.setVisibility(View.GONE);
        } else {
            viewHolder.imageViewPlay.setVisibility(View.VISIBLE);
        }

        viewHolder.textViewName.setText(rankingLists.get(i).getTopName());

        // The placeholder shows until the cover loads into this row's icon view. Loading into the
        // view cancels the recycled row's earlier load.
        Glide.with(context).load(rankingLists.get(i).getPic())
                .placeholder(R.drawable.ic_album_default)
                .into(viewHolder.imageViewIcon);

        // A recycled row is cleared first, so a short list or a parse error leaves no earlier
        // ranking's titles or badges.
        viewHolder.textViewSongName1.setText("");
        viewHolder.textViewSongName2.setText("");
        viewHolder.textViewSongName3.setText("");
        viewHolder.imageViewTopName1.setImageDrawable(null);
        viewHolder.imageViewTopName2.setImageDrawable(null);
        viewHolder.imageViewTopName3.setImageDrawable(null);

        try {
            // The string is parsed as a JSON array of objects; only the first three entries fill a
            // title and rank badge, and later entries are read and skipped. With two entries the
            // third title and badge stay cleared.
            JSONArray jsonArray = new JSONArray(rankingLists.get(i).getMusicListUrl());
            for (int j=0; j<jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                if(j==0){
                    viewHolder.textViewSongName1.setText(jsonObject.getString("MusicName"));
                    viewHolder.imageViewTopName1.setImageResource(R.drawable.ic_top_num1);
                }else if(j==1){
                    viewHolder.textViewSongName2.setText(jsonObject.getString("MusicName"));
                    viewHolder.imageViewTopName2.setImageResource(R.drawable.ic_top_num2);
                }else if(j==2){
                    viewHolder.textViewSongName3.setText(jsonObject.getString("MusicName"));
                    viewHolder.imageViewTopName3.setImageResource(R.drawable.ic_top_num3);
                }
            }
        } catch (JSONException e) {
            // A parse failure keeps whatever was written before it: if the second entry has no
            // MusicName, the first title and badge show and the rest stay blank.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        ImageView imageViewIcon;
        TextView textViewName;
        ImageView imageViewPlay;
        TextView textViewSongName1;
        TextView textViewSongName2;
        TextView textViewSongName3;
        ImageView imageViewTopName1;
        ImageView imageViewTopName2;
        ImageView imageViewTopName3;
    }

    /**
     * One instance per row view, updated through setPosition on each bind; the receiver gets the
     * clicked view's id to tell which control fired.
     */
    class OnAdapterClickListener implements View.OnClickListener {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (onListViewClickListener != null) {
                onListViewClickListener.onClick(view, position, view.getId());
            }
        }
    }

}

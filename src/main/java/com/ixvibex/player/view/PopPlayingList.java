/*
 * Manages a drop-down popup with two tabs: the current play list held by MyApplication, and a
 * recently played list queried from the DanceMusicInfo table. initPopupWindow must run before
 * show, because it inflates the layout, wires the listeners and builds the PopupWindow; it builds
 * them only once and later calls only restyle the tabs. isPopupPlayList picks the tab, and show
 * rebuilds the adapter for that tab each time. Tapping a row updates playback state in
 * MyApplication and announces it over EventBus.
 */
package com.ixvibex.player.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.activeandroid.query.Select;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.adapter.PopUpPlayListAdapter;
import com.ixvibex.player.event.PlayEvent;
import com.ixvibex.player.event.UpdateCoverEvent;
import com.ixvibex.player.event.UpdatePlayingEvent;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PopPlayingList {
    private PopupWindow popWindow;
    private ListView listViewPopup;
    private Button buttonPlayList;
    private Button buttonRecentlyPlay;
    private View showView;
    private MyApplication myApplication;
    private Context context;
    /**
     * true means the play-list tab and false the recently played tab; the value persists across
     * shows because the window is reused.
     */
    private boolean isPopupPlayList = true;
    /**
     * Last query result for the recent tab; item clicks on that tab index into it and pass it to
     * MyApplication.
     */
    List<DanceMusicInfo> recentlys;
    PopUpPlayListAdapter popUpPlayListAdapter;

    public PopPlayingList(MyApplication myApplication, Context context) {
        this.myApplication = myApplication;
        this.context = context;
    }

    /**
     * The position is stored before the song id, because in the local case the id is then read
     * from getCurrentOnlineMusicInfo(). On the recent tab, the app's list is first replaced by
     * recentlys so the position and id refer to the same list. Events go out in this order: the
     * cover update (local only), UpdatePlayingEvent with activity set, then the PlayEvent. The
     * adapter refresh at the end redraws the row highlight.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PlayEvent event = new PlayEvent();
            if (isPopupPlayList) {
                if (myApplication.isLocalMusic()) {
                    myApplication.setCurrentOnlinePosition(position);
                    myApplication.setCurrentSongId((int) myApplication.getCurrentOnlineMusicInfo().get_ID());
                    event.setLocal(true);
                    EventBus.getDefault().post(new UpdateCoverEvent());
                } else {
                    myApplication.setCurrentOnlinePosition(position);
                    myApplication.setCurrentSongId(myApplication.getDanceMusicInfos().get(position).getMusicId());
                    event.setLocal(false);
                }
            } else {
                myApplication.setDanceMusicInfos(recentlys);
                myApplication.setCurrentOnlinePosition(position);
                myApplication.setCurrentSongId(myApplication.getDanceMusicInfos().get(position).getMusicId());
                event.setLocal(false);
            }
            myApplication.setPlaying(true);
            UpdatePlayingEvent updatePlayingEvent = new UpdatePlayingEvent();
            updatePlayingEvent.setActivity(true);
            EventBus.getDefault().post(updatePlayingEvent);
            EventBus.getDefault().post(event);
            popUpPlayListAdapter.notifyDataSetChanged();

        }
    };
    /**
     * A tap on the tab that is already active does nothing. A tap on the other tab flips
     * isPopupPlayList, restyles the buttons and calls show with showView to load that tab's list.
     */
    View.OnClickListener popupOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_play_list:
                    if (!isPopupPlayList) {
                        isPopupPlayList = !isPopupPlayList;
                        initTab();
                        show(showView);
                    }
                    break;
                case R.id.button_recently_play:
                    if (isPopupPlayList) {
                        isPopupPlayList = !isPopupPlayList;
                        initTab();
                        show(showView);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void initPopupWindow() {
        if (popWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.popup_play_list, null, false);

            buttonPlayList = (Button) v.findViewById(R.id.button_play_list);
            buttonRecentlyPlay = (Button) v.findViewById(R.id.button_recently_play);
            listViewPopup = (ListView) v.findViewById(R.id.listView);

            listViewPopup.setOnItemClickListener(onItemClickListener);
            buttonPlayList.setOnClickListener(popupOnClickListener);
            buttonRecentlyPlay.setOnClickListener(popupOnClickListener);


            // Full width, and 250 dp high converted to pixels.
            popWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context.getApplicationContext(), 250));
            // Focusable and outside-touchable together with a non-null background let outside taps
            // and the back key dismiss the popup.
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());

            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        // Runs on every call, so the tab colours match isPopupPlayList even when the window
        // already exists.
        initTab();
    }

    public void show(View v) {
        if (isPopupPlayList) {
            // A new adapter is built on each show, so the list reflects the play list at that
            // moment.
            popUpPlayListAdapter = new PopUpPlayListAdapter(context.getApplicationContext(), myApplication.getDanceMusicInfos(), myApplication);
            listViewPopup.setAdapter(popUpPlayListAdapter);
            // Anchored below v, shifted 17 px right and 6 dp down.
            popWindow.showAsDropDown(v, 17, Utils.dip2px(context.getApplicationContext(), 6));
        } else {
            // Selects rows flagged recently = true, newest recentlyTime first; the query runs
            // synchronously on the calling thread.
            recentlys = new Select().from(DanceMusicInfo.class).where("recently = ?", true).orderBy("recentlyTime DESC").execute();
            popUpPlayListAdapter = new PopUpPlayListAdapter(context.getApplicationContext(), recentlys, myApplication);
            listViewPopup.setAdapter(popUpPlayListAdapter);
            showView = v;
            popWindow.showAsDropDown(showView, 17, Utils.dip2px(context.getApplicationContext(), 6));
        }
    }

    /**
     * The active tab gets a light background and black text; the inactive tab gets a dark
     * background and white text.
     */
    private void initTab() {
        if (isPopupPlayList) {
            buttonPlayList.setTextColor(context.getResources().getColor(R.color.black));
            buttonPlayList.setBackgroundResource(R.drawable.btn_popup_tab_light);
            buttonRecentlyPlay.setTextColor(context.getResources().getColor(R.color.white));
            buttonRecentlyPlay.setBackgroundResource(R.drawable.btn_popup_tab_dark);
        } else {
            buttonRecentlyPlay.setTextColor(context.getResources().getColor(R.color.black));
            buttonRecentlyPlay.setBackgroundResource(R.drawable.btn_popup_tab_light);
            buttonPlayList.setTextColor(context.getResources().getColor(R.color.white));
            buttonPlayList.setBackgroundResource(R.drawable.btn_popup_tab_dark);
        }
    }

}

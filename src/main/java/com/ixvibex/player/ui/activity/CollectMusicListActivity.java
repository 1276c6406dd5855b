/*
 * Fetches the songs of one music box from the server and shows them in a slide-expandable list.
 * onCreate sends one request with the box id from the launching intent and the saved token. The
 * response handler either fills musicInfos and builds the adapter, or writes a reason into the
 * empty view. Row taps and the play button in a row both go through play, which hands musicInfos
 * to MyApplication and posts a PlayEvent; the share button opens a sheet for that song. The
 * adapter exists only after a 200 reply, so onResume checks it for null.
 */
package com.ixvibex.player.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.masaila.lockscreen.app.SwipeBackActivity;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.adapter.CollectListAdapter;
import com.ixvibex.player.api.APIClient;
import com.ixvibex.player.event.PlayEvent;
import com.ixvibex.player.helper.TokenHelper;
import com.ixvibex.player.listener.OnListViewClickListener;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.view.ShareBottomSheet;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Songs of one music box (extra "boxid", a String), loaded from the server. Tapping a row, or its
 * play button, makes the box the play list and plays that song.
 */
public class CollectMusicListActivity extends SwipeBackActivity {
    private MyApplication myApplication;
    /**
     * Replaced, not refilled, by each 200 reply. play and the share button read whatever list is
     * current, and the adapter built in that same reply holds the same list object.
     */
    private List<DanceMusicInfo> musicInfos = new ArrayList<>();
    private CollectListAdapter adapter;
    private ListView listView;
    private TextView textViewEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_music_list);
        myApplication = (MyApplication) getApplication();

        listView = (ListView) findViewById(R.id.listView);
        textViewEmpty = (TextView) findViewById(R.id.textView_empty);
        // The list view shows textViewEmpty while no adapter is set or the adapter has no rows.
        // The reply handler writes its reason there, so a 200 reply with an empty MusicList leaves
        // whatever text the view already has.
        listView.setEmptyView(textViewEmpty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The handler is a field, so it already exists when onCreate runs. getStringExtra returns
        // null when the launching intent has no "boxid" extra.
        APIClient.getCollectBoxMusic2(getApplicationContext(), new TokenHelper(getApplicationContext()).getToken(),
                getIntent().getStringExtra("boxid"), getCollectBoxMusicResponseHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The playing song may have changed on another screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 200 shows the songs, 103 means the box is empty; any other code is a wrong box.
     */
    private AsyncHttpResponseHandler getCollectBoxMusicResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The body is decoded with the platform's default charset. A missing key or a
                // wrong type anywhere below throws JSONException, and the catch then shows the
                // load error instead.
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                switch (jsonObject.getInt("Result")) {
                    case 200:
                        JSONArray musicList = jsonObject.getJSONArray("MusicList");
                        // A single bad entry aborts the whole loop, so no adapter is set and the
                        // list stays on the empty view showing the load error.
                        musicInfos = new ArrayList<>();
                        for (int i = 0; i < musicList.length(); ++i) {
                            JSONObject temp = musicList.getJSONObject(i);
                            DanceMusicInfo danceMusicInfo = new DanceMusicInfo();
                            danceMusicInfo.setMusicId(temp.getInt("MusicId"));
                            danceMusicInfo.setMinPlayBg(temp.getString("MinPlayBg"));
                            danceMusicInfo.setPlayUrl(temp.getString("PlayUrl"));
                            danceMusicInfo.setAddTimes(temp.getString("AddTimes"));
                            danceMusicInfo.setMusicName(temp.getString("MusicName"));
                            danceMusicInfo.setClassName(temp.getString("ClassName"));
                            danceMusicInfo.setMiniPlayBg(temp.getString("MinPlayBg"));
                            musicInfos.add(danceMusicInfo);
                        }
                        // CollectListAdapter casts its context to MyApplication.
                        adapter = new CollectListAdapter(myApplication, musicInfos, onListViewClickListener);
                        // The wrapper uses the view with id imageView_toggle in each row to open
                        // and close that row's view with id expandable.
                        listView.setAdapter(new SlideExpandableListAdapter(adapter, R.id.imageView_toggle, R.id.expandable));
                        break;
                    case 103:
                        textViewEmpty.setText("音乐盒里还没有舞曲");
                        break;
                    default:
                        textViewEmpty.setText("错误的音乐盒ID");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                textViewEmpty.setText(R.string.load_error);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The text stays in the empty view after the toast has gone.
            textViewEmpty.setText(R.string.network_is_fail);
            Toast.makeText(CollectMusicListActivity.this, R.string.network_is_fail, Toast.LENGTH_SHORT).show();
        }
    };

    private OnListViewClickListener onListViewClickListener = new OnListViewClickListener() {
        @Override
        public void onClick(View v, int itemId, int btnId) {
            // itemId is used as an index into musicInfos, just as play uses it.
            if (btnId == R.id.layout_play) {
                play(itemId);
            } else if (btnId == R.id.layout_share) {
                new ShareBottomSheet(CollectMusicListActivity.this, R.style.MaterialDialogSheet, musicInfos.get(itemId))
                        .show();
            }
        }
    };

    /**
     * The box's songs become the online play list, starting at position.
     */
    private void play(int position) {
        // The activity's own list object is handed over, not a copy. Both play list settings are
        // set to 0 before the position and song id are stored, and the PlayEvent posted after them
        // asks for online playback.
        myApplication.setLocalMusic(false);
        myApplication.setDanceMusicInfos(musicInfos);
        myApplication.setCurrentPlayList(0);
        myApplication.setCurrentPlayListType(0);
        myApplication.setCurrentOnlinePosition(position);
        myApplication.setCurrentSongId(musicInfos.get(position).getMusicId());
        PlayEvent playEvent = new PlayEvent();
        playEvent.setLocal(false);
        EventBus.getDefault().post(playEvent);
        // Redraws the rows so those that depend on the current song update. adapter is non-null
        // here, because rows exist only after a 200 reply.
        adapter.notifyDataSetChanged();
    }
}

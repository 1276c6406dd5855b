/*
 * Lets the user pick one of their music boxes and add the song musicid to it through the server.
 * The list first shows the MusicBox rows stored locally, then the server's box list is fetched
 * each time the dialog starts; a good response is cached, written over the local table and shown
 * again. If the request fails and nothing local is shown, the cached response is used instead. The
 * positive button sends the add request for the selected box, and the extra last row opens
 * AddCollectBoxDialog. musicBoxList and the adapter are replaced together by updateMusicBoxList,
 * so the selection goes back to the first box after every refresh.
 */
package com.ixvibex.player.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixvibex.player.R;
import com.ixvibex.player.api.APIClient;
import com.ixvibex.player.helper.CacheHelper;
import com.ixvibex.player.helper.TokenHelper;
import com.ixvibex.player.model.MusicBox;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectBoxListDialog extends Dialog {

	private List<MusicBox> musicBoxList;
	private ListView listview_collectlist;
	/**
	 * Song id sent to the server as a string when a box is chosen.
	 */
	private int musicid;
	private TokenHelper tokenHelper;
	private CollectDialogListAdapter collectDialogListAdapter;
	private Context context;

	/**
	 * Called after a song is added, and passed on to AddCollectBoxDialog.
	 */
	private UpdateDialogCallbackInterface updateDialogCallbackInterface;

	private CacheHelper cacheHelper;

	public CollectBoxListDialog(Context context, int theme, int musicid, UpdateDialogCallbackInterface updateDialogCallbackInterface) {
		super(context, theme);
		this.context = context;
		this.musicid = musicid;
		this.updateDialogCallbackInterface = updateDialogCallbackInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_collection_list);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// setView runs on every start, so a shown-again dialog reloads local data, sets its
		// listeners again and sends a new list request.
		setView();
	}

	private void setView() {
		tokenHelper = new TokenHelper(context);
		cacheHelper = new CacheHelper(context);
		listview_collectlist = (ListView) findViewById(R.id.listView_conllectlist);
		// Fills the list from local rows at once, before the network reply arrives.
		updateMusicBoxList();

		Button negativeButton = (Button) findViewById(R.id.negativeButton_conllectlist);
		Button positiveButton = (Button) findViewById(R.id.positiveButton_conllectlist);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires at least one box and an adapter; since the trailing add row dismisses
				// instead of selecting, the selected index is a real box, e.g. with 3 boxes only 0
				// to 2 can be selected.
				if (musicBoxList.size() > 0 && collectDialogListAdapter != null && musicBoxList.size() >= collectDialogListAdapter.getSelectItem()) {
					APIClient.addMusicCollectBox(context, tokenHelper.getToken(), String.valueOf(musicid), String.valueOf(musicBoxList.get(collectDialogListAdapter.getSelectItem()).getbID()), addMusicCollectBoxResponseHandler);
				}
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CollectBoxListDialog.this.dismiss();
			}
		});

		// The reply comes back on the response handler, which may replace musicBoxList and the
		// adapter.
		APIClient.getCollectBoxList(context, tokenHelper.getToken(), getCollectBoxListResponseHandler);

		listview_collectlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the number of boxes belong to the add row, e.g. with 2
				// boxes position 2 opens the create dialog instead of selecting.
				if (position >= collectDialogListAdapter.boxinfos.size()) {
					CollectBoxListDialog.this.dismiss();
					// The song id and callback are passed on so that the new box can receive the
					// song after creation.
					AddCollectBoxDialog addCollectBoxDialog = new AddCollectBoxDialog(context, R.style.MyDialog, musicid, null, updateDialogCallbackInterface);
					addCollectBoxDialog.show();
				} else {
					collectDialogListAdapter.setSelectItem(position);
					// Forces every row to rebind so the check mark moves to the new selection.
					collectDialogListAdapter.notifyDataSetInvalidated();
				}
			}
		});
	}

	private void updateMusicBoxList() {
		// Reads every stored MusicBox row; a fresh adapter also resets the selection to index 0.
		musicBoxList = new Select().from(MusicBox.class).execute();
		collectDialogListAdapter = new CollectDialogListAdapter(context, musicBoxList);
		listview_collectlist.setAdapter(collectDialogListAdapter);
	}

	// get collect list
	private AsyncHttpResponseHandler getCollectBoxListResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(new String(responseBody));
				// Only Result 200 is cached and applied; any other code leaves the list as it is.
				int result = jsonObject.getInt("Result");
				if (result == 200) {
					// Cached under the list URL for this token, the same key the failure branch
					// reads.
					cacheHelper.putCache(APIClient.getCollectBoxListUrl(tokenHelper.getToken()), new String(responseBody));
					handleJson(new String(responseBody));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Toast.makeText(context, R.string.network_is_fail, Toast.LENGTH_SHORT).show();
			// Falls back to the cache only when no local boxes are shown, e.g. on first use with
			// an empty table; otherwise the local rows stay.
			if (musicBoxList.size() <= 0 || collectDialogListAdapter == null) {
				if (cacheHelper.isCache(APIClient.getCollectBoxListUrl(tokenHelper.getToken()))) {
					String json = cacheHelper.getCache(APIClient.getCollectBoxListUrl(tokenHelper.getToken()));
					handleJson(json);
				}
			}
		}
	};

	/**
	 * Handles the add-to-box reply: 200 closes the dialog and notifies the callback, codes 101 to
	 * 104 each show their own message, and other codes do nothing.
	 */
	private AsyncHttpResponseHandler addMusicCollectBoxResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			JSONObject responseObj;
			try {
				responseObj = new JSONObject(new String(responseBody));
				int result = responseObj.getInt("Result");
				switch (result) {
				case 200:
					// Dismissed before the callback runs, so the caller can refresh after the
					// dialog is gone.
					CollectBoxListDialog.this.dismiss();
					Toast.makeText(context, R.string.collect_success, Toast.LENGTH_SHORT).show();
					if (updateDialogCallbackInterface != null) {
						updateDialogCallbackInterface.onSuccess();
					}
					break;
				case 101:
					Toast.makeText(context, "错误舞曲ID", Toast.LENGTH_SHORT).show();
					break;
				case 102:
					Toast.makeText(context, "错误的音乐盒ID", Toast.LENGTH_SHORT).show();
					break;
				case 103:
					Toast.makeText(context, "收藏数量已达200条", Toast.LENGTH_SHORT).show();
					break;
				case 104:
					Toast.makeText(context, "舞曲已收藏过了", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Toast.makeText(context, R.string.network_is_fail, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Shows one row per box plus a trailing add-box row, and holds the selected index used by the
	 * positive button.
	 */
	private class CollectDialogListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context context;
		private List<MusicBox> boxinfos;
		private int selectItem = 0;

		CollectDialogListAdapter(Context context, List<MusicBox> boxinfos) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
			this.boxinfos = boxinfos;
		}

		@Override
		public int getCount() {
			// The extra one is the add row, so an empty box list still shows one row.
			return boxinfos.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Rows are looked up by position in boxinfos, so getItem and getItemId are not used
			// here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_dialog_collectbox, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row at index boxinfos.size() gets the add icon and label; the others show the
			// box name and its count in parentheses.
			if (position >= boxinfos.size()) {
				holder.boxicon.setImageResource(R.drawable.ic_add2);
				holder.boxName.setText("新增音乐盒");
			} else {
				holder.boxicon.setImageResource(R.drawable.ic_album_default);
				holder.boxName.setText(boxinfos.get(position).getMusicBoxName() + "(" + boxinfos.get(position).getCount() + ")");
			}
			if (position == selectItem) {
				holder.check.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the space for the check mark so row text does
				// not shift.
				holder.check.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public int getSelectItem() {
			return selectItem;
		}
	}

	public interface UpdateDialogCallbackInterface {
		void onSuccess();
	}

	/**
	 * Caches the three child views of a row so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		TextView boxName;
		ImageView check;
		ImageView boxicon;

		public ViewHolder(View view) {
			this.boxName = (TextView) view.findViewById(R.id.box_name);
			check = (ImageView) view.findViewById(R.id.box_check);
			boxicon = (ImageView) view.findViewById(R.id.box_icon);
		}
	}

	/**
	 * Parses the MusicBoxList array, rewrites the local MusicBox table from it and rebuilds the
	 * list. getJSONArray throws when the key is missing, so the catch leaves the table and list
	 * unchanged; a missing field inside the loop stops after the rows saved so far without
	 * refreshing the list.
	 */
	private void handleJson(String json) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONObject(json).getJSONArray("MusicBoxList");
			// The server list replaces every local MusicBox row; an empty one leaves none.
			if (jsonArray != null) {
				// Clears the table first so that boxes removed on the server disappear locally.
				MusicBox.emptyMusicBox();
			} else {
				updateMusicBoxList();
				return;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonMusicBoxList = jsonArray.getJSONObject(i);
				MusicBox musicBoxInfo = new MusicBox();
				musicBoxInfo.setbID(jsonMusicBoxList.getInt("ID"));
				musicBoxInfo.setCount(jsonMusicBoxList.getInt("Count"));
				musicBoxInfo.setMusicId(jsonMusicBoxList.getString("MusicId"));
				musicBoxInfo.setImgUrl(jsonMusicBoxList.getString("Img"));
				musicBoxInfo.setMusicBoxName(jsonMusicBoxList.getString("MusicBoxName"));
				// Each box is saved on its own as it is parsed.
				musicBoxInfo.save();
			}
			updateMusicBoxList();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}

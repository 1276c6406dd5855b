/*
 * Shows the details of a song before download: ID, name, two hint lines, format, length and size,
 * plus buttons whose visibility depends on a type code. setDialogInfo must be called before the
 * dialog is shown, because onStart fills the views from the stored JSON and song data. Each button
 * tap is passed to the caller's listener by view id, and the dialog takes no action itself.
 */
package com.ixvibex.player.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnDialogButtonClickListener;
import com.ixvibex.player.model.DanceMusicInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDialog extends Dialog {

	private TextView textViewMusicId;// 码歌ID
	private TextView textViewMusicName;// 歌曲名
	private TextView tv_ts1; // ts1
	private TextView tv_ts2; // ts2

	private TextView textViewType;
	private TextView textViewTime;
	private TextView textViewSize;
	private TextView textViewRecharge; // 模板
	private TextView textViewDownload; // 下载
	private TextView textViewCancel; // 取消
	private TextView textViewUpgrade; // 升级VIP

	private JSONObject jsonObject;
	private int musicId;
	private String musicName;
	/**
	 * A status code chosen by the caller; 201 and 204 lead to download, 202 and 205 lead to
	 * recharge.
	 */
	private int type;// 免费，充值，下载 模式
	private Context context;

	private OnDialogButtonClickListener onDialogButtonClickListener;

	public DownloadDialog(Context context, int theme, OnDialogButtonClickListener onDialogButtonClickListener) {
		super(context, theme);
		this.context = context;
		this.onDialogButtonClickListener = onDialogButtonClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_download);

		tv_ts1 = (TextView) findViewById(R.id.download_ts1);
		tv_ts2 = (TextView) findViewById(R.id.download_ts2);

		textViewMusicId = (TextView) findViewById(R.id.textView_music_id);
		textViewMusicName = (TextView) findViewById(R.id.textView_music_name);
		textViewType = (TextView) findViewById(R.id.textView_type);
		textViewTime = (TextView) findViewById(R.id.textView_time);
		textViewSize = (TextView) findViewById(R.id.textView_size);

		textViewRecharge = (TextView) findViewById(R.id.textView_recharge);
		textViewDownload = (TextView) findViewById(R.id.textView_download);
		textViewCancel = (TextView) findViewById(R.id.textView_cancel);
		textViewUpgrade = (TextView) findViewById(R.id.textView_upgrade);

		textViewRecharge.setOnClickListener(onClickListener);
		textViewDownload.setOnClickListener(onClickListener);
		textViewCancel.setOnClickListener(onClickListener);
		textViewUpgrade.setOnClickListener(onClickListener);

		// Placed after the views are set up; taps outside the window cancel it.
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on each start, so a reused dialog shows whatever setDialogInfo last stored.
		setView();
	}

	/**
	 * Stores the data only; the views are filled on the next onStart.
	 */
	public void setDialogInfo(JSONObject jsonObject, int type, DanceMusicInfo danceMusicInfo) {
		this.type = type;
		this.jsonObject = jsonObject;
		this.musicId = danceMusicInfo.getMusicId();
		this.musicName = danceMusicInfo.getMusicName();
	}

	public void setView() {
		try {
			// 隐藏下载按钮和显示购买模板按钮
			if (type == 201 || type == 204) {
				// Other type values leave both buttons as the layout defines them.
				textViewDownload.setVisibility(View.VISIBLE);
				textViewRecharge.setVisibility(View.GONE);
			} else if (type == 202 || type == 205) {
				textViewRecharge.setVisibility(View.VISIBLE);
				textViewDownload.setVisibility(View.GONE);
			}

			// optString gives an empty string when a hint key is missing, so these lines never
			// throw.
			tv_ts1.setText(jsonObject.optString("Ts1"));
			tv_ts2.setText(jsonObject.optString("Ts2"));

			// getString throws on a missing key, and the catch then skips the rest, leaving the ID
			// and name unset, e.g. without MusicTime neither size, ID nor name is filled.
			textViewType.setText(jsonObject.getString("ForMat"));
			textViewTime.setText(jsonObject.getString("MusicTime"));
			textViewSize.setText(jsonObject.getString("MusicSize"));

			textViewMusicId.setText("ID:" + String.valueOf(musicId)); // 码歌id
			textViewMusicName.setText(musicName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Serves recharge, download, cancel and upgrade; the receiver decides what each id does,
	 * including whether to dismiss.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (onDialogButtonClickListener != null)

				onDialogButtonClickListener.onClick(v.getId());
		}
	};

}

/*
 * Shows each pending download as a ListView row with its percent, progress bar, byte counts and a
 * state icon, and lets the user cancel the download or pause and resume it. Row taps do not drive
 * downloads directly. They save the new state on the Downloading record and post a DownloadEvent
 * on the default EventBus, carrying the DanceMusicInfo row whose MusicId equals the download's
 * song ID. Every notifyDataSetChanged call also posts a DownloadCountEvent with the current list
 * size, so subscribers can follow the count without holding the list.
 */
package com.ixvibex.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.event.DownloadCountEvent;
import com.ixvibex.player.event.DownloadEvent;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.model.Downloading;
import com.ixvibex.player.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DownloadingAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stored by reference, so the rows the delete action removes are removed from the caller's
	 * list as well.
	 */
	private List<Downloading> downloadings;

	// Indexed by the download's action value
	private static final int[] DOWNLOAD_STATE_IMAGES = {
			R.drawable.ic_download_watting, R.drawable.ic_download_stop,
			R.drawable.ic_download_ing, 0, android.R.drawable.stat_notify_error };

	public DownloadingAdapter(Context context, List<Downloading> downloadings) {
		super();
		this.context = context;
		this.downloadings = downloadings;
	}
	
	@Override
	public void notifyDataSetChanged() {
	    super.notifyDataSetChanged();
	    
	    // A null list is reported as a count of zero rather than skipped, so subscribers still get
	    // an update.
	    if (downloadings != null) {
            EventBus.getDefault().post(new DownloadCountEvent(downloadings.size(), 1));
        }else {
            EventBus.getDefault().post(new DownloadCountEvent(0, 1));
        }
	    
	}

	@Override
	public int getCount() {
		return downloadings.size();
	}

	@Override
	public Object getItem(int position) {
		return downloadings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Each row is inflated once and its child views are cached in a ViewHolder tag, which
			// recycled rows reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_downloading, null, false);

			holder = new ViewHolder();
			holder.textViewProgress = (TextView) convertView.findViewById(R.id.textView_progress);
			holder.textViewMusicName = (TextView) convertView.findViewById(R.id.textView_music_name);
			holder.textViewFileSize = (TextView) convertView.findViewById(R.id.textView_file_size);
			holder.textViewMusicTime = (TextView) convertView.findViewById(R.id.textView_music_time);
			holder.imageViewDelete = (ImageView) convertView.findViewById(R.id.imageView_delete);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.imageViewDownloadState = (ImageView) convertView.findViewById(R.id.imageView_download_state);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (downloadings.size() > 0) {

			holder.textViewProgress.setText(String.valueOf(downloadings.get(position).getProgress()) + "%");
			holder.textViewMusicName.setText(downloadings.get(position).getMusicName());
			holder.textViewMusicTime.setText(String.valueOf(downloadings.get(position).getSongID()));

			holder.progressBar.setProgress(downloadings.get(position).getProgress());

			// The action value is used directly as an array index, so it must lie between 0 and 4.
			holder.imageViewDownloadState.setImageResource(DOWNLOAD_STATE_IMAGES[downloadings.get(position).getAction()]);
			// Shows downloaded size over total size, each formatted by
			// Utils.longLengthSizeToStringSize with an M suffix added here.
			holder.textViewFileSize.setText(String.format("%sM/%sM", Utils.longLengthSizeToStringSize(downloadings.get(position).getDownloadLength()),
					Utils.longLengthSizeToStringSize(downloadings.get(position).getFileSize())));

			// Both listeners are set again on every bind, so they capture the position of the row
			// now shown and not the one a recycled view held before.
			holder.imageViewDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					MaterialDialog materialDialog = new MaterialDialog.Builder(context)
							.content(R.string.question_delete)
							.positiveText(R.string.delete)
							.negativeText(R.string.cancel)
							.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									super.onPositive(dialog);
									
									// The song ID is read for this lookup before the row is
									// removed below. Reversing these steps would look up the song
									// of the row that moves into this position.
									DownloadEvent event = new DownloadEvent();
									event.setAction(DownloadEvent.DOWNLOAD_CANCEL);
									event.setDanceMusicInfo(new Select().from(DanceMusicInfo.class)
											.where("MusicId = ?", downloadings.get(position).getSongID())
											.executeSingle());
									EventBus.getDefault().post(event);

									downloadings.remove(position);
									// Refreshes the list and, through the override above, posts
									// the new, smaller count.
									notifyDataSetChanged();
								}
							}).build();

					materialDialog.show();

				}
			});

			final ViewHolder finalHolder = holder;
			holder.imageViewDownloadState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// If the permission check fails, the tap does nothing: no state change and no
					// event.
					if (MyApplication.checkPermiss(context)) {


                        DownloadEvent downloadEvent = new DownloadEvent();
                        // The query runs through ActiveAndroid and picks the DanceMusicInfo row
                        // whose MusicId equals this download's song ID. It is attached to
                        // whichever event is posted.
                        DanceMusicInfo danceMusicInfo = new Select().from(DanceMusicInfo.class)
                                .where("MusicId = ?", downloadings.get(position).getSongID())
                                .executeSingle();

						// Toggle the stored action between 1 and 2 and post the matching event action
						if (Downloading.DOWNLOADING == downloadings.get(position).getAction()) {
							downloadings.get(position).setAction(Downloading.DOWNLOAD_STOP);
							downloadings.get(position).save();

							downloadEvent.setAction(DownloadEvent.DOWNLOAD_PAUSE);

						} else if (Downloading.DOWNLOAD_STOP == downloadings.get(position).getAction()) {
							downloadings.get(position).setAction(Downloading.DOWNLOADING);
							downloadings.get(position).save();

							downloadEvent.setAction(DownloadEvent.DOWNLOAD_RESUME);
						}

                        // If the stored action is neither of the two toggled states, no action is
                        // set on the event, yet it is still posted.
                        downloadEvent.setDanceMusicInfo(danceMusicInfo);
                        EventBus.getDefault().post(downloadEvent);


                        // The icon is looked up after the save, so it already shows the new state.
                        // finalHolder exists because the anonymous class can only use final
                        // locals.
                        finalHolder.imageViewDownloadState.setImageResource(DOWNLOAD_STATE_IMAGES[downloadings.get(position).getAction()]);

					}
				}
			});

		}


		return convertView;
	}

	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		TextView textViewProgress, textViewMusicName, textViewFileSize, textViewMusicTime;
		ImageView imageViewDelete, imageViewDownloadState;
		ProgressBar progressBar;
	}
}

/*
 * Fills a details dialog from one DanceMusicInfo, showing name, ID, file path, size and download
 * time, each with a label. The ID and download time come from the model only when isDownloaded()
 * is true; otherwise fixed placeholder text is shown.
 */
package com.ixvibex.player.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.ixvibex.player.R;
import com.ixvibex.player.model.DanceMusicInfo;

public class MusicProfileDialog extends Dialog {

    private DanceMusicInfo danceMusicInfo;
    private Context context;

    public MusicProfileDialog(Context context, int theme, DanceMusicInfo danceMusicInfo) {
        super(context, theme);
        this.context = context;
        this.danceMusicInfo = danceMusicInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_music_profile);
        setCanceledOnTouchOutside(true);
        setCanceledOnTouchOutside(true);

        TextView textViewMusicName = (TextView) findViewById(R.id.textView_music_name);

        TextView textViewMusicId = (TextView) findViewById(R.id.textView_music_id);
        TextView textViewMusicPath = (TextView) findViewById(R.id.textView_music_path);
        TextView textViewFileSize = (TextView) findViewById(R.id.textView_file_size);
        TextView textViewDownloadTime = (TextView) findViewById(R.id.textView_download_time);

        if (danceMusicInfo.isDownloaded()) {
            textViewMusicId.setText("编号:" + danceMusicInfo.getMusicId());
            textViewDownloadTime.setText("下载时间:" + danceMusicInfo.getDownloadTime());
        } else {
            textViewMusicId.setText("编号:无");
            textViewDownloadTime.setText("下载时间:未知");
        }
        textViewMusicName.setText("名称:" + danceMusicInfo.getMusicName());
        // Swaps the external storage root for "/sdcard" wherever it appears. For example, with
        // root "/storage/emulated/0", "/storage/emulated/0/Music/a.mp3" becomes
        // "/sdcard/Music/a.mp3"; a path outside that root is shown unchanged.
        textViewMusicPath.setText("路径:" + danceMusicInfo.getFilePath().replace(Environment.getExternalStorageDirectory().toString(), "/sdcard"));
        // The size is printed exactly as returned, followed by "MB"; no unit conversion happens
        // here.
        textViewFileSize.setText("文件大小:" + danceMusicInfo.getFileSize() + "MB");

    }
}

/*
 * A single static helper that passes one file path to the system media scanner.
 */
package com.ixvibex.player.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MusicUtils {

    /**
     * Has the media store scan the file, so a finished download shows up as local music.
     */
    public static void addMediaFile(Context context, String path) {
        // The application context keeps the scan from holding an activity; the null MIME types and
        // callback mean no completion notice.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}

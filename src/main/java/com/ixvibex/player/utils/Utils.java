/*
 * Stateless static helpers: launching the system crop screen, turning a Base64 download field into
 * a URL, converting dp to px, building album-art content URIs, checking external storage,
 * formatting sizes and hashing to MD5 hex. The only shared value is the fixed album-art base URI,
 * so the calls are independent and can run in any order.
 */
package com.ixvibex.player.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Utils {

    /**
     * Base for getArtworkUri; the album id becomes its last path segment.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Opens the system crop screen on uri, cropping to width x height pixels. The cropped bitmap
     * comes back as the "data" extra of the result under requestCode.
     */
    public static void crop(Activity activity, Uri uri, int requestCode, int width, int height) {
        // If no installed activity handles this action, startActivityForResult throws
        // ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // The aspect ratio equals the output size, so 300 by 300 gives a square crop scaled to 300
        // pixels.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The bitmap travels inside the result intent, so large widths and heights can go over the
        // binder transaction size limit.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The server sends DownUrl as Base64 of the UTF-8 URL. Returns null when the decoder rejects
     * it (it skips characters outside the alphabet).
     */
    public static String decodeDownloadUrl(String downUrl) {
        // A null input gives the same null as an undecodable one, so callers check for only one
        // case.
        if (downUrl == null) {
            return null;
        }
        try {
            return new String(Base64.decode(downUrl, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset on every Java platform, so in practice this branch is
            // never taken.
            return null;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5, and 10 dp gives 15.5, which becomes 15.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Album artwork of a local song in the media store.
     */
    public static Uri getArtworkUri(long albumId) {
        // The id is appended as a path segment; for example, album 42 gives a URI ending in
        // /albumart/42.
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    public static boolean hasSdcard() {
        // Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Bytes as megabytes with two decimals, e.g. 5242880 gives "5.00".
     */
    public static String longLengthSizeToStringSize(long size) {
        // Locale.US forces a dot as the decimal separator; 1572864 gives 1.50 and 0 gives 0.00.
        return String.format(Locale.US, "%.2f", size / 1024.0 / 1024.0);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String stringToMD5(String string) {
        try {
            // string must not be null, because getBytes on null throws NullPointerException.
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking gives 0..255, and %02x pads each byte to two digits (10 becomes 0a), so
                // the 16-byte digest always yields 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so both checked exceptions are
            // rethrown as unchecked ones.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}

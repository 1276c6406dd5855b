/*
 * Builds every request to the music server from one shared AsyncHttpClient and the base URL, then
 * hands the reply to the caller's handler asynchronously; no method here waits for the reply or
 * parses it. Each public call fills a RequestParams with the token and ids, joins its path to the
 * base URL through url(), and sends GET for reads and POST for changes. The client and the base
 * URL are both created lazily in synchronized methods and then kept for the life of the process.
 * Both upload calls go through upload(), which attaches the file under the name file.
 */
package com.ixvibex.player.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.ixvibex.player.R;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Calls to the music server. The base address is the string resource api_base_url; every reply is
 * JSON with an integer "Result" (200 = success) and goes to the caller's handler.
 */
public class APIClient {
    /**
     * Created once by getHttpClient and reused by every call, so its retry and timeout settings
     * apply to all requests.
     */
    private static AsyncHttpClient client;
    /**
     * Read from the resources by the first call that has a context. getCollectBoxListUrl has none,
     * so it relies on getCollectBoxList having run before.
     */
    private static String baseUrl;

    /**
     * Synchronized so that two threads asking at the same moment cannot each build a separate
     * client.
     */
    public static synchronized AsyncHttpClient getHttpClient(Context context) {
        if (client == null) {
            client = new AsyncHttpClient() {
                // The library gives every request one shared HttpContext, where httpclient keeps
                // the request's connection, so two requests at once (EditCollectBoxDialog sends
                // two) could use each other's released one and fail. Each gets its own over it.
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
                    // A BasicHttpContext built over the shared one lets reads fall through to the
                    // parent, while attributes this request sets stay private to it.
                    return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
                }
            };
            // One quick retry, so a server that is down is reported at once.
            client.setMaxRetriesAndTimeout(1, 500);
        }
        return client;
    }

    /**
     * Reads the base URL first, so a method that goes through here works even as the first call.
     * The path is appended with no separator, so the resource value must end with a slash.
     */
    private static String url(Context context, String path) {
        readBaseUrl(context);
        return baseUrl + path;
    }

    /**
     * Reads through the application context, so the Activity passed in is not held. The null check
     * under the lock means concurrent first calls read the resource only once.
     */
    private static synchronized void readBaseUrl(Context context) {
        if (baseUrl == null) {
            baseUrl = context.getApplicationContext().getString(R.string.api_base_url);
        }
    }

    /**
     * Full address of the box list of this token; also the cache key of its reply.
     */
    public static String getCollectBoxListUrl(String token) {
        // A null token becomes an empty value rather than the text null. Example: a null token
        // gives an address ending in ?token=, the same cache key every time.
        return baseUrl + "api/collectbox/list?token=" + (token == null ? "" : token);
    }

    /** Result 200 with MusicBoxList [{ID, MusicBoxName, Img, MusicId ("1,2,3"), Count}]. */
    public static void getCollectBoxList(Context context, String token, AsyncHttpResponseHandler handler) {
        // Needed here because getCollectBoxListUrl has no context with which to read the base URL
        // itself.
        readBaseUrl(context);
        getHttpClient(context).get(context, getCollectBoxListUrl(token), handler);
    }

    /** Songs of a box: 200 with MusicList, 102 no such box, 103 the box is empty. */
    public static void getCollectBoxMusic2(Context context, String token, String boxId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // RequestParams goes out as the query string on a GET and as the form body on a POST.
        params.put("token", token);
        params.put("boxid", boxId);
        getHttpClient(context).get(context, url(context, "api/collectbox/music"), params, handler);
    }

    /** New box, holding the song when musicId is not -1: 200 with ID, 101 bad name, 102 no such song, 103 bad token. */
    public static void addCollectBox(Context context, String token, String name, int musicId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("name", name);
        // Sent as text, so -1 travels as the string -1, which means a box with no song.
        params.put("musicid", String.valueOf(musicId));
        getHttpClient(context).post(context, url(context, "api/collectbox/add"), params, handler);
    }

    public static void editCollectBox(Context context, String token, String boxId, String name, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("boxid", boxId);
        params.put("name", name);
        getHttpClient(context).post(context, url(context, "api/collectbox/edit"), params, handler);
    }

    /** Sets the box picture to a URL answered by an upload. */
    public static void updateCollectBoxPic(Context context, String token, String imgUrl, String boxId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("boxid", boxId);
        params.put("img", imgUrl);
        getHttpClient(context).post(context, url(context, "api/collectbox/pic"), params, handler);
    }

    public static void shareCollectBox(Context context, String token, String boxId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("boxid", boxId);
        getHttpClient(context).post(context, url(context, "api/collectbox/share"), params, handler);
    }

    /** musicId is the box's song id list, as the box list gave it. */
    public static void deleteCollectBox(Context context, String token, String boxId, String musicId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("boxid", boxId);
        params.put("musicid", musicId);
        getHttpClient(context).post(context, url(context, "api/collectbox/delete"), params, handler);
    }

    public static void addMusicCollectBox(Context context, String token, String musicId, String boxId, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("musicid", musicId);
        params.put("boxid", boxId);
        getHttpClient(context).post(context, url(context, "api/collectbox/addmusic"), params, handler);
    }

    /** Uploads a picture: 200 with its URL in "Icon", 101 no file, 102 over 200K, 103 not jpg/gif/png. */
    public static void uploadIcon(Context context, String path, AsyncHttpResponseHandler handler) {
        upload(context, "api/upload/icon", path, handler);
    }

    public static void uploadCollectBoxPic(Context context, String imgPath, AsyncHttpResponseHandler handler) {
        upload(context, "api/upload/boxpic", imgPath, handler);
    }

    private static void upload(Context context, String path, String filePath, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        try {
            // RequestParams.put throws FileNotFoundException when no file exists at the path.
            params.put("file", new File(filePath));
        } catch (FileNotFoundException e) {
            // Sent without a file; the server answers 101.
            e.printStackTrace();
        }
        // The request is sent even after that failure.
        getHttpClient(context).post(context, url(context, path), params, handler);
    }

    /**
     * Download address of a song. confirm is true once the user agreed to pay in the download
     * dialog. 200 gives DownUrl (Base64 of the URL); 201/202/204/205 give the dialog fields.
     */
    public static void getDownloadMusic(Context context, int musicId, String password, String token, boolean confirm,
                                        AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("musicid", String.valueOf(musicId));
        params.put("password", password);
        params.put("token", token);
        // Sent as the text true or false.
        params.put("confirm", String.valueOf(confirm));
        getHttpClient(context).get(context, url(context, "api/music/download"), params, handler);
    }
}

/*
 * Shows the user's collected music boxes together with a mini player. onCreate injects the views,
 * loads the background, registers with EventBus and calls initView. initView first shows the
 * MusicBox rows already stored, then asks the server for the list. A successful reply is cached
 * and written to the database, and then the list is rebuilt. On a network failure the cached reply
 * is used instead. Row buttons start play, share, delete or edit requests, and their handlers
 * refresh the list through initData. Player controls post EventBus events and read their state
 * from MyApplication. Picking a box image runs camera or gallery, then crop, then a saved JPEG,
 * then an upload whose URL goes to the edit dialog.
 */
package com.ixvibex.player.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.masaila.lockscreen.app.SwipeBackActivity;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.api.APIClient;
import com.ixvibex.player.event.PauseEvent;
import com.ixvibex.player.event.PlayEvent;
import com.ixvibex.player.event.PlayNextEvent;
import com.ixvibex.player.event.PlayProgressEvent;
import com.ixvibex.player.event.PlayRandomEvent;
import com.ixvibex.player.event.ResumeEvent;
import com.ixvibex.player.event.UpdateCoverEvent;
import com.ixvibex.player.event.UpdatePlayingEvent;
import com.ixvibex.player.helper.CacheHelper;
import com.ixvibex.player.helper.SettingsHelper;
import com.ixvibex.player.helper.TokenHelper;
import com.ixvibex.player.helper.UrlImageHelper;
import com.ixvibex.player.model.BGInfo;
import com.ixvibex.player.model.Cover;
import com.ixvibex.player.model.DanceMusicInfo;
import com.ixvibex.player.model.MusicBox;
import com.ixvibex.player.model.UrlImage;
import com.ixvibex.player.utils.NetworkUtils;
import com.ixvibex.player.utils.StatusBarUtils;
import com.ixvibex.player.utils.Utils;
import com.ixvibex.player.view.AddCollectBoxDialog;
import com.ixvibex.player.view.EditCollectBoxDialog;
import com.ixvibex.player.view.MarqueeTextView;
import com.ixvibex.player.view.PopPlayingList;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectBoxListActivity extends SwipeBackActivity
{
    private static final int COLLECT_LIST_PAGE_SIZE = 30;
    /**更新数据*/
    private static final int SET_LIST_DATE = 1;
    /**更新数据*/
    private static final int UPDATE_LIST_DATE = 2;

    /**
     * Index chosen in the image-source dialog, where 0 is the camera and 1 is the gallery.
     * goLocalImage resets it to 0 to match the item that is checked by default.
     */
    int get_image_which = 0;

    private MyApplication myApplication;
    /**
     * Popup with the current play list, opened from the list button and anchored to the progress
     * bar.
     */
    private PopPlayingList popPlayingList;

    private static final int LIST_IS_EMPTY = 3;

    /**
     * Message code for a finished icon download. Download threads send it and MyHandler handles
     * it.
     */
    private static final int IMAGE_CALLBACK = 55;
    /**
     * The three request codes tell results apart in onActivityResult. Camera and gallery results
     * both lead on into a crop request that uses PHOTO_REQUEST_CUT.
     */
    private static final int PHOTO_REQUEST_CAREMA = 11;
    private static final int PHOTO_REQUEST_GALLERY = 12;
    private static final int PHOTO_REQUEST_CUT = 13;
    /**
     * Set in onCreate from the app's external "Background" files directory. Photo and crop file
     * names are appended to it directly.
     */
    private String IMAGE_PATH;
    /**
     * Target file for the camera capture. camera sets it and onActivityResult reads it back, so
     * both must refer to the same capture.
     */
    private String photoPath;
    /**
     * Cropped JPEG that gets uploaded. It is deleted once the upload reports success.
     */
    private String cutPath;
    /**
     * Set only when the camera file was found after capture. Like cutPath, it is deleted after a
     * successful upload.
     */
    private String cameraPath;

    /**
     * Rows read from the database by updateMusicBoxList. The adapter is built on this same list
     * instance.
     */
    private List<MusicBox> musicBoxList;
    /**
     * Created once in initView and reused for every row's edit button. It also receives the
     * uploaded icon URL.
     */
    private EditCollectBoxDialog editCollectBoxDialog;
    /**
     * Stores the raw list reply, keyed by the list URL, so the list can be shown again when the
     * network fails.
     */
    private CacheHelper cacheHelper;
    private TokenHelper tokenHelper;
    /**
     * In-memory bitmap cache keyed by image URL. MyHandler fills it after each download.
     */
    private UrlImageHelper urlImageHelper;

    /**
     * Replaced with a new adapter, not updated, every time updateMusicBoxList runs.
     */
    private CollectBoxListAdapter collectBoxListAdapter;

    /**
     * MyHandler created on the main thread in initView. It receives results from download threads
     * and runs UI work posted from EventBus callbacks.
     */
    private Handler handler;
    /**
     * The injected fields are filled by ButterKnife.inject in onCreate.
     */
    @InjectView(R.id.listView) ListView listView;

    @InjectView(R.id.imageView_bg) ImageView imageViewBG;
    @InjectView(R.id.progressBar_loading) ProgressBar progressBarLoading;
    @InjectView(R.id.progressBar) RoundCornerProgressBar progressBar;
    @InjectView(R.id.textView_id) TextView textViewID;
    @InjectView(R.id.textView_time) TextView textViewTime;
    @InjectView(R.id.textView_title) MarqueeTextView textViewTitle;
    @InjectView(R.id.imageView_cover) ImageView imageViewCover;
    @InjectView(R.id.imageView_play) ImageView imageViewPlay;

    /**从背景设置读取背景信息**/
    private void setBG()
    {
        /**查找从背景设置选择的图片*/
        BGInfo bgInfo = new Select().from(BGInfo.class).where("IsUse = ?", true).executeSingle();

        // With no row marked as in use, the layout's own background stays.
        if (bgInfo != null)
        {
            /**选择的是本地图库的图片*/
            if (bgInfo.getFilePath() != null)
            {
                // Load image
                Glide.with(getApplicationContext()).load(bgInfo.getFilePath()).placeholder(R.drawable.bg)
                        .into(new SimpleTarget<GlideDrawable>()
                        {
                            // Glide calls this on the main thread, so the view can be updated here
                            // directly.
                            @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable>
                                    glideAnimation)
                            {
                                imageViewBG.setImageDrawable(resource.getCurrent());
                            }
                        });

            } else
            {
                // Without a file path, the built-in image resource id stored in the row is loaded.
                Glide.with(getApplicationContext()).load(bgInfo.getImgId()).placeholder(R.drawable.bg)
                        .into(new SimpleTarget<GlideDrawable>()
                        {
                            @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable>
                                    glideAnimation)
                            {
                                imageViewBG.setImageDrawable(resource.getCurrent());
                            }
                        });
            }
        }
    }

    /**
     * Reply to the box-list request started by initData.
     */
    private AsyncHttpResponseHandler getCollectBoxListResponseHandler = new AsyncHttpResponseHandler()
    {
        @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                int result = jsonObject.getInt("Result");
                // Only a Result of 200 is cached and applied. Other codes leave the shown list as
                // it is, with no message.
                if (result == 200)
                {
                    // The cache key is the list URL built from the current token, so a cached
                    // reply is reused only for the same token.
                    cacheHelper.putCache(APIClient.getCollectBoxListUrl(tokenHelper.getToken()), new String(responseBody));
                    handleJson(new String(responseBody));

                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

        @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
        {
            Toast.makeText(CollectBoxListActivity.this, R.string.network_is_fail, Toast.LENGTH_SHORT)
                    .show();

            // The cache is used only when nothing is shown yet. A list already on screen stays
            // after a failure.
            if ((musicBoxList.size() <= 0 || collectBoxListAdapter == null) && cacheHelper.isCache(APIClient.getCollectBoxListUrl(tokenHelper.getToken())))
            {
                handleJson(cacheHelper.getCache(APIClient.getCollectBoxListUrl(tokenHelper.getToken())));
            }

        }
    };

    /**
     * Starts playback of a whole box. It replaces the application's play list with the box's songs
     * and begins with the first one. A box without songs starts nothing.
     */
    AsyncHttpResponseHandler getCollectBoxMusicResponseHandler = new AsyncHttpResponseHandler()
    {
        @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                int result = jsonObject.getInt("Result");

                // Needs a non-empty MusicList, because playback below starts from entry 0.
                if (result == 200 && jsonObject.getJSONArray("MusicList").length() > 0)
                {
                    List<DanceMusicInfo> tempDanceMusicInfos = new ArrayList<>();
                    JSONArray musicList = jsonObject.getJSONArray("MusicList");

                    for (int i = 0; i < musicList.length(); ++i)
                    {
                        JSONObject temp = musicList.getJSONObject(i);
                        DanceMusicInfo danceMusicInfo = new DanceMusicInfo();
                        danceMusicInfo.setMusicId(temp.getInt("MusicId"));
                        danceMusicInfo.setMinPlayBg(temp.getString("MinPlayBg"));
                        danceMusicInfo.setPlayUrl(temp.getString("PlayUrl"));
                        danceMusicInfo.setAddTimes(temp.getString("AddTimes"));
                        danceMusicInfo.setMusicName(temp.getString("MusicName"));
                        danceMusicInfo.setClassName(temp.getString("ClassName"));
                        // MinPlayBg fills both the MinPlayBg and MiniPlayBg properties.
                        danceMusicInfo.setMiniPlayBg(temp.getString("MinPlayBg"));
                        tempDanceMusicInfos.add(danceMusicInfo);
                    }

                    // Resets the mini player's progress and time and shows the spinner until
                    // progress events arrive for the new song.
                    makeViewLoading();

                    // The play list, position and current song id are all set before the PlayEvent
                    // is posted, so the event goes out with this state already in place.
                    myApplication.setCurrentOnlinePosition(0);
                    myApplication.setDanceMusicInfos(tempDanceMusicInfos);
                    myApplication.setCurrentPlayList(0);
                    myApplication.setCurrentPlayListType(0);
                    myApplication.setCurrentSongId(tempDanceMusicInfos.get(0).getMusicId());
                    myApplication.setPlaying(true);
                    PlayEvent playEvent = new PlayEvent();
                    // Marks the request as online play rather than a local file.
                    playEvent.setLocal(false);
                    EventBus.getDefault().post(playEvent);
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
        {
            Toast.makeText(CollectBoxListActivity.this, R.string.network_is_fail, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * Reply to a delete request sent from a row's delete confirmation.
     */
    private AsyncHttpResponseHandler deleteCollectBoxResponseHandler = new AsyncHttpResponseHandler()
    {
        @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                int result = jsonObject.getInt("Result");
                switch (result)
                {
                    // 200 refetches the list, which also rewrites the stored MusicBox rows. 103
                    // shows a fixed "delete failed" text. Every other code shows the generic
                    // failure string.
                    case 200:
                        Toast.makeText(CollectBoxListActivity.this, R.string.delete_collect_box_success, Toast.LENGTH_SHORT)
                                .show();
                        initData();
                        break;
                    case 103:
                        Toast.makeText(CollectBoxListActivity.this, "删除失败", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    default:
                        Toast.makeText(CollectBoxListActivity.this, R.string.delete_collect_box_fail, Toast.LENGTH_SHORT)
                                .show();
                        break;
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
        {
            Toast.makeText(CollectBoxListActivity.this, R.string.network_is_fail, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * Reply to a share request. Codes 101 to 104 each get their own message: wrong box, at least
     * 10 songs needed, rename the box first, change its picture first.
     */
    private AsyncHttpResponseHandler shareCollectBoxResponseHandler = new AsyncHttpResponseHandler()
    {
        @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                int result = jsonObject.getInt("Result");
                switch (result)
                {
                    case 200:
                        Toast.makeText(CollectBoxListActivity.this, R.string.share_collect_box_success, Toast.LENGTH_SHORT)
                                .show();
                        // Refetches the list so the rows reflect the shared box.
                        initData();

                        break;
                    case 101:
                        Toast.makeText(CollectBoxListActivity.this, "错误的音乐盒", Toast.LENGTH_SHORT)
                                .show();
                        break;

                    case 102:
                        Toast.makeText(CollectBoxListActivity.this, "分享的音乐盒必须有10首或以上的舞曲", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 103:
                        Toast.makeText(CollectBoxListActivity.this, "请修改音乐盒的名称再分享", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 104:
                        Toast.makeText(CollectBoxListActivity.this, "请修改音乐盒的图片再分享", Toast.LENGTH_SHORT)
                                .show();
                        break;

                    default:
                        Toast.makeText(CollectBoxListActivity.this, R.string.share_collect_box_fail, Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
        {
            Toast.makeText(CollectBoxListActivity.this, R.string.network_is_fail, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * Order matters: the views must be injected before setBG and initView touch them, and
     * IMAGE_PATH must be set before any image is picked.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /*关闭活动栏  设置活动全屏显示*/
        StatusBarUtils.initStatusBar(this, R.color.transparent);

        setContentView(R.layout.activity_collect_box_list);

        ButterKnife.inject(this);
        setBG();
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        myApplication = (MyApplication) getApplication();
        popPlayingList = new PopPlayingList(myApplication, getApplicationContext());
        popPlayingList.initPopupWindow();

        // String.valueOf turns the directory File into its path string.
        IMAGE_PATH = String.valueOf(getApplicationContext().getExternalFilesDir("Background"));

        initView();
    }

    /**
     * Creates the handler and the helpers before loading data, because both list paths and the
     * download callbacks use them.
     */
    private void initView()
    {
        handler = new MyHandler(this);
        cacheHelper = new CacheHelper(getApplicationContext());
        tokenHelper = new TokenHelper(getApplicationContext());

        urlImageHelper = new UrlImageHelper();

        // Shows the stored rows at once. initData then replaces them when the server replies.
        updateMusicBoxList();
        initData();

        // updateList refetches the list after an edit. goLocalImage asks whether the new picture
        // should come from the camera or the gallery.
        editCollectBoxDialog = new EditCollectBoxDialog(this, R.style.MyDialog, new UpdateActivityCallbackInterface()
        {
            @Override public void updateList()
            {
                initData();
            }

            @Override public void goLocalImage()
            {
                String[] sources = {"拍照", "图库"};
                get_image_which = 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(CollectBoxListActivity.this);
                builder.setTitle("上传图片来源");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setSingleChoiceItems(sources, 0, new DialogInterface.OnClickListener()
                {
                    @Override public void onClick(DialogInterface dialog, int which)
                    {
                        get_image_which = which;
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override public void onClick(DialogInterface dialog, int which)
                    {
                        // A selection other than 0 or 1 does nothing except close the dialog.
                        if (get_image_which == 0)
                        {
                            camera();
                        } else if (get_image_which == 1)
                        {
                            gallery();
                        }
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });
    }

    /**
     * 为listView设置数据
     */
    private void initData()
    {
        // Asynchronous: the result arrives in getCollectBoxListResponseHandler, which calls
        // handleJson.
        APIClient.getCollectBoxList(this, tokenHelper.getToken(), getCollectBoxListResponseHandler);
    }

    /**
     * Replaces the stored MusicBox rows with the server's list. If MusicBoxList is absent, nothing
     * changes and the adapter is not rebuilt. An empty array clears the stored rows.
     */
    private void handleJson(String json)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray musicBoxList = jsonObject.getJSONArray("MusicBoxList");

            if (musicBoxList != null)
            {
                // The old rows are cleared first. Each entry is then saved in server order.
                MusicBox.emptyMusicBox();
                // Each entry is saved as a new row in server order. "ID" becomes the box id used
                // by the play, share and delete requests.
                for (int i = 0; i < musicBoxList.length(); ++i)
                {
                    JSONObject temp = musicBoxList.getJSONObject(i);
                    MusicBox musicBox = new MusicBox();
                    musicBox.setbID(temp.getInt("ID"));
                    musicBox.setCount(temp.getInt("Count"));
                    musicBox.setMusicId(temp.getString("MusicId"));
                    musicBox.setImgUrl(temp.getString("Img"));
                    musicBox.setMusicBoxName(temp.getString("MusicBoxName"));
                    musicBox.save();
                }
            }
            // Runs after the rows are saved so the new adapter reads the fresh table.
            updateMusicBoxList();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * On a cache hit the bitmap is returned at once. On a miss, a thread downloads the image and
     * null is returned. The thread hands a UrlImage to MyHandler, which caches it and refreshes
     * the list, so the next getView gets a hit. Each miss starts its own thread.
     */
    private Bitmap getBitmapFromUrl(final String url)
    {

        if (urlImageHelper.isCache(url))
        {
            return urlImageHelper.getCache(url);
        }

        // 在后台线程下载图片，完成后通过handler刷新列表
        new Thread(new Runnable()
        {
            @Override public void run()
            {
                Message message = new Message();
                UrlImage urlImage = new UrlImage(url, UrlImageHelper.getBitmapFromNet(url));
                message.obj = urlImage;
                message.what = IMAGE_CALLBACK;
                // Sends the result to the main thread, where the cache and adapter are updated.
                handler.sendMessage(message);
            }
        }).start();
        return null;
    }

    /**
     * A new adapter also clears the selected-row marker, so every row shows its play button again.
     */
    private void updateMusicBoxList()
    {
        musicBoxList = new Select().from(MusicBox.class).execute();
        collectBoxListAdapter = new CollectBoxListAdapter(this, musicBoxList);
        listView.setAdapter(collectBoxListAdapter);
    }

    /**
     * The picked image comes back in onActivityResult under PHOTO_REQUEST_GALLERY and goes on to
     * cropping.
     */
    public void gallery()
    {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    public void camera()
    {
        Time t = new Time();
        t.setToNow();// 取得系统时间
        // The name is year_month_day_ followed by hour, minute and second joined without
        // separators. Time.month counts from 0. At 9:05:07, for example, the name ends in
        // "957.jpg".
        photoPath = IMAGE_PATH + t.year + "_" + t.month + "_" + t.monthDay + "_" + t.hour + t.minute + t.second + ".jpg";
        File file = new File(photoPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full photo to this file. That is why
        // onActivityResult reads the file rather than the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    /**
     * Reply to the icon upload started after cropping.
     */
    AsyncHttpResponseHandler uploadIconResponseHandler = new AsyncHttpResponseHandler()
    {
        @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                int result = jsonObject.getInt("Result");
                switch (result)
                {
                    case 200:
                        // The returned icon URL goes to the edit dialog. The local crop and camera
                        // files are no longer needed, so both are removed.
                        editCollectBoxDialog.setImgUrl(jsonObject.getString("Icon"));

                        if (cutPath != null)
                        {
                            File f = new File(cutPath);
                            try
                            {
                                if (f.exists())
                                {
                                    f.delete();
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        if (cameraPath != null)
                        {
                            File f = new File(cameraPath);
                            try
                            {
                                if (f.exists())
                                {
                                    f.delete();
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // 101, 102 and 103 each show their own string. Any other code shows nothing.
                    case 101:
                        Toast.makeText(CollectBoxListActivity.this, R.string.check_wrong, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 102:
                        Toast.makeText(CollectBoxListActivity.this, R.string.more_than200, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 103:
                        Toast.makeText(CollectBoxListActivity.this, R.string.img_type_error, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
                // An unreadable reply is reported as a load error.
                Toast.makeText(CollectBoxListActivity.this, R.string.load_error, Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
        {
            Toast.makeText(CollectBoxListActivity.this, R.string.network_is_fail, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A null intent, for example after the picker is cancelled, skips cropping.
        if (requestCode == PHOTO_REQUEST_GALLERY)
        {
            // 从相册返回的数据
            if (data != null)
            {
                // 得到图片的全路径
                Uri uri = data.getData();
                // Requests a 300 by 300 crop, returned under PHOTO_REQUEST_CUT.
                Utils.crop(this, uri, PHOTO_REQUEST_CUT, 300, 300);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA)
        {
            if (Utils.hasSdcard())
            {
                File file = new File(photoPath);
                // The file's existence is the only check that a photo was taken.
                if (file.exists())
                {
                    cameraPath = file.getPath();

                    Utils.crop(this, Uri.fromFile(file), PHOTO_REQUEST_CUT, 300, 300);
                }
            } else
            {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
                        .show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT)
        {
            // 从剪切图片返回的数据
            if (data != null)
            {
                // The crop returns its bitmap in the "data" extra.
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null)
                {
                    Time t = new Time();
                    t.setToNow();// 取得系统时间
                    // Uses the same time-based naming as camera().
                    cutPath = IMAGE_PATH + t.year + "_" + t.month + "_" + t.monthDay + "_" + t.hour + t.minute + t.second + ".jpg";
                    File file = new File(cutPath);

                    try
                    {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        // Saved at JPEG quality 100, because this file is what gets uploaded.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    // The dialog shows the cropped image before the upload finishes. The server
                    // URL arrives later through uploadIconResponseHandler.
                    editCollectBoxDialog.getImageView_box_pic().setImageBitmap(bitmap);
                    APIClient.uploadIcon(getApplicationContext(), cutPath, uploadIconResponseHandler);
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isWifiConnect()
    {
        // Returns false and shows a snackbar only when the Wi-Fi-only setting is on and Wi-Fi is
        // not connected. Every other case returns true.
        if (SettingsHelper.isWifiOnly(this) && !NetworkUtils.isWifiConnect(this))
        {
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), R.string.wifi_is_close,
                    Snackbar.LENGTH_SHORT);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text))
                    .setTextColor(getResources().getColor(R.color.snackbar_text));
            snackbar.show();
            return false;
        }
        return true;
    }

    @Override protected void onResume()
    {
        super.onResume();
        // Redraws the rows, for example after returning from a box's song list.
        if (collectBoxListAdapter != null)
        {
            collectBoxListAdapter.notifyDataSetChanged();
        }

        initCover();
        if (myApplication.getCurrentOnlineMusicInfo() != null)
        {
            // Local songs show no id, only the song name.
            if (myApplication.isLocalMusic())
            {
                textViewID.setText("");
                textViewTitle.setText(myApplication.getCurrentOnlineMusicInfo()
                        .getMusicName());

            } else
            {
                textViewID.setText(String.valueOf(myApplication.getCurrentOnlineMusicInfo()
                        .getMusicId()));
                textViewTitle.setText(myApplication.getCurrentOnlineMusicInfo()
                        .getMusicName());

            }

            // Restores progress and time from the application state. For a duration of 245000 ms,
            // 245 seconds gives minute 4 and second 5, so the text ends in "/04:05".
            if (myApplication.isStop())
            {
                progressBarLoading.setVisibility(View.GONE);
                progressBar.setMax(myApplication.getDuration());
                progressBar.setProgress(myApplication.getCurrentSecond());

                int minute = (myApplication.getDuration() / 1000) / 60;
                int second = (myApplication.getDuration() / 1000) % 60;
                int currentMinute = (myApplication.getCurrentSecond() / 1000) / 60;
                int currentSecond = (myApplication.getCurrentSecond() / 1000) % 60;
                progressBarLoading.setVisibility(View.INVISIBLE);
                textViewTime.setText(String.format("%02d:%02d/%02d:%02d", currentMinute, currentSecond, minute, second));
            }
        }
    }



    @Override protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the posting thread. The time values are computed there and the views
     * are changed inside handler.post on the main thread. A position of 65000 ms shows as "01:05".
     */
    public void onEvent(final PlayProgressEvent playProgressEvent)
    {
        final int minute = (playProgressEvent.getDuration() / 1000) / 60;
        final int second = (playProgressEvent.getDuration() / 1000) % 60;
        final int currentMinute = (playProgressEvent.getCurrentPosition() / 1000) / 60;
        final int currentSecond = (playProgressEvent.getCurrentPosition() / 1000) % 60;

        handler.post(new Runnable()
        {
            @Override public void run()
            {
                progressBar.setMax(playProgressEvent.getDuration());
                progressBar.setProgress(playProgressEvent.getCurrentPosition());
                progressBarLoading.setVisibility(View.GONE);
                textViewTime.setText(String.format("%02d:%02d/%02d:%02d", currentMinute, currentSecond, minute, second));
            }
        });
    }

    /**
     * Delivered on a background thread, so all view work is posted to the main thread. It
     * refreshes the mini player's id and title and redraws the rows.
     */
    public void onEventBackgroundThread(UpdatePlayingEvent event)
    {
        handler.post(new Runnable()
        {
            @Override public void run()
            {
                if (myApplication.getCurrentOnlineMusicInfo() != null)
                {
                    if (myApplication.isLocalMusic())
                    {
                        textViewID.setText("");

                    } else
                    {
                        textViewID.setText(String.valueOf(myApplication.getCurrentOnlineMusicInfo()
                                .getMusicId()));
                    }
                    textViewTitle.setText(myApplication.getCurrentOnlineMusicInfo()
                            .getMusicName());


                }

                if (collectBoxListAdapter != null)
                {
                    collectBoxListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Delivered on a background thread. The cover is reloaded on the main thread through the
     * handler.
     */
    public void onEventBackgroundThread(UpdateCoverEvent event)
    {

        handler.post(new Runnable()
        {
            @Override public void run()
            {
                initCover();
            }
        });
    }

    /**
     * Local songs load album art from the artwork URI built from the album id. Online songs load
     * the mini cover stored in the Cover row for their MusicID. If there is no such row, nothing
     * is loaded and the previous image stays. Both branches refresh the play/pause icon. A failed
     * load falls back to the default icon.
     */
    private void initCover()
    {
        if (myApplication.getCurrentOnlineMusicInfo() != null)
        {
            if (myApplication.isLocalMusic())
            {

                initPlayImage();

                Uri album_art_uri = Utils.getArtworkUri(myApplication.getCurrentOnlineMusicInfo()
                        .getAlbumId());


                Glide.with(getApplicationContext()).load(album_art_uri)
                        .placeholder(R.drawable.ic_moren).fitCenter().crossFade()
                        .into(new SimpleTarget<GlideDrawable>()
                        {
                            @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super
                                    GlideDrawable>
                                    glideAnimation)
                            {
                                imageViewCover.setImageDrawable(resource.getCurrent());
                            }

                            @Override public void onLoadFailed(Exception e, Drawable errorDrawable)
                            {
                                imageViewCover.setImageResource(R.drawable.ic_moren);
                            }


                        });


            } else
            {

                DanceMusicInfo danceMusicInfo = myApplication.getCurrentOnlineMusicInfo();
                initPlayImage();

                if (danceMusicInfo != null)
                {
                    Cover cover = new Select().from(Cover.class).where("MusicID = ?", myApplication.getCurrentOnlineMusicInfo()
                            .getMusicId()).executeSingle();
                    if (cover != null)
                    {
                        Glide.with(getApplicationContext()).load(cover.getMiniCover())
                                .placeholder(R.drawable.ic_moren).centerCrop().crossFade()
                                .into(new SimpleTarget<GlideDrawable>()
                                {
                                    @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<?
                                            super
                                            GlideDrawable> glideAnimation)
                                    {
                                        imageViewCover.setImageDrawable(resource.getCurrent());
                                    }

                                    @Override public void onLoadFailed(Exception e, Drawable errorDrawable)
                                    {
                                        imageViewCover.setImageResource(R.drawable.ic_moren);
                                    }
                                });
                    }


                }
            }
        }
    }

    /**
     * Puts the mini player into its loading state. Called when a whole box starts playing.
     */
    public void makeViewLoading()
    {
        progressBar.setProgress(0.0f);
        textViewTime.setText(this.getString(R.string.init_play_time));
        progressBarLoading.setVisibility(View.VISIBLE);
    }

    /*普通播放下一首*/
    private void playNext()
    {
        PlayNextEvent playNextEvent = new PlayNextEvent();
        EventBus.getDefault().post(playNextEvent);
        // Applies the same reset as makeViewLoading after asking for the next song.
        progressBar.setProgress(0.0f);
        textViewTime.setText(this.getString(R.string.init_play_time));
        progressBarLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike playNext, this does not reset the progress display.
     */
    private void playRandom()
    {
        PlayRandomEvent playRandomEvent = new PlayRandomEvent();
        EventBus.getDefault().post(playRandomEvent);
    }

    private void pause()
    {
        PauseEvent pauseEvent = new PauseEvent();
        EventBus.getDefault().post(pauseEvent);
    }

    private void resume()
    {
        ResumeEvent resumeEvent = new ResumeEvent();
        EventBus.getDefault().post(resumeEvent);
    }

    private void initPlayImage()
    {
        // The pause icon means playback is running. The play icon means it is paused.
        if (myApplication.isPlaying())
        {
            imageViewPlay.setImageResource(R.drawable.ic_play_pause);
        } else
        {
            imageViewPlay.setImageResource(R.drawable.ic_play_play);
        }
    }

    /**
     * Static with a weak reference, so queued messages and download results do not keep a finished
     * activity in memory.
     */
    static class MyHandler extends Handler
    {

        Context context;
        WeakReference<CollectBoxListActivity> weakReference;

        public MyHandler(CollectBoxListActivity collectBoxListActivity)
        {
            context = collectBoxListActivity.getApplicationContext();
            weakReference = new WeakReference<>(collectBoxListActivity);
        }

        @Override public void handleMessage(Message msg)
        {

            CollectBoxListActivity collectBoxListActivity = weakReference.get();

            // Once the activity has been collected, messages are dropped.
            if (collectBoxListActivity == null)
            {
                return;
            }

            switch (msg.what)
            {
                case UPDATE_LIST_DATE:
                    if (collectBoxListActivity.collectBoxListAdapter != null)
                    {
                        collectBoxListActivity.collectBoxListAdapter.notifyDataSetChanged();
                    }
                    break;

                case IMAGE_CALLBACK:
                    if (msg.obj != null)
                    {
                        UrlImage urlImage = (UrlImage) msg.obj;
                        // A failed download with a null bitmap is not cached, so the next getView
                        // for that URL tries again.
                        if (urlImage.getUrl() != null && urlImage.getBitmap() != null)
                        {
                            collectBoxListActivity.urlImageHelper.putCache(urlImage.getUrl(), urlImage.getBitmap());
                            if (collectBoxListActivity.collectBoxListAdapter != null)
                            {
                                collectBoxListActivity.collectBoxListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The ids here match the listeners the view injector attaches, and one switch handles all six.
     */
    @OnClick({ R.id.imageView_back, R.id.textView_new_box, R.id.imageView_list, R.id.imageView_play, R.id
            .imageView_play_next, R.id.layout_mini_player }) public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_new_box:
                // The new-box dialog refetches the list after a change. Its goLocalImage is left
                // empty, so no image can be picked from there.
                new AddCollectBoxDialog(CollectBoxListActivity.this, R.style.MyDialog, -1, new UpdateActivityCallbackInterface()
                {
                    @Override public void updateList()
                    {
                        initData();
                    }

                    @Override public void goLocalImage()
                    {
                    }
                }, null).show();
                break;
            case R.id.imageView_list:
                popPlayingList.show(progressBar);
                break;
            case R.id.imageView_play:
                // Play and pause need a non-empty play list. Otherwise a "no music" message is
                // shown.
                if (myApplication.getDanceMusicInfos()
                        .size() != 0)
                {

                    if (myApplication.isPlaying())
                    {
                        pause();
                    } else
                    {
                        resume();
                    }

                    // The flag flips after the pause or resume event is posted, and the icon then
                    // follows the new flag.
                    myApplication.setPlaying(!myApplication.isPlaying());
                    initPlayImage();
                } else
                {
                    Toast.makeText(this, R.string.absence_play_music, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.imageView_play_next:
                if (myApplication.getDanceMusicInfos()
                        .size() != 0)
                {
                    // Modes 0 and 2 play the next song and mode 1 plays a random one. Any other
                    // mode does nothing.
                    if (myApplication.getCurrentPlayMode() == 0 || 2 == myApplication.getCurrentPlayMode())
                    {
                        playNext();

                    } else if (1 == myApplication.getCurrentPlayMode())
                    {
                        playRandom();

                    }
                } else
                {
                    Toast.makeText(this, R.string.absence_play_music, Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            case R.id.layout_mini_player:
                // Local music always opens the player screen. Online music opens it only when a
                // current song exists.
                if (myApplication.isLocalMusic())
                {
                    Intent intent = new Intent(this, PlayingActivity.class);
                    intent.putExtra("position", -1);
                    intent.putExtra("songID", -1);
                    startActivity(intent);

                } else
                {
                    if (myApplication.getCurrentOnlineMusicInfo() != null)
                    {
                        Intent intent = new Intent(this, PlayingActivity.class);
                        intent.putExtra("position", -1);
                        intent.putExtra("songID", -1);
                        startActivity(intent);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the box rows. Each row can play, edit, share or delete its box, or open its song
     * list.
     */
    private class CollectBoxListAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        private Context context;
        private List<MusicBox> boxinfos;
        /**
         * Position of the row whose play button was tapped, kept as a string. null means no row is
         * selected, and getView parses it back to an int.
         */
        private String selectItem = null;

        CollectBoxListAdapter(Context context, List<MusicBox> boxinfos)
        {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
            this.boxinfos = boxinfos;
        }

        void setSelectItem(int position)
        {
            this.selectItem = String.valueOf(position);
        }

        @Override public int getCount()
        {
            return boxinfos.size();
        }

        @Override public Object getItem(int position)
        {
            return null;
        }

        @Override public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Rows are recycled through the ViewHolder stored in the view's tag. Listeners and
         * visibility are set again on each call, so a reused row never keeps another position's
         * state.
         */
        @Override public View getView(final int position, View convertView, ViewGroup parent)
        {

            final ViewHolder holder;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.list_item_collectbox, null);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.boxName.setText(boxinfos.get(position)
                    .getMusicBoxName());
            /**用户自定义的bitmap*/
            final Bitmap bitmap = getBitmapFromUrl(boxinfos.get(position)
                    .getImgUrl());
            // On a cache miss the default icon shows until the download refreshes the list.
            if (bitmap != null)
            {
                holder.boxicon.setImageBitmap(bitmap);
            } else
            {
                holder.boxicon.setImageResource(R.drawable.ic_moren);
            }

            final MusicBox musicBox = boxinfos.get(position);

            holder.playbox.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    // Marks this row and redraws the list so that only this row hides its play
                    // button, then requests the box's songs.
                    setSelectItem(position);
                    notifyDataSetInvalidated();
                    APIClient.getCollectBoxMusic2(getApplicationContext(), tokenHelper.getToken(), String.valueOf
                            (boxinfos.get(position)
                             .getbID()), getCollectBoxMusicResponseHandler);
                }
            });

            if (selectItem == null)
            {
                holder.playbox.setVisibility(View.VISIBLE);
            } else
            {
                // Example: with selectItem "2", row 2 hides its play button and every other row
                // shows it.
                if (position == Integer.parseInt(selectItem))
                {
                    holder.playbox.setVisibility(View.INVISIBLE);
                } else
                {
                    holder.playbox.setVisibility(View.VISIBLE);
                }
            }

            holder.ll_edit_box.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {

                    // The dialog is shared, so the picture and box are set again before every
                    // show.
                    editCollectBoxDialog.setBitmap_box_pic(bitmap);
                    editCollectBoxDialog.setBoxinfo(musicBox);
                    editCollectBoxDialog.show();
                }

            });

            holder.ll_share_box.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CollectBoxListActivity.this);
                    builder.setMessage("确认分享  \"" + boxinfos.get(position)
                            .getMusicBoxName() + "\"  音乐盒吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
                    {
                        @Override public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            // Sends the box id. The reply goes to shareCollectBoxResponseHandler,
                            // which refetches the list on success.
                            APIClient.shareCollectBox(context, tokenHelper.getToken(), String.valueOf(boxinfos.get
                                    (position)
                                    .getbID()), shareCollectBoxResponseHandler);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.create()
                            .show();
                }
            });

            holder.ll_delete_box.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CollectBoxListActivity.this);
                    builder.setMessage("确认删除  \"" + boxinfos.get(position)
                            .getMusicBoxName() + "\"  音乐盒吗？");
                    builder.setTitle("提示");
                    builder.setIcon(R.drawable.ic_download_waring);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
                    {
                        @Override public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            // Sends the box id together with the box's MusicId string.
                            APIClient.deleteCollectBox(context, tokenHelper.getToken(), String.valueOf(boxinfos.get
                                    (position)
                                    .getbID()),boxinfos.get
                                            (position).getMusicId(), deleteCollectBoxResponseHandler);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.create()
                            .show();
                }
            });

            holder.rl_collect_item.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.setClass(CollectBoxListActivity.this, CollectMusicListActivity.class);
                    // Reads the activity's musicBoxList, which is the same list instance this
                    // adapter was built with.
                    intent.putExtra("boxid", String.valueOf(musicBoxList.get(position)
                                                                    .getbID()));

                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Caches each row's child views so that recycled rows skip the findViewById lookups.
         */
        private class ViewHolder
        {
            TextView boxName;
            ImageView boxicon;
            RelativeLayout rl_collect_item;
            LinearLayout ll_edit_box;
            LinearLayout ll_share_box;
            LinearLayout ll_delete_box;
            ImageView playbox;

            public ViewHolder(View view)
            {
                boxName = (TextView) view.findViewById(R.id.textView_box_name);
                boxicon = (ImageView) view.findViewById(R.id.imageView_box_icon);
                ll_edit_box = (LinearLayout) view.findViewById(R.id.ll_edit_box);
                ll_share_box = (LinearLayout) view.findViewById(R.id.ll_share_box);
                ll_delete_box = (LinearLayout) view.findViewById(R.id.ll_delete_box);
                rl_collect_item = (RelativeLayout) view.findViewById(R.id.rl_collect_item);
                playbox = (ImageView) view.findViewById(R.id.imageView_box_play);
            }
        }
    }

    /**
     * Lets the edit and add dialogs call back into the activity: updateList refetches the boxes
     * and goLocalImage starts picking an image.
     */
    public interface UpdateActivityCallbackInterface
    {
        void goLocalImage();

        void updateList();
    }

}

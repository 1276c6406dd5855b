/*
 * Edits a collection box's name and picture. The caller sets the box with setBoxinfo and its
 * current image with setBitmap_box_pic before the dialog starts, because onStart reads both to
 * fill the views. Tapping the picture asks the host activity to pick a local image; passing that
 * image's path to setImgPath uploads it at once, and a successful upload stores the returned link
 * in imgUrl. The confirm button then renames the box if the name changed and attaches the picture
 * if imgUrl is set. On success each reply dismisses the dialog and asks the activity to refresh
 * its list.
 */
package com.ixvibex.player.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixvibex.player.R;
import com.ixvibex.player.api.APIClient;
import com.ixvibex.player.helper.TokenHelper;
import com.ixvibex.player.model.MusicBox;
import com.ixvibex.player.ui.activity.CollectBoxListActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCollectBoxDialog extends Dialog {
    private Context context;
    /**
     * Link returned by a successful upload; non-null means a new picture is ready to attach to the
     * box.
     */
    private String imgUrl;
    private String imgPath;
    private MusicBox boxinfo;
    private EditText editText_edit_collect;
    private TokenHelper tokenHelper;
    /**
     * Host callbacks: goLocalImage starts image selection and updateList refreshes after a
     * successful edit. Image clicks call it without a null check, so it must be given for that
     * path.
     */
    private CollectBoxListActivity.UpdateActivityCallbackInterface updateActivityCallbackInterface;
    private ImageView imageView_box_pic;//声音图片的imageView
    private Bitmap bitmap_box_pic;//传入的声音图片bitmap
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
        // Each non-null path starts an upload immediately; the upload button below repeats it with
        // the same path.
        if(imgPath!=null){
            APIClient.uploadCollectBoxPic(context, imgPath,uploadCollectBoxPicResponseHandler);
        }

    }
    public void setBoxinfo(MusicBox boxinfo) {
        this.boxinfo = boxinfo;
    }
    public void setBitmap_box_pic(Bitmap bitmap_box_pic) {
        this.bitmap_box_pic = bitmap_box_pic;
    }
    public ImageView getImageView_box_pic() {
        return imageView_box_pic;
    }
    public EditCollectBoxDialog(Context context, int theme, CollectBoxListActivity.UpdateActivityCallbackInterface updateActivityCallbackInterface) {
        super(context, theme);
        this.context = context;
        this.updateActivityCallbackInterface = updateActivityCallbackInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_collection_edit);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Views are rebound on every start rather than once in onCreate, so a dialog shown again
        // picks up the latest boxinfo and bitmap.
        setView();
    }
    private void setView(){
        tokenHelper=new TokenHelper(context);
        // Clears any link from an earlier showing so it is not attached again; an upload still in
        // flight can set it again when its reply arrives.
        imgUrl=null;

        Button negativeButton_conllectlist=(Button)findViewById(R.id.negativeButton_conllectlist);//关闭
        Button positiveButton_conllectlist=(Button)findViewById(R.id.positiveButton_conllectlist);//编辑完成
        editText_edit_collect=(EditText)findViewById(R.id.edit_box_name);
        //设置声音盒名称
        editText_edit_collect.setText(boxinfo.getMusicBoxName());
        //设置声音盒图片
        imageView_box_pic = (ImageView) findViewById(R.id.upload_img_box_icon);
        // The bitmap may be null, which leaves the image empty; boxinfo above must not be null.
        imageView_box_pic.setImageBitmap(bitmap_box_pic);
        imageView_box_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateActivityCallbackInterface.goLocalImage();
            }
        });
        Button upload_btn_box_icon=(Button)findViewById(R.id.upload_btn_box_icon);
        upload_btn_box_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imgPath != null) {
                    APIClient.uploadCollectBoxPic(context, imgPath, uploadCollectBoxPicResponseHandler);
                }

            }
        });
        positiveButton_conllectlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares with the name stored in boxinfo, so unchanged text sends no request and
                // only shows a toast. Name and picture are handled independently, so both requests
                // can be in flight at once, and each success dismisses the dialog.
                if(!boxinfo.getMusicBoxName().equals(editText_edit_collect.getText().toString())){
                    APIClient.editCollectBox(context, tokenHelper.getToken(), String.valueOf(boxinfo.getbID()), editText_edit_collect.getText().toString(), editCollectBoxResponseHandler);
                }else {
                    Toast.makeText(context,"音乐盒名称并未无修改",Toast.LENGTH_SHORT).show();
                }
                // imgUrl is set only after an upload returned 200, so pressing confirm before that
                // reply arrives leaves the picture unchanged.
                if(imgUrl != null){
                    APIClient.updateCollectBoxPic(context,tokenHelper.getToken(),imgUrl,String.valueOf(boxinfo.getbID()),updateCollectBoxPicResponseHandler);
                }else{
                    Toast.makeText(context,"音乐盒图片并未修改",Toast.LENGTH_SHORT).show();
                }
            }
        });
        negativeButton_conllectlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    private AsyncHttpResponseHandler editCollectBoxResponseHandler =new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The body is decoded with the platform default charset and must be a JSON object
                // with an integer Result; otherwise the JSONException is only printed and the user
                // sees nothing.
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                int Result = jsonObject.getInt("Result");
                switch (Result) {
                    // 200 closes the dialog before the toast and list refresh; the other codes
                    // keep it open so the name can be corrected.
                    case 200:
                        dismiss();
                        Toast.makeText(context, R.string.edit_collect_box_name_success, Toast.LENGTH_SHORT).show();
                        if(updateActivityCallbackInterface != null){
                            updateActivityCallbackInterface.updateList();
                        }
                        break;
                    case 101:
                        Toast.makeText(context, "音乐盒名称不能超过50个字符 ", Toast.LENGTH_SHORT).show();
                        break;
                    case 102:
                        Toast.makeText(context, "错误的音乐盒ID", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(context, R.string.edit_collect_box_name_fail, Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Any transport or HTTP error shows the generic network message and the dialog stays
            // open.
            Toast.makeText(context, R.string.network_is_fail, Toast.LENGTH_SHORT).show();
        }
    };
    private AsyncHttpResponseHandler updateCollectBoxPicResponseHandler =new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                int Result = jsonObject.getInt("Result");
                switch (Result) {
                    // Only 200 counts as success here; every other code shows the generic failure
                    // toast.
                    case 200:
                        dismiss();
                        Toast.makeText(context, R.string.upload_collect_box_pic_success, Toast.LENGTH_SHORT).show();
                        if(updateActivityCallbackInterface != null){
                            updateActivityCallbackInterface.updateList();
                        }
                        break;
                    default:
                        Toast.makeText(context, R.string.upload_collect_box_pic_fail, Toast.LENGTH_SHORT).show();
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
     * 返回图片链接
     */
    private AsyncHttpResponseHandler uploadCollectBoxPicResponseHandler =new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                int Result = jsonObject.getInt("Result");
                switch (Result) {
                    case 200:
                        Toast.makeText(context, R.string.upload_collect_box_pic_success, Toast.LENGTH_SHORT).show();
                        // Stores the link for the confirm button; the dialog stays open because
                        // the picture is not attached until updateCollectBoxPic succeeds. A
                        // missing Icon throws after the success toast and leaves imgUrl as it was.
                        imgUrl = jsonObject.getString("Icon");
                        break;
                    case 101://上传验证错误
                        Toast.makeText(context, "上传验证错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 102://上次文件过大，不能大于200K
                        Toast.makeText(context, "上次文件过大，不能大于200K", Toast.LENGTH_SHORT).show();
                        break;
                    case 103://上传文件格式不正确，只能上传(jpg,gif,png)
                        Toast.makeText(context, "上传文件格式不正确，只能上传(jpg,gif,png)", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(context, R.string.upload_collect_box_pic_fail, Toast.LENGTH_SHORT).show();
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

}

/*
 * Offers a choice between camera and album for setting a custom image, titled for either the
 * background or the avatar according to type. Taps on either row go to the caller's listener as
 * the row's view id, and the caller opens the matching picker. The dialog itself does not close or
 * read any image.
 */
package com.ixvibex.player.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnDialogButtonClickListener;

public class CustomImgDialog extends Dialog {

    public static final int TYPE_CUSTOM_BG = 1;// 自定义背景
    public static final int TYPE_CUSTOM_AVATAR = 2;// 修改头像
    private int type;

    private Context context;

    private OnDialogButtonClickListener onDialogButtonClickListener;

    public CustomImgDialog(Context context, int theme, OnDialogButtonClickListener onDialogButtonClickListener, int type) {
        super(context, theme);
        this.context = context;
        this.onDialogButtonClickListener = onDialogButtonClickListener;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_bg);
        setCanceledOnTouchOutside(true);

        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        LinearLayout layout_camera = (LinearLayout) findViewById(R.id.layout_camera);
        LinearLayout layout_album = (LinearLayout) findViewById(R.id.layout_album);
        // A type other than the two constants leaves the title as the layout defines it.
        switch (type) {
            case TYPE_CUSTOM_BG:
                textView_title.setText("背景自定义");
                break;
            case TYPE_CUSTOM_AVATAR:
                textView_title.setText("修改头像");
                break;
        }
        // Both rows share one listener, so the caller must tell camera from album by id.
        layout_camera.setOnClickListener(onClickListener);
        layout_album.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (onDialogButtonClickListener != null)

                onDialogButtonClickListener.onClick(v.getId());
        }
    };
}

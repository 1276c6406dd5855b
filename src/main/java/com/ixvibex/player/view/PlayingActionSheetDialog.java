/*
 * Builds a sheet for the playing screen with a three-column grid of cover thumbnails (one
 * selected), a switch stored through SettingsHelper, and a button that saves the selected cover to
 * the device gallery. The selected index lives only in the adapter's selectItem and starts at 0.
 * Taps update it through onRecyclerViewItemClickListener and redraw the grid. Saving dismisses the
 * sheet, downloads the full-size image asynchronously with the shared APIClient, decodes it,
 * inserts it through MediaStore and reports the result in a toast.
 */
package com.ixvibex.player.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.ixvibex.player.R;
import com.ixvibex.player.api.APIClient;
import com.ixvibex.player.helper.SettingsHelper;
import com.ixvibex.player.listener.OnRecyclerViewItemClickListener;

import org.apache.http.Header;

public class PlayingActionSheetDialog extends Dialog {
    RecyclerView recyclerView;
    SwitchCompat switchCover;
    private Context context;
    private String[] covers;
    private ASDPhotoAdapter adapter;
    /**
     * Writes each toggle straight to settings. The switch is set from the stored value before this
     * listener is attached, so setting that initial value does not cause a write.
     */
    CompoundButton.OnCheckedChangeListener coverCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SettingsHelper.setNotCover(context, isChecked);
        }
    };
    /**
     * Single selection: the tapped position replaces selectItem, and a full rebind moves the
     * checked radio button.
     */
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener = new OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            adapter.setSelectItem(position);
            adapter.notifyDataSetChanged();
        }
    };

    public PlayingActionSheetDialog(Context context, int theme, String[] covers) {
        super(context, theme);
        this.context = context;
        this.covers = covers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_playing_actionsheet);
        setCanceledOnTouchOutside(true);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ASDPhotoAdapter(context, covers, onRecyclerViewItemClickListener);
        recyclerView.setAdapter(adapter);

        switchCover = (SwitchCompat) findViewById(R.id.switch_cover);
        switchCover.setChecked(SettingsHelper.isNotCover(context));
        switchCover.setOnCheckedChangeListener(coverCheckedChangeListener);

        Button button = (Button) findViewById(R.id.btn_savephoto);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the download starts, so the only result the user sees is
                // a toast.
                dismiss();
                // covers holds full-size image URLs; the selected one is fetched as raw bytes, and
                // the handler callbacks run later, when the request completes.
                APIClient.getHttpClient(context).get(context, covers[adapter.selectItem], new BinaryHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        Bitmap myBitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
                        // The cover URL doubles as the gallery title. insertImage returns null when
                        // nothing was saved, a null bitmap included.
                        String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), myBitmap, covers[adapter.selectItem], "");
                        Toast.makeText(context, saved != null ? "保存成功！" : "保存失败！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // Runs for non-success HTTP responses and network errors; nothing is
                        // saved.
                        Toast.makeText(context, "图片下载失败！", Toast.LENGTH_LONG).show();

                    }
                });
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        setView();
    }

    private void setView() {

    }

    /**
     * Binds each cover URL to a grid cell with a thumbnail and a radio button; the radio button
     * follows selectItem, so only one cell shows as checked. Stable ids equal positions, which
     * holds because this adapter's covers array is never reassigned.
     */
    class ASDPhotoAdapter extends RecyclerView.Adapter<ASDPhotoAdapter.ASDPhotoAdapterViewHolder> {

        private Context context;
        private String[] covers;
        /**
         * Index into covers of the chosen image; the outer dialog reads this field directly when
         * saving.
         */
        private int selectItem = 0;
        private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

        public ASDPhotoAdapter(Context context, String[] covers, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            this.context = context;
            this.covers = covers;
            this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
            setHasStableIds(true);
        }

        void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public ASDPhotoAdapter.ASDPhotoAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_playing_action_sheet, parent, false);
            return new ASDPhotoAdapterViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ASDPhotoAdapter.ASDPhotoAdapterViewHolder holder, int position) {
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Thumbnail URL: the last '/'-separated segment gets a "min_" prefix, so
            // "covers/a.jpg" becomes "covers/min_a.jpg". replace acts on every occurrence of that
            // segment's text, not only the final one.
            String[] covers_Split = covers[position].split("\\/");
            String cover_minURL = covers[position].replace(covers_Split[covers_Split.length - 1], "min_" + covers_Split[covers_Split.length - 1]);

            // Glide loads asynchronously into the recycled ImageView and replaces any earlier
            // request for that view.
            Glide.with(context).load(cover_minURL).into(holder.imageView);
            // Both branches are needed because holders are reused; without the else, a recycled
            // cell could keep an old check.
            if (position == selectItem) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return covers.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ASDPhotoAdapterViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            RadioButton radioButton;

            public ASDPhotoAdapterViewHolder(View itemView) {
                super(itemView);
                radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                // getLayoutPosition is read at tap time, so the reported position matches the
                // cell's current place, not the place it had when created.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRecyclerViewItemClickListener != null)
                            onRecyclerViewItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                });
            }
        }


    }


}

/*
 * Binds equalizer presets to a RecyclerView in one of two modes chosen at construction. Big mode
 * shows a colour or gray preset image depending on whether the application has the equalizer
 * enabled. Small mode loads images only for read-only presets. The enabled flag is read from
 * MyApplication on every bind, so rows must be rebound to reflect a change. The last item is drawn
 * without name or radio button and with a centred image. Taps on a row or on its dialog icon go to
 * one shared listener together with the row's layout position.
 */
package com.ixvibex.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvibex.player.MyApplication;
import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnRecyclerViewItemClickListener;
import com.ixvibex.player.model.EqualizerInfo;

import java.util.List;

public class EqualizerAdapter extends RecyclerView.Adapter<EqualizerAdapter.EqualizerViewHolder> {

    private Context context;
    private List<EqualizerInfo> equalizers;
    private MyApplication myApplication;
    private boolean big;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public EqualizerAdapter(Context context, List<EqualizerInfo> equalizers, boolean big, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.big = big;
        this.context = context;
        this.equalizers = equalizers;
        // The context passed in must be the MyApplication instance itself, or this cast throws
        // ClassCastException.
        this.myApplication = (MyApplication) context;
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        // Stable IDs are on, but getItemId returns the position, so an item's ID changes whenever
        // items are inserted or removed before it.
        this.setHasStableIds(true);
    }

    @Override
    public EqualizerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_equalizer2, parent, false);
        return new EqualizerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EqualizerViewHolder holder, int position) {

        // Each branch sets both visibility and scale type, because a recycled holder may last have
        // shown the other kind of item.
        if (position != equalizers.size() - 1) {
            holder.textView.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.VISIBLE);

            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.textView.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.GONE);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        }

        if (big) {

            // Only presets that are not read-only show the dialog icon, so only they can be tapped
            // there.
            if (equalizers.get(position).isReadOnly()) {
                holder.imageViewDialog.setVisibility(View.GONE);
            } else {
                holder.imageViewDialog.setVisibility(View.VISIBLE);
            }


            if (myApplication.isEqEnable()) {
                Glide.with(context).load(equalizers.get(position).getImgId()).into(holder.imageView);
            } else {
                Glide.with(context).load(equalizers.get(position).getGrayImgId()).into(holder.imageView);
            }

        } else {
            // In small mode only read-only presets get an image load. For other presets the
            // recycled holder's earlier load and image are cleared.
            if (equalizers.get(position).isReadOnly())
                Glide.with(context).load(equalizers.get(position).getSmallImgId()).into(holder.imageView);
            else
                Glide.clear(holder.imageView);
        }

        holder.textView.setText(equalizers.get(position).getName());

        // The radio button marks the in-use preset only while the equalizer is enabled. When it is
        // off, no row is checked.
        if (myApplication.isEqEnable()) {
            holder.radioButton.setChecked(equalizers.get(position).isUse());
        } else {
            holder.radioButton.setChecked(false);
        }


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return equalizers.size();
    }

    public class EqualizerViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        RadioButton radioButton;
        ImageView imageView;
        ImageView imageViewDialog;

        public EqualizerViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageViewDialog = (ImageView) itemView.findViewById(R.id.imageView_dialog);

            // One listener serves the whole row and the dialog icon. The tapped view is passed on,
            // so the receiver can tell the two apart by view ID.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is optional. With none, taps are ignored.
                    if (onRecyclerViewItemClickListener != null) {
                        onRecyclerViewItemClickListener.onItemClick(view, getLayoutPosition());
                    }
                }
            };

            itemView.setOnClickListener(onClickListener);
            imageViewDialog.setOnClickListener(onClickListener);
        }


    }


}

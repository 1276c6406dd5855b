/*
 * Shows search history keywords in a RecyclerView and forwards taps on a keyword's text to the
 * click listener, with the item view and its layout position.
 */
package com.ixvibex.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnRecyclerViewItemClickListener;
import com.ixvibex.player.model.SearchHistory;

import java.util.List;

public class HotAdapter extends RecyclerView.Adapter<HotAdapter.HotViewHolder> {

	private Context context;
	private List<SearchHistory> histories;
	private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

	public HotAdapter(Context context, List<SearchHistory> histories, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
		super();

		this.context = context;
		this.histories = histories;
		// The listener is called on every tap without a null check, so callers must pass one.
		this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
	}

	@Override
	public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(context).inflate(R.layout.list_item_hot, parent, false);
		
		return new HotViewHolder(view);
	}

	@Override
	public void onBindViewHolder(HotViewHolder holder, int position) {
		// Each item shows the keys string of its SearchHistory entry.
		holder.textView.setText(histories.get(position).getKeys());
	}

	@Override
	public int getItemCount() {
		return histories.size();
	}

	/**
	 * 该方法默认就返回position
	 * @param position
	 * @return
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public class HotViewHolder extends RecyclerView.ViewHolder {

		TextView textView;

		public HotViewHolder(final View itemView) {
			super(itemView);

			textView = (TextView) itemView.findViewById(R.id.text_hot);//get TextView

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					// Only taps on the text view are handled, yet the whole item view, not the
					// text view, is passed as the clicked view.
					onRecyclerViewItemClickListener.onItemClick(itemView, getLayoutPosition());
                }
            });
		}
	}
}

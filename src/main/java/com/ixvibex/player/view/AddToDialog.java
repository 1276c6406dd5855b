/*
 * Shows the user's custom lists that are not marked deleted, lets one be picked with a radio
 * button, and reports button taps to a caller-supplied listener. onCreate loads the rows from the
 * database and either fills the list or shows a reminder text when there are none. Item taps store
 * the chosen index in the adapter, which redraws the radio buttons, and getList later reads that
 * index back. The dialog never dismisses itself; the caller decides what each button id means and
 * may call getList in response.
 */
package com.ixvibex.player.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.ixvibex.player.R;
import com.ixvibex.player.listener.OnDialogButtonClickListener;
import com.ixvibex.player.model.CustomList;

import java.util.List;

public class AddToDialog extends Dialog {

	ListView listView;
	MyAdapter adapter;
	Context context;
	/**
	 * Loaded in onCreate, so it stays null until the dialog has been shown at least once.
	 */
	List<CustomList> customList;

	private OnDialogButtonClickListener onDialogButtonClickListener;

	public AddToDialog(Context context, int theme, OnDialogButtonClickListener onDialogButtonClickListener) {
		super(context, theme);
		this.context = context;
		this.onDialogButtonClickListener = onDialogButtonClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_to);
		setCanceledOnTouchOutside(true);

		listView = (ListView) findViewById(R.id.listView);
		TextView textView_sure = (TextView) findViewById(R.id.textView_sure);
		TextView textView_remind = (TextView) findViewById(R.id.textView_remind);
		ImageView imageView_cancel = (ImageView) findViewById(R.id.imageView_cancel);
		TextView textView_create_custom = (TextView) findViewById(R.id.textView_create_custom);
		textView_sure.setOnClickListener(onClickListener);
		imageView_cancel.setOnClickListener(onClickListener);
		textView_create_custom.setOnClickListener(onClickListener);

		// Only rows whose IsDelete column is false are offered; deleted lists never appear.
		customList = new Select().from(CustomList.class).where("IsDelete = ?", false).execute();

		if (customList.size() > 0) {
			// The adapter and item listener are set only in this branch, so adapter stays null
			// when there are no rows.
			listView.setOnItemClickListener(onItemClickListener);
			adapter = new MyAdapter(context, customList);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			textView_remind.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			textView_remind.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shared by the sure, cancel and create-list controls; the caller tells them apart by view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (onDialogButtonClickListener != null)

				onDialogButtonClickListener.onClick(v.getId());
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			adapter.mPosition = position;
			// Rebinding every visible row is what moves the checked radio button from the old item
			// to the new one.
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Returns the checked list, which is the first one (index 0) if the user never tapped an item,
	 * because mPosition starts at 0; returns null when no lists exist, and the size check keeps
	 * the possibly null adapter from being touched.
	 */
	public CustomList getList() {
		if(customList.size() > 0) {
			return customList.get(adapter.getmPosition());
		} else {
			return null;
		}
	}

	class MyAdapter extends BaseAdapter {

		Context context;
		List<CustomList> customList;
		/**
		 * Index of the checked row; defaults to 0.
		 */
		int mPosition;

		public MyAdapter(Context context, List<CustomList> customList) {
			this.context = context;
			this.customList = customList;
		}

		public int getmPosition() {
			return mPosition;
		}

		@Override
		public int getCount() {
			return customList.size();
		}

		@Override
		public Object getItem(int position) {
			return customList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// The ViewHolder keeps the two child lookups so recycled rows skip findViewById.
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_add_to, null, false);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
				viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.textView.setText(customList.get(position).getListName());
			// Set on every bind so a recycled row never keeps a stale check; only the row equal to
			// mPosition is checked.
			viewHolder.radioButton.setChecked(position == mPosition);

			return convertView;
		}

		class ViewHolder {
			TextView textView;
			RadioButton radioButton;
		}
	}
}

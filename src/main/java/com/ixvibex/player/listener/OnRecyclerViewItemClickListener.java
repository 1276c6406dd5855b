/*
 * Item click callback receiving the clicked view and its list position.
 */
package com.ixvibex.player.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
	void onItemClick(View v, int position);
}

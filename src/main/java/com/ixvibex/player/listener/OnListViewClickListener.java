/*
 * Click callback receiving the clicked view, an item id and a button id.
 */
package com.ixvibex.player.listener;

import android.view.View;

public interface OnListViewClickListener {
	void onClick(View v, int itemId, int btnId);
}

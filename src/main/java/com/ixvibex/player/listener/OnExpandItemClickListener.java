/*
 * Click callback receiving the clicked view and its group and child positions.
 */
package com.ixvibex.player.listener;

import android.view.View;

public interface OnExpandItemClickListener {
	void onClick(View v, int groupPosition, int childPosition);
}

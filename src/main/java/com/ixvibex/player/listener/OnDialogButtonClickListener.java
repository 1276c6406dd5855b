/*
 * Callback for a dialog button press, given the pressed button's id.
 */
package com.ixvibex.player.listener;

public interface OnDialogButtonClickListener {
	void onClick(int btnId);
}

/*
 * Dialog button callback that passes the pressed button id plus a long id.
 */
package com.ixvibex.player.listener;

public interface OnEQDialogButtonClickListener {
	void onClick(int btnId, long id);
}

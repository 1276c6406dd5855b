/*
 * Checks whether an EqualizerInfo row with the given Name is stored, by running an ActiveAndroid
 * query and testing its single result for null.
 */
package com.ixvibex.player.helper;

import android.content.Context;

import com.activeandroid.query.Select;
import com.ixvibex.player.model.EqualizerInfo;

public class EqualizerInfoHelper {

	Context context;

	public EqualizerInfoHelper(Context context) {
		this.context = context;
	}
	
	public boolean isEqualizerInfo(String name) {
		EqualizerInfo equalizerInfo =  new Select().from(EqualizerInfo.class)
				.where("Name = ?", name)
				.executeSingle();
		return equalizerInfo != null;
	}
}

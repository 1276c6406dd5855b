/*
 * Stores a custom list as a row of the ActiveAndroid CustomList table with its own listId, a name
 * and an IsDelete flag. The flag is only a stored value, so setting it does not remove the row;
 * that still needs Model's delete().
 */
package com.ixvibex.player.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "CustomList")
public class CustomList extends Model {

	@Column(name="IsDelete")
	private boolean isDelete;
	@Column(name="ListId")
	private int listId;
	@Column(name = "ListName")
	private String listName;

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}
}

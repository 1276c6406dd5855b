/*
 * Plain serializable holder for a status string and result strings.
 */
package com.ixvibex.player.model;

import java.io.Serializable;
import java.util.List;

public class JSR_SerachPreView implements Serializable {
	public String status;
	public List<String> result;
}

/*
 * Carries a list of DreamInfo under rows, which is null until set. toString prints the rows.
 */
package com.melnoro.yuefu.bean;

import java.util.List;

public class IDreamInfo extends Info {

	private List<DreamInfo> rows;

	public List<DreamInfo> getRows() {
		return rows;
	}

	public void setRows(List<DreamInfo> rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		return "IDreamInfo [rows=" + rows + "]";
	}

}

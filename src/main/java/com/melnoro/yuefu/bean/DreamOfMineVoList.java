/*
 * Wraps a list of DreamOfMineVo under rows. rows stays null until set, so check it before
 * iterating.
 */
package com.melnoro.yuefu.bean;

import java.util.List;

public class DreamOfMineVoList extends Info {

	private List<DreamOfMineVo> rows;

	public List<DreamOfMineVo> getRows() {
		return rows;
	}

	public void setRows(List<DreamOfMineVo> rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		return "DreamOfMineVoList [rows=" + rows + "]";
	}

}

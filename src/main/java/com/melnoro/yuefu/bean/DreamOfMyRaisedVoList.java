/*
 * Wraps a list of DreamOfMyRaisedVo under rows. rows stays null until set, so check it before
 * iterating.
 */
package com.melnoro.yuefu.bean;

import java.util.List;

public class DreamOfMyRaisedVoList extends Info {

	private List<DreamOfMyRaisedVo> rows;

	public List<DreamOfMyRaisedVo> getRows() {
		return rows;
	}

	public void setRows(List<DreamOfMyRaisedVo> rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		return "DreamOfMyRaisedVoList [rows=" + rows + "]";
	}

}

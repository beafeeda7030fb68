/*
 * Holds a product list result as a total count plus a list of ProductInfo rows, and toString
 * prints both values.
 */
package com.melnoro.yuefu.bean;

import java.util.ArrayList;

public class IProductInfo extends Info {

	private Integer total;
	/**
	 * Stays null until setRows runs, and getRows returns this same list object.
	 */
	private ArrayList<ProductInfo> rows;

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public ArrayList<ProductInfo> getRows() {
		return rows;
	}

	public void setRows(ArrayList<ProductInfo> rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		return "IProductInfo [total=" + total + ", rows=" + rows + "]";
	}

}

/*
 * Wraps an ArrayList of ContactsInfo under rows. The getter returns the list itself, and it is
 * null until set.
 */
package com.melnoro.yuefu.bean;

import java.util.ArrayList;

public class IContactsInfo extends Info {

	private ArrayList<ContactsInfo> rows;

	public ArrayList<ContactsInfo> getRows() {
		return rows;
	}

	public void setRows(ArrayList<ContactsInfo> rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		return "IContactsInfo [rows=" + rows + "]";
	}

}

/*
 * A serializable delivery address whose identity is its id alone. equals and hashCode ignore name,
 * gender, address and mobile, so two addresses with the same id are equal even when their other
 * fields differ.
 */
package com.melnoro.yuefu.bean;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * 收货地址
 */
public class DeliveryAddr extends Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String gender;
	private String addr;
	private String mobile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public int hashCode() {
		// Matches equals: a null id hashes to 0, and two null ids also count as equal.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// TextUtils.equals accepts nulls, so two instances that both have a null id compare equal.
		// Subclasses also pass the instanceof check.
		return o instanceof DeliveryAddr && TextUtils.equals(id, ((DeliveryAddr) o).id);
	}

	@Override
	public String toString() {
		return "DeliveryAddr [id=" + id + ", name=" + name + ", gender="
				+ gender + ", addr=" + addr + ", mobile=" + mobile + "]";
	}

}

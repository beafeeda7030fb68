/*
 * A serializable coupon with an id, a whole-number amount and an end-time string. MyCouponsAdapter
 * shows the amount after ￥ and the end time as the validity date.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;

/**
 * 现金券
 */
public class CouponsInfo extends Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * The amount is boxed, so it can be null; MyCouponsAdapter prints null as 0.
	 */
	private Integer money;
	/**
	 * The end time is kept as raw text and shown without parsing.
	 */
	private String endTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getMoney() {
		return money;
	}

	public void setMoney(Integer money) {
		this.money = money;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "CouponsInfo [id=" + id + ", money=" + money + ", endTime="
				+ endTime + "]";
	}

}

/*
 * A serializable city entry with a name, a code, boxed coordinates and a Type tag. The tag
 * separates the kinds of entry a city list can hold.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;

/**
 * 城市及经纬度
 */
public class CityCode extends Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private String city;
	private String code;
	/**
	 * The coordinates are Double objects, so either can be null when unset.
	 */
	private Double latitude;
	private Double longitude;
	private Type type;

	/**
	 * There are three kinds: lacator, city and more. The type field has no default, so it stays
	 * null until set.
	 */
	public enum Type {
		lacator, city, more
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "CityCode [city=" + city + ", code=" + code + ", latitude="
				+ latitude + ", longitude=" + longitude + ", type=" + type
				+ "]";
	}

}

/*
 * Serializable summary of a product or service: id, name, logo path, partner name and price, plus
 * width and height. It can be built empty and filled with setters, or built with the five main
 * values at once.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;

/**
 * 商品,服务
 */
public class ProductInfo extends Info implements Serializable {

	/**
	 * A fixed value means Java serialization does not compute one from the class shape, so adding
	 * fields does not by itself break reading older serialized objects.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String logoPath;
	private String partnerName;
	private Integer price;
	/**
	 * Primitive ints default to 0. Neither constructor sets them, so they stay 0 until setWidth
	 * and setHeight are called.
	 */
	private int width;
	private int height;

	public ProductInfo() {
		super();
	}

	/**
	 * Sets only the five listed fields; width and height keep their default 0 and must be set
	 * separately.
	 */
	public ProductInfo(String id, String name, String logoPath,
			String partnerName, Integer price) {
		super();
		this.id = id;
		this.name = name;
		this.logoPath = logoPath;
		this.partnerName = partnerName;
		this.price = price;
	}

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

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "ProductInfo [id=" + id + ", name=" + name + ", logoPath="
				+ logoPath + ", partnerName=" + partnerName + ", price="
				+ price + ", width=" + width + ", height=" + height + "]";
	}

}

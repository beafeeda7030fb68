/*
 * Detail bean for a product or service: description, name, price, logo path and an ordered list of
 * image-and-text entries. It is not Serializable itself, though its list entries are.
 */
package com.melnoro.yuefu.bean;

import java.util.List;

/**
 * 商品,服务详情
 */
public class ProductDetailsInfo extends Info {

	private String desc;
	private String name;
	/**
	 * Boxed Integer, null when not set; unboxing it into an int without a check would throw.
	 */
	private Integer price;
	private String logoPath;
	private List<ProductDetailBaseImgVo> descList;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public List<ProductDetailBaseImgVo> getDescList() {
		return descList;
	}

	public void setDescList(List<ProductDetailBaseImgVo> descList) {
		this.descList = descList;
	}

	/**
	 * descList is printed through List.toString, which calls ProductDetailBaseImgVo.toString for
	 * each entry, or shows "null" when no list was set.
	 */
	@Override
	public String toString() {
		return "ProductDetailsInfo [desc=" + desc + ", name=" + name
				+ ", price=" + price + ", logoPath=" + logoPath + ", descList="
				+ descList + "]";
	}

}

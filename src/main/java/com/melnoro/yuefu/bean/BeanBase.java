/*
 * A response envelope made of an Integer status code, a message and an untyped data payload.
 * WishDetailsAdapter treats code 0 as success and shows message otherwise.
 */
package com.melnoro.yuefu.bean;

/**
 * 服务器返回的数据:code,msg,data
 */
public class BeanBase extends Info {

	/**
	 * The code is boxed, so it can be null. Comparing it with an int unboxes it.
	 */
	private Integer code;
	private String message;
	private Object data;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "BeanBase [code=" + code + ", message=" + message + ", data="
				+ data + "]";
	}

}

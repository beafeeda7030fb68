/*
 * Empty base class that the other bean classes here extend.
 */
package com.melnoro.yuefu.bean;

/**
 * 未确定jsonbean,那么可以继承这个Info类
 */
public class Info {

	public Info() {
	}

}

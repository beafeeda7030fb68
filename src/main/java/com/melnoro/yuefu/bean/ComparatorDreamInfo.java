/*
 * Sorts DreamInfo by leftDay in descending order, counting a null leftDay as zero.
 */
package com.melnoro.yuefu.bean;

import java.util.Comparator;

/** 梦想排序(倒序)
 */
public class ComparatorDreamInfo extends Info implements Comparator<DreamInfo>{
	
	@Override
	public int compare(DreamInfo lhs, DreamInfo rhs) {
		Integer value1 =  lhs.getLeftDay();//剩余天数
		Integer value2 =  rhs.getLeftDay();
		
		value1 = (value1 == null ? 0 : value1);
		value2 = (value2 == null ? 0 : value2);
		
		// Swapped operands give the descending order: for 5 versus 2 this returns negative, so 5
		// sorts first.
		return value2.compareTo(value1);
	}
}

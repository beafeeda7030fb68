/*
 * Callback contract handing a HuiBaoInfo to the implementer through setCurrentHuibao.
 */
package com.melnoro.yuefu.bean;

public interface CallBackHuibao {
	public void setCurrentHuibao(HuiBaoInfo info);
}

/*
 * Callback for server replies: data arrives on doResponse, failures on restart.
 */
package com.fenrolor.yuefu.request;

/**
 * @ClassName:ServerResponseCallBack
 * @Description:服务端接口返回后回调
 * 
 */
public interface ServerResponseCallBack {
	public void restart();

	public void doResponse(Object result);
}

/*
 * Holds one download progress record: a URL, a thread id and a done count. The values are set
 * through the constructor or setters and printed by toString.
 */
package com.drasalin.multidownload;

import com.melnoro.yuefu.bean.Info;

/**
 * 一个下载线程的进度:下载地址,线程id,已下载字节数
 */
public class FileInfo extends Info {

	private String url;
	/**
	 * The boxed types let a setter store null, which the getters then return as is. The
	 * constructor always stores non-null values.
	 */
	private Integer thid;
	private Integer done;

	public FileInfo(String url, int thid, int done) {
		this.url = url;
		this.thid = thid;
		this.done = done;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getThid() {
		return thid;
	}

	public void setThid(Integer thid) {
		this.thid = thid;
	}

	public Integer getDone() {
		return done;
	}

	public void setDone(Integer done) {
		this.done = done;
	}

	@Override
	public String toString() {
		return "FileInfo [url=" + url + ", thid=" + thid + ", done=" + done + "]";
	}
}

/*
 * Returns the text between the first <string> and </string> tags, or the body unchanged when
 * either tag is missing.
 */
package com.drasalin.http;

public class HttpUtils_2 extends Http{
	private static HttpUtils_2 httpUtils;
	
	//去掉外标签
	@Override
	public String parseJson(String str) {
		String result=str;
		int indexOf1=str.indexOf("<string>");
		int indexOf2=str.indexOf("</string>");
		if (indexOf1>=0&&indexOf2>0) {
			result= str.substring(indexOf1+8, indexOf2);
		}
		return result;
	}

}

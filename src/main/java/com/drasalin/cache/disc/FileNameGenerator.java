package com.drasalin.cache.disc;

/**
 * 图片名称生成接口
 */
public interface FileNameGenerator {

	/** 生成一个图片URI文件名 */
	String generate(String imageUri);

}

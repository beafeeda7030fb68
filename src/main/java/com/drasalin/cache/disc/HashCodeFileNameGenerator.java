/*
 * Names a cached file by the decimal hashCode of its URI, so two URIs with equal hashes share one
 * name.
 */
package com.drasalin.cache.disc;

/**
 * 图片名称的hashCode值
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}
}

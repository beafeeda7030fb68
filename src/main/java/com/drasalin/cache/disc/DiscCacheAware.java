/*
 * Contract for a disk cache that stores files under string keys, looks them up by key and can be
 * cleared.
 */
package com.drasalin.cache.disc;

import java.io.File;

/**
 * 磁盘缓存
 */
public interface DiscCacheAware {

	void put(String key, File file);
	
	File get(String key);
	
	void clear();

}

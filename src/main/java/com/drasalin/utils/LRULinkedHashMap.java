/*
 * Bounds a LinkedHashMap by entry count: after each put, removeEldestEntry evicts the eldest entry
 * once the size exceeds the capacity given at construction. Only the three-argument constructor
 * can set access order; the others keep insertion order, which gives first-in-first-out eviction.
 */
package com.drasalin.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 包装LinkedHashMap
 */
public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 5632214983456177378L;
	private int initialCapacity;

	public LRULinkedHashMap(int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
		this.initialCapacity = initialCapacity;
	}

	public LRULinkedHashMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
		this.initialCapacity = initialCapacity;
	}

	public LRULinkedHashMap(int initialCapacity) {
		super(initialCapacity);
		this.initialCapacity = initialCapacity;
	}

	@Override
	protected boolean removeEldestEntry(java.util.Map.Entry<K, V> eldest) {
		// With capacity 2, a third put makes the size 3, so the eldest entry is removed.
		return size() > initialCapacity;
	}
	@Override
       public V remove (Object key){

                      return super.remove(key);
       }
}

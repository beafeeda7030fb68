package com.drasalin.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Bitmap cache bounded by total bytes, not entry count. Iteration starts at the least recently
 * used entry.
 */
public class LruCacheBitmap {

	 private final LinkedHashMap<String, Bitmap> linkedHashMap;
	 /**
	  * Default budget is one eighth of the heap, e.g. a 64 MB heap gives 8 MB.
	  */
	 private long TotalMemory = Runtime.getRuntime().maxMemory() / 8;
	 private long currentMemory;

	 private final int removeNumsConstant=10;
	 private Entry<String, Bitmap>[] removePaths=new Entry[removeNumsConstant];
	 private LinkedHashMap<Integer,String> nodeleteKey;


   public LruCacheBitmap(){

	 // accessOrder true: get() moves an entry to the end, so the first entry iterated is the
	 // eldest.
	 this.linkedHashMap = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);

	}
   public LruCacheBitmap(long maxMemory){
		 this.linkedHashMap = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
		 this.TotalMemory=maxMemory;
}


	/**
	 * Returns the bitmap cached for {@code key}, or null if there is none.
	 * A returned value is marked as most recently used.
	 */
	public final Bitmap get(final String key) {
		if (key == null) {
			return null;
		}

		synchronized (this) {
			final Bitmap mapValue = linkedHashMap.get(key);
				if (mapValue != null) {
					return mapValue;
				}
			}

		return null;
	}

	/**
	 * Caches {@code value} for {@code key}. The value is moved to the head of
	 * the queue.
	 * 
	 * @return the previous value mapped by {@code key}.
	 */
	public final Bitmap put(final String key, final Bitmap value) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}

		Bitmap previous;
		synchronized (this) {
			// The new size is added and the replaced value's size subtracted, so re-putting a key
			// counts only the net change.
			currentMemory += sizeOf(key, value);
			previous = linkedHashMap.put(key, value);
			if (previous != null) {
				currentMemory  -= sizeOf(key, previous);
			}
		}

		// Runs outside the lock, which trimToSize takes again for each eviction.
		trimToSize();
		return previous;
	}
	// also records the key under the given number in nodeleteKey
	public final Bitmap put(final String key, final Bitmap value,int nodelete) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}

		Bitmap previous;
		synchronized (this) {
			currentMemory += sizeOf(key, value);
			previous = linkedHashMap.put(key, value);
			if (previous != null) {
				currentMemory  -= sizeOf(key, previous);
			}
		}
		if(nodeleteKey==null){
			nodeleteKey=new LinkedHashMap<Integer,String>();
		}
		// A number already in use is overwritten with the new key.
		nodeleteKey.put(nodelete, key);
		trimToSize();
		return previous;
	}

	/**
	 * Removes the eldest entries until the memory in use is at or below
	 * {@code TotalMemory}.
	 */

	private void trimToSize() {
		Entry<String, Bitmap> toEvict;
		while (true) {
			synchronized (this) {
				// Stops at or below budget, or once the map is empty. A bitmap larger than the
				// whole budget is evicted right after its own put.
				if (currentMemory <= TotalMemory) {
					break;
				}
				toEvict = null;
				Iterator<Entry<String, Bitmap>> iterator = linkedHashMap.entrySet().iterator();
				if (iterator.hasNext()) {
					toEvict = iterator.next();
					if (toEvict != null&&nodeleteKey!=null) {
						String nodeePath;
						// this scan does not change which entry is evicted
						for(Entry<Integer, String> p:nodeleteKey.entrySet()){
						 	nodeePath=p.getValue();
						  if(!toEvict.getKey().equals(nodeePath)){
						  	break;
						  }
						}
					}
				}
				if (toEvict == null) {
					break;
				}
				final String key = toEvict.getKey();
				final Bitmap value = toEvict.getValue();
				linkedHashMap.remove(key);
				currentMemory -= sizeOf(key, value);
				Log.e("删除", key+"总数:"+linkedHashMap.size());
			}
		}
	}

	/**
	 * Removes the entry for {@code key} if it exists.
	 * 
	 * @return the previous value mapped by {@code key}.
	 */
	public final Bitmap remove(final String key) {
		Bitmap previous;
		synchronized (this) {
			if (key == null) {
				throw new NullPointerException("key == null");
			}

			synchronized (this) {
				previous = linkedHashMap.remove(key);
				if (previous != null) {
					currentMemory -= sizeOf(key, previous);
				}
			}
		}

		return previous;
	}
	//释放内存时，删除前十个
	public final synchronized void remove(){
		// Entries are collected first and removed afterwards, because removing during iteration
		// throws ConcurrentModificationException.
		int times=0;
		Set<Entry<String, Bitmap>> entrySet=linkedHashMap.entrySet();
		//获取前十个bitmap！!!
    for(Entry<String, Bitmap> p:entrySet){
    	if(times<removePaths.length){
    	   removePaths[times]=p;
    	   times++;
    	}
    }
    for(int i=0;i<times;i++){
    	String key=removePaths[i].getKey();
    	Bitmap value=removePaths[i].getValue();
    	linkedHashMap.remove(key);
			currentMemory -= sizeOf(key, value);
    	Log.e("删除", key);
    }

	}
	 private int sizeOf(String key, Bitmap value) {
	        // Bytes per row times rows, e.g. 400-byte rows × 100 rows = 40,000 bytes.
	        return value.getRowBytes() * value.getHeight();
	    }
	
}

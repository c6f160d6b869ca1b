/*
 * Holds only fields with no methods: an executor, a handler, a context, two LRU caches and three
 * maps, plus static state shared by every instance.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;
import android.util.LruCache;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager
{
    /**
     * Static and final, so every instance shares this single object.
     */
    static final Object lock = new Object();
    
    ExecutorService executor;
    
    LruCache bitmapCache;
    Context       context;
    Handler       handler;
    Map           listeners;
    LruCache      cache;
	Map           pendingRequests;
	Map           loadedBitmaps;
	/**
	 * Static, so one set is shared across all instances. Its raw type leaves element types
	 * unchecked at compile time.
	 */
	static HashSet pendingUris = new HashSet<>();
}

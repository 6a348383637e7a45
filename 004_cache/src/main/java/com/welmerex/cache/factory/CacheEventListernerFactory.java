/*
 * Ehcache instantiates this factory from the ehcache.xml entry; each call ignores the properties
 * and returns a new CacheEventListenerImpl.
 */
package com.welmerex.cache.factory;

import com.welmerex.cache.impl.CacheEventListenerImpl;

import java.util.Properties;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;

/**
 * 缓存事件监听器工厂
 * 
 *
 */
public class CacheEventListernerFactory extends CacheEventListenerFactory {

	@Override
	public CacheEventListener createCacheEventListener(Properties properties) {
		return new CacheEventListenerImpl();
	}
	
}

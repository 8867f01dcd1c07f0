package com.lorvirel.appstore.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A map that keeps the order in which keys were first put, and gives its values by position.
 */
@SuppressWarnings("serial")
public class OrderHashMap<K, V> extends LinkedHashMap<K, V> {

	public V getValue(int index) {
		Iterator<V> values = values().iterator();
		for (int i = 0; i < index; i++) {
			values.next();
		}
		return values.next();
	}
}

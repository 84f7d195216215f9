package com.bellalia.msgcenter.app;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that belong to the calling thread, such as the user ("userid") that Log writes into
 * each line. A thread sees only what it put itself.
 */
public class UIThreadLocal {

	private static final ThreadLocal<Map<String, Object>> values = new ThreadLocal<Map<String, Object>>() {
		@Override
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};

	public static Object get(String key) {
		return values.get().get(key);
	}

	public static void put(String key, Object value) {
		values.get().put(key, value);
	}
}

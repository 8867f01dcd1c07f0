/*
 * The base of the launcher tiles. Subclasses build their views in setWidgetIntent and may override
 * onClick and onFocusChanged, whose defaults do nothing. WidgetIntent is a map whose plain get and
 * put are stubbed to return null, so values go in and out through getValue and putValue.
 */
package com.lorvirel.appstore.newUI.widget;

import android.content.Context;

import com.lorvirel.appstore.newUI.view.Launcher;

import java.util.HashMap;

public abstract class ItemWidget extends Launcher.LauncherData {

	public static class WidgetIntent extends HashMap<String, Object> {

		/**
		 * Casts to whatever type the caller assigns the result to. A mismatch throws
		 * ClassCastException at the call site, not here.
		 */
		public <T> T getValue(Object key) {
			return (T) super.get(key);
		}

		/**
		 * Goes through HashMap.put and returns the previous value for the key, or null.
		 */
		public <T> T putValue(String key, Object value) {
			return (T) super.put(key, value);
		}

		// plain map access is disabled; use getValue/putValue
		@Override
		public Object get(Object key) {
			return null;
		}

		@Override
		public Object put(String key, Object value) {
			return null;
		}
	}

	public static class ParamsType {
		public static final String MENUBLOCK = "menuBlock";

		public static final String DATA = "data";

	}

	protected Context context;

	public ItemWidget(Context context) {
		this.context = context;
	}

	public abstract void setWidgetIntent(WidgetIntent intent);

	public void onClick() {

	}

	public void onFocusChanged(boolean isFocus) {

	}

}

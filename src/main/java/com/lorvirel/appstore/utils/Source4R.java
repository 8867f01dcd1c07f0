/*
 * Looks up generated resource ids by name through reflection on an R inner class, loaded with the
 * context's class loader. One shared instance is kept, tied to the last context passed to
 * getInstance.
 */
package com.lorvirel.appstore.utils;

import android.content.Context;

public class Source4R {

	private Context context;

	private static Source4R instance;

	public Source4R(Context context) {
		this.context = context;
	}

	public int getSourceId(String source , String sourceName,boolean filterRadius) {
		int id = -1;
		try {
			// For source drawable and sourceName icon, this reads the static field icon, or
			// icon_radius when filterRadius is set, from the package's R$drawable class; any
			// failure returns -1.
			String className = context.getPackageName() + ".R$" + source;
			Class<?> clz = Class.forName(className, true, context.getClassLoader());
			Object value = clz.getDeclaredField(filterRadius ? sourceName + "_radius" : sourceName).get(null);
			id = Integer.parseInt("" + value);
		} catch (Exception e) {
		}
		return id;
	}
	
	public int getSourceId(String packageName,String source , String sourceName,boolean filterRadius) {
		int id = -1;
		try {
			String className = packageName + ".R$" + source;
			Class<?> clz = Class.forName(className, true, context.getClassLoader());
			Object value = clz.getDeclaredField(filterRadius ? sourceName + "_radius" : sourceName).get(null);
			id = Integer.parseInt("" + value);
		} catch (Exception e) {
		}
		return id;
	}

	
	  public static Source4R getInstance(Context context){
		  
		  Source4R result = null;
		  
		  // A null context clears the cached instance and returns null. A different context object
		  // replaces the instance, so an instance fetched earlier keeps its old context.
		  if(context == null){
			  instance = null;
		  }else if(instance == null){
			  instance = new Source4R(context);
			  result = instance;
		  }else if(context != instance.context){
			  instance = new Source4R(context);
			  result = instance;
		  }else{
			  result = instance;
		  }
		  
		  return result;
		  
	  }
	  

}

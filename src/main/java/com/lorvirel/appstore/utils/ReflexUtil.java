/*
 * Calls methods and sets fields by name through reflection, searching from an object's runtime
 * class up through its superclasses for a declared method. The execute overloads resolve a method
 * with getMethodByName, invoke it, and return Boolean false on any failure, including a null
 * Method when nothing matches. So a method that itself returns false cannot be told apart from a
 * failure.
 */
package com.lorvirel.appstore.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflexUtil {
	public static Object execute(Object obj, String methodName, Class<?>[] paramter, Object[] args) {
		Object result = false;
		try {
			Class<?> clz = obj.getClass();
			Method detachMethod = getMethodByName(clz, methodName, paramter);
			// setAccessible lets this overload reach private and protected methods. The
			// one-argument and no-argument overloads do not call it, so a non-public method makes
			// them return false.
			detachMethod.setAccessible(true);
			result = detachMethod.invoke(obj, args);
		} catch (Exception e1) {
			result = false;
		}

		return result;
	}

	public static Object execute(Object obj, String methodName, Class<?> paramter, Object args) {
		Object result = false;
		try {
			Class<?> clz = obj.getClass();
			Method detachMethod = getMethodByName(clz, methodName, paramter);
			result = detachMethod.invoke(obj, args);
		} catch (Exception e1) {
			result = false;
		}

		return result;
	}

	public static Object execute(Object obj, String methodName) {
		Object result = false;
		try {
			Class<?> clz = obj.getClass();
			Method detachMethod = getMethodByName(clz, methodName);
			result = detachMethod.invoke(obj);
		} catch (Exception e1) {
			result = false;
		}

		return result;
	}

	/**
	 * getDeclaredMethod sees only the class's own methods, so on a miss the search recurses into
	 * the superclass; null means no class up to the root declares the method.
	 */
	public static Method getMethodByName(Class<?> clz, String methodName) {
		Method declaredMethod = null;
		try {
			declaredMethod = clz.getDeclaredMethod(methodName);
		} catch (NoSuchMethodException e) {
			Class<?> superClass = clz.getSuperclass();
			if (superClass != null) {
				declaredMethod = getMethodByName(superClass, methodName);
			}
		}

		return declaredMethod;
	}

	public static Method getMethodByName(Class<?> clz, String methodName, Class<?> paramter) {
		Method declaredMethod = null;
		try {
			declaredMethod = clz.getDeclaredMethod(methodName, paramter);
		} catch (NoSuchMethodException e) {
			Class<?> superClass = clz.getSuperclass();
			if (superClass != null) {
				declaredMethod = getMethodByName(superClass, methodName, paramter);
			}
		}

		return declaredMethod;
	}

	public static Method getMethodByName(Class<?> clz, String methodName, Class<?>... paramter) {
		Method declaredMethod = null;
		try {
			declaredMethod = clz.getDeclaredMethod(methodName, paramter);
		} catch (NoSuchMethodException e) {
			Class<?> superClass = clz.getSuperclass();
			if (superClass != null) {
				declaredMethod = getMethodByName(superClass, methodName, paramter);
			}
		}

		return declaredMethod;
	}

	/**
	 * getDeclaredField looks only in dst's own class, so a field inherited from a superclass is
	 * not found and false is returned.
	 */
	public static boolean setField(Object dst, String fieldName, Object obj) {
		boolean success = true;
		try {
			Field field = dst.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(dst, obj);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
}

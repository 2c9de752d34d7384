/*
 * Finds a method by name and parameter types on a class or its superclasses, makes it accessible,
 * and invokes it on an object.
 */
package com.iflytek.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 使用反射工具类。
 * 
 */
public final class ReflectUtil {

	public static Object invokeMethod(Object object, String methodSimpleName,
			Class<?>[] paramTypes, Object[] args) throws NoSuchMethodException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		// The search starts from the runtime class of object, so a null object throws before any
		// lookup.
		Method method = findMethod(object.getClass(), methodSimpleName,
				paramTypes);
		method.setAccessible(true);
		return method.invoke(object, args);
	}

	public static Method findMethod(Class<?> c, String methodName,
			Class<?>[] paramTypes) throws NoSuchMethodException {
		Method method = null;
		Class<?> tempClass = c;
		do {
			try {
				// getDeclaredMethod also sees private and protected methods, but only those
				// declared on this exact class, so the loop walks up the superclass chain.
				method = tempClass.getDeclaredMethod(methodName, paramTypes);
			} catch (NoSuchMethodException e) {
				// 未找到时继续在父类中查找
			}
			if (method != null) {
				method.setAccessible(true);
				break;
			}
			tempClass = tempClass.getSuperclass();
		} while (tempClass != null);
		if (method == null) {
			// The thrown exception carries no message naming the method.
			throw new NoSuchMethodException();
		}
		return method;

	}

}

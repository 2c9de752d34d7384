/*
 * Looks fields up by name through a class and, on request, its superclasses, turning off access
 * checks so private fields can be read and written.
 */
package com.iflytek.reflect;

import java.lang.reflect.Field;

/**
 * Field access by reflection, private fields included.
 */
public final class ReflectUtils {

	/**
	 * @param searchSuper whether superclasses are searched too
	 * @throws NoSuchFieldException when no class declares it
	 */
	public static Field findField(Class<?> clazz, String name, boolean searchSuper) throws NoSuchFieldException {
		// With searchSuper false the step sets c to null, so only clazz itself is searched; with
		// true it climbs until Object has been tried.
		for (Class<?> c = clazz; c != null; c = searchSuper ? c.getSuperclass() : null) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// next class up
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static Object getFieldValue(Field field, Object target) throws IllegalAccessException {
		field.setAccessible(true);
		// For a static field the target is ignored and may be null.
		return field.get(target);
	}

	public static void setFieldValue(Field field, Object target, Object value) throws IllegalAccessException {
		field.setAccessible(true);
		field.set(target, value);
	}
}

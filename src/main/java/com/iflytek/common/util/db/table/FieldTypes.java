/*
 * Static tests that sort an entity's fields into ignored, foreign-key (holding another @Table
 * entity) or relation (a collection of @Table entities).
 */
package com.iflytek.common.util.db.table;

import com.iflytek.phoneshow.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * How a field of an entity maps to the table.
 */
public class FieldTypes {

	/** transient and compiler-made fields are not stored */
	public static boolean isIgnoredField(Field field) {
		return Modifier.isTransient(field.getModifiers()) || field.isSynthetic();
	}

	/** a field holding an entity of a table */
	public static boolean isForeignKey(Field field) {
		// Checks the field's declared type, so a field typed as a supertype without @Table is not
		// a foreign key.
		return field.getType().isAnnotationPresent(Table.class);
	}

	/** a collection field of entities of a table */
	public static boolean isRelation(Field field) {
		if (!Collection.class.isAssignableFrom(field.getType())) {
			return false;
		}
		Type type = field.getGenericType();
		if (type instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			// Only a single concrete class argument counts. A raw List or a List<? extends X>
			// gives false, because the argument is not a Class.
			return args.length == 1 && args[0] instanceof Class && ((Class<?>) args[0]).isAnnotationPresent(Table.class);
		}
		return false;
	}
}

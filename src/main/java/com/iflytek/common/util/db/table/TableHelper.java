/*
 * Maps entity classes to table metadata by reflection. It derives a table name from the Table
 * annotation or the class name, finds the identifier field, and builds a map from column name to
 * column over the class and its superclasses. getColumnMap resolves the identifier first so that
 * field is left out of the map, and getColumn serves identifier lookups from getIdField instead.
 * Both results are cached per class name in static maps, and the methods that build them are
 * synchronized.
 */
package com.iflytek.common.util.db.table;

import android.text.TextUtils;

import com.iflytek.common.util.db.converter.TypeConverters;
import com.iflytek.phoneshow.db.annotation.Id;
import com.iflytek.phoneshow.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TableHelper {

    /**
     * Keyed by fully qualified class name; once a class is built, getColumnMap returns this same
     * map instance for it.
     */
    private static ConcurrentHashMap<String, HashMap<String, Column2>> tableColumnsCache = new ConcurrentHashMap<String, HashMap<String, Column2>>();
    private static ConcurrentHashMap<String, IdField> idFieldCache = new ConcurrentHashMap<String, IdField>();

    public static String getTableName(Class<?> clazz) {
        String ret = null;
        Table table = clazz.getAnnotation(Table.class);
        // Without an annotation, or with an empty name, dots become underscores, e.g. class
        // a.b.Song gives table a_b_Song.
        if (table == null || TextUtils.isEmpty(table.name())) {
            ret = clazz.getName().replace('.', '_');
        } else {
            ret = table.name();
        }
        return ret;
    }

    public static String getExecAfterCreate(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        // Null when the class carries no Table annotation.
        return table != null ? table.execAfterTableCreated() : null;
    }

    static synchronized HashMap<String, Column2> getColumnMap(Class<?> clazz) {
        HashMap<String, Column2> ret = new HashMap<String, Column2>();
        if (tableColumnsCache.containsKey(clazz.getName())) {
            ret = tableColumnsCache.get(clazz.getName());
        } else {
            // Throws a RuntimeException if neither the class nor any superclass has an identifier
            // field, and then nothing is cached.
            String IdFieldName = getIdFieldName(clazz);
            collectColumns(clazz, IdFieldName, ret);
            tableColumnsCache.put(clazz.getName(), ret);
        }

        return ret;
    }

    private static void collectColumns(Class<?> clazz, String idColumnName, HashMap<String, Column2> columnMap) {
        // Ends the recursion, so fields declared on Object are never mapped.
        if (Object.class.equals(clazz))
            return;

        // Any Throwable during reflection or column construction is swallowed, leaving the map
        // with whatever columns were added before it.
        try {
            Field[] fields = clazz.getDeclaredFields();

            Column2 column;
            for (Field field : fields) {
                // ignore fields excluded from mapping
                if (FieldTypes.isIgnoredField(field))
                    continue;

                // ignore static columns
                if (Modifier.isStatic(field.getModifiers()))
                    continue;

                // Supported value types become plain columns; other fields become columns only
                // when FieldTypes recognizes them as foreign keys or relations, and the rest are
                // left out.
                if (TypeConverters.isSupportedType(field.getType())) {
                    // The identifier is skipped by its Java field name, not its column name.
                    if (!field.getName().equals(idColumnName)) {
                        column = new Column2(clazz, field);
                        // Subclass fields are visited before superclass fields, so on a duplicate
                        // column name the subclass's column is kept.
                        if (!columnMap.containsKey(column.getColumnName()))
                            columnMap.put(column.getColumnName(), column);
                    }
                } else if (FieldTypes.isForeignKey(field)) {
                    ForeignKeyColumn foreignKeyColumn = new ForeignKeyColumn(clazz, field);
                    if (!columnMap.containsKey(foreignKeyColumn.getColumnName()))
                        columnMap.put(foreignKeyColumn.getColumnName(), foreignKeyColumn);
                } else if (FieldTypes.isRelation(field)) {
                    RelationColumn relationColumn = new RelationColumn(clazz, field);
                    if (!columnMap.containsKey(relationColumn.getColumnName()))
                        columnMap.put(relationColumn.getColumnName(), relationColumn);
                }
            }

            // walk up the class hierarchy
            if (!Object.class.equals(clazz.getSuperclass())) {
                collectColumns(clazz.getSuperclass(), idColumnName, columnMap);
            }
        } catch (Throwable ignored) {
        }
    }

    static Column2 getColumn(Class<?> clazz, String columnName) {
        String idName = getIdColumnName(clazz);

        // Matches on the identifier's column name, so callers must pass the mapped column name
        // rather than the field name.
        if (idName.equals(columnName))
            return getIdField(clazz);

        HashMap<String, Column2> map = getColumnMap(clazz);
        return map.get(columnName);

    }

    static synchronized IdField getIdField(Class<?> clazz) {

        if (Object.class.equals(clazz)) {
            // Reached only when the walk up the superclass chain finds no identifier field in any
            // class.
            throw new RuntimeException("field 'id' not found");
        }
        IdField ret;
        if (idFieldCache.containsKey(clazz.getName())) {
            ret = idFieldCache.get(clazz.getName());
        } else {
            Field idField = null;
            Field[] fields = clazz.getDeclaredFields();

            if (fields != null) {
                // find out annotation first.
                for (Field field : fields) {
                    // An Id annotation takes precedence over a field named uuid or _uuid, and the
                    // first annotated field in declaration order wins.
                    if (field.getAnnotation(Id.class) != null) {
                        idField = field;
                        break;
                    }
                }

                // try to find out the uuid field
                if (idField == null) {
                    for (Field field : fields) {
                        String fieldName = field.getName();
                        if ("uuid".equals(fieldName) || "_uuid".equals(fieldName)) {
                            idField = field;
                            break;
                        }
                    }
                }
            }

            if (idField == null) {
                // Inherited identifiers are stored only under the declaring class's name, so a
                // subclass repeats its own field scan on every call.
                ret = getIdField(clazz.getSuperclass());
            } else {
                ret = new IdField(clazz, idField);
                idFieldCache.put(clazz.getName(), ret);
            }
        }
        return ret;
    }

    private static String getIdFieldName(Class<?> clazz) {
        IdField idField = getIdField(clazz);

        return idField == null ? null : idField.getField().getName();
    }

    private static String getIdColumnName(Class<?> clazz) {
        IdField idField = getIdField(clazz);

        return idField == null ? null : idField.getColumnName();
    }

}

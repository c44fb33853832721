// Replaces TableInfo of afinal's FinalDb (net.tsz.afinal), which no registry serves. Written from
// this app's callers: only the members they use, and what FinalDb needs.
package net.tsz.afinal.db.table;

import net.tsz.afinal.annotation.sqlite.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How an entity class maps to a table: the table is named after the class (its full name with
 * dots turned into underscores), each persistable field (numbers, booleans, chars, strings, dates;
 * neither static nor transient) is a column of the field's name, and the primary key is the field
 * marked {@link Id}, else the field named "id" or "_id".
 */
public class TableInfo {

    private static final Map<Class<?>, TableInfo> CACHE = new HashMap<>();

    private final String tableName;
    private final Field idField;
    private final String idColumn;
    private final List<Field> columns;

    private TableInfo(Class<?> clazz) {
        tableName = clazz.getName().replace('.', '_');
        Field id = null;
        String idName = null;
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || !isPersistable(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                Id annotation = field.getAnnotation(Id.class);
                if (annotation != null) {
                    id = field;
                    idName = annotation.column().isEmpty() ? field.getName() : annotation.column();
                    continue;
                }
                fields.add(field);
            }
        }
        if (id == null) {
            for (Field field : fields) {
                if (field.getName().equals("id") || field.getName().equals("_id")) {
                    id = field;
                    idName = field.getName();
                }
            }
            fields.remove(id);
        }
        if (id == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no id field (@Id, id or _id)");
        }
        idField = id;
        idColumn = idName;
        columns = Collections.unmodifiableList(fields);
    }

    public static synchronized TableInfo get(Class<?> clazz) {
        TableInfo info = CACHE.get(clazz);
        if (info == null) {
            info = new TableInfo(clazz);
            CACHE.put(clazz, info);
        }
        return info;
    }

    static boolean isPersistable(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Float.class || type == Double.class
                || type == Boolean.class || type == Character.class || type == Date.class;
    }

    public String getTableName() {
        return tableName;
    }

    public Field getIdField() {
        return idField;
    }

    public String getIdColumn() {
        return idColumn;
    }

    /** Whether the id is a number that the database assigns when it is 0 or null on save. */
    public boolean isAutoIncrementId() {
        Class<?> type = idField.getType();
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    /** The non-id columns; each column is named after its field. */
    public List<Field> getColumnFields() {
        return columns;
    }
}

// Stand-in for ActiveAndroid (com.activeandroid.ActiveAndroid): opens the app's SQLite database and
// creates each Model's table from its @Table/@Column annotations the first time the class is used.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteDatabase database;
    private static final Set<Class<?>> createdTables = new HashSet<Class<?>>();
    private static final Map<Class<?>, List<Field>> columnFields = new HashMap<Class<?>, List<Field>>();
    // Rows already loaded, by class and id, so reading a row again gives the same object
    private static final Map<String, WeakReference<Model>> entities = new HashMap<String, WeakReference<Model>>();

    private ActiveAndroid() {
    }

    /**
     * Calling initialize again reopens the database and clears the table and row caches here,
     * while the library ignores a second call.
     */
    public static synchronized void initialize(Context context) {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = context.getApplicationContext().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        createdTables.clear();
        entities.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(context) was not called");
        }
        return database;
    }

    /**
     * Quoted table name of the model class; creates the table if this is its first use.
     */
    public static synchronized String getTableName(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        String name = quote(table.name());
        // A table is created here on its model's first use, whereas the library creates every
        // model's table when the database itself is first created.
        if (!createdTables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : getColumnFields(type)) {
                sql.append(", ").append(quote(getColumnName(field))).append(' ').append(sqlType(field.getType()));
            }
            getDatabase().execSQL(sql.append(')').toString());
            createdTables.add(type);
        }
        return name;
    }

    /**
     * The @Column fields of the class and its superclasses, made accessible.
     */
    public static synchronized List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = columnFields.get(type);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            columnFields.put(type, fields);
        }
        return fields;
    }

    public static String getColumnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.length() > 0 ? name : field.getName();
    }

    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // Any other field type, such as an enum or a Date, throws here; the library stores those
        // through its own enum handling and type serializers.
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }

    /**
     * Reads every row of the cursor into objects of type and closes the cursor.
     */
    public static <T extends Model> List<T> load(Class<T> type, Cursor cursor) {
        List<T> rows = new ArrayList<T>();
        try {
            int idIndex = cursor.getColumnIndexOrThrow("Id");
            while (cursor.moveToNext()) {
                T row = obtain(type, cursor.getLong(idIndex));
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static synchronized <T extends Model> T obtain(Class<T> type, long id) {
        String key = type.getName() + "@" + id;
        WeakReference<Model> ref = entities.get(key);
        Model row = ref != null ? ref.get() : null;
        if (row == null) {
            try {
                row = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot create " + type.getName(), e);
            }
            entities.put(key, new WeakReference<Model>(row));
        }
        return type.cast(row);
    }

    static synchronized void remember(Model row) {
        entities.put(row.getClass().getName() + "@" + row.getId(), new WeakReference<Model>(row));
    }
}

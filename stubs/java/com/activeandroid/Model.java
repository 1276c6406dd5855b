// Stand-in for ActiveAndroid's Model (com.activeandroid.Model): one row of the table named by the
// subclass's @Table, one column per @Column field, plus the Id primary key kept here.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.query.Select;

import java.lang.reflect.Field;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts a new row, or updates the row this object was read from or saved to. A Model field
     * is stored as that row's id, so it should be saved first.
     */
    public final Long save() {
        String table = ActiveAndroid.getTableName(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.getColumnFields(getClass())) {
                // Quoted so column names that are SQL words still work
                String key = ActiveAndroid.quote(ActiveAndroid.getColumnName(field));
                Object value = field.get(this);
                if (value instanceof Model) {
                    value = ((Model) value).getId();
                }
                if (value == null) {
                    values.putNull(key);
                } else if (value instanceof Boolean) {
                    values.put(key, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(key, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(key, (Long) value);
                } else if (value instanceof Short) {
                    values.put(key, (Short) value);
                } else if (value instanceof Byte) {
                    values.put(key, (Byte) value);
                } else if (value instanceof Float) {
                    values.put(key, (Float) value);
                } else if (value instanceof Double) {
                    values.put(key, (Double) value);
                } else if (value instanceof byte[]) {
                    values.put(key, (byte[]) value);
                } else {
                    values.put(key, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            // An insert failure throws here, while the library's save calls insert and keeps its
            // -1 result as the id.
            mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
            ActiveAndroid.remember(this);
        } else {
            // A row deleted meanwhile stays deleted
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        if (mId != null) {
            ActiveAndroid.getDatabase().delete(ActiveAndroid.getTableName(getClass()), "Id = ?",
                    new String[]{String.valueOf(mId)});
        }
    }

    /**
     * Fills this object from the cursor's current row.
     */
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Field field : ActiveAndroid.getColumnFields(getClass())) {
                int index = cursor.getColumnIndex(ActiveAndroid.getColumnName(field));
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(this, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(this, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(this, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == byte[].class) {
                    field.set(this, cursor.getBlob(index));
                } else if (Model.class.isAssignableFrom(type)) {
                    field.set(this, new Select().from(type.asSubclass(Model.class))
                            .where("Id = ?", cursor.getLong(index)).executeSingle());
                } else {
                    field.set(this, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

// Stand-in for ActiveAndroid's From (com.activeandroid.query.From): the where/or/orderBy part of a
// Select or Delete, run against the SQLite database.
package com.activeandroid.query;

import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<String>();
    private String orderBy;

    From(Class<T> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /**
     * A second where joins the first with AND.
     */
    public From<T> where(String clause, Object... args) {
        return append(" AND ", clause, args);
    }

    public From<T> or(String clause, Object... args) {
        return append(" OR ", clause, args);
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * Matching rows of a Select; for a Delete removes them and returns an empty list.
     */
    public List<T> execute() {
        if (delete) {
            ActiveAndroid.getDatabase().delete(ActiveAndroid.getTableName(type),
                    where.length() > 0 ? where.toString() : null, getArguments());
            return new ArrayList<T>();
        }
        return query(null);
    }

    /**
     * First matching row, or null.
     */
    public T executeSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(ActiveAndroid.getTableName(type));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        return (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), sql.toString(), getArguments());
    }

    private List<T> query(String limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(ActiveAndroid.getTableName(type));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return ActiveAndroid.load(type, ActiveAndroid.getDatabase().rawQuery(sql.toString(), getArguments()));
    }

    private From<T> append(String join, String clause, Object... args) {
        if (where.length() > 0) {
            where.append(join);
        }
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            // Booleans are stored as 1/0, models as their row id
            if (arg instanceof Boolean) {
                arguments.add(((Boolean) arg) ? "1" : "0");
            } else if (arg instanceof Model) {
                arguments.add(String.valueOf(((Model) arg).getId()));
            } else {
                arguments.add(String.valueOf(arg));
            }
        }
        return this;
    }

    private String[] getArguments() {
        return arguments.isEmpty() ? null : arguments.toArray(new String[arguments.size()]);
    }
}

// Stand-in for ActiveAndroid's Delete (com.activeandroid.query.Delete): new Delete().from(C.class)
// [.where(...)].execute() deletes the matching rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<T>(table, true);
    }
}

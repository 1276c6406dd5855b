// Stand-in for ActiveAndroid's Select (com.activeandroid.query.Select): starts a query on a Model's
// table, e.g. new Select().from(C.class).where("X = ?", v).execute().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<T>(table, false);
    }
}

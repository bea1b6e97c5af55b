/*
 * Abstract base for data access objects over one entity type, keeping the Context for subclasses
 * that implement listing, lookup by id and deletion by id.
 */
package atcc.content.center.common.database;

import android.content.Context;

import java.util.List;

public abstract class DAO<T> {
    protected Context context = null;

    public DAO(final Context context) {
        this.context = context;
    }

    abstract public List<T> findAll();

    abstract public T findById(final long id);

    abstract public boolean delete(final long id);
}

// Stand-in for Realm (not served by any registry): an ordered list of links to stored objects.
package io.realm;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unmanaged, it is a plain list. Managed (a field of a stored object), it holds only stored
 * objects: an unmanaged object added to it is first copied into the Realm (updating the row with
 * the same primary key, if the class has one), and changes need a write transaction.
 */
public class RealmList<E extends RealmModel> extends AbstractList<E> {
    // Iterators see a snapshot, so readers on other threads never fail while a writer changes it.
    final List<E> items = new CopyOnWriteArrayList<>();
    RealmStore store;

    public RealmList() {
    }

    RealmList(RealmStore store) {
        this.store = store;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int location, E object) {
        items.add(location, manage(object));
        modCount++;
    }

    @Override
    public E set(int location, E object) {
        return items.set(location, manage(object));
    }

    @Override
    public E remove(int location) {
        checkWritable();
        modCount++;
        return items.remove(location);
    }

    @Override
    public boolean remove(Object object) {
        checkWritable();
        modCount++;
        return items.remove(object);
    }

    @Override
    public void clear() {
        checkWritable();
        modCount++;
        items.clear();
    }

    @Override
    public boolean contains(Object object) {
        return items.contains(object);
    }

    @Override
    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    private void checkWritable() {
        if (store != null) {
            store.checkInTransaction();
        }
    }

    private E manage(E object) {
        if (object == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        if (store == null) {
            return object;
        }
        store.checkInTransaction();
        return store.manage(object);
    }
}

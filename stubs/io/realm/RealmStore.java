// Stand-in for Realm (not served by any registry): the in-memory tables behind one Realm path.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One table (a list in insertion order) per model class. The stored instances are the live
 * objects: queries hand them out, and field changes made on them stay. Writers are serialized by
 * one write lock per path, taken by beginTransaction and given back by commit or close.
 */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    private final Set<RealmModel> managed = Collections.newSetFromMap(new IdentityHashMap<>());

    static RealmStore forPath(String path) {
        synchronized (STORES) {
            RealmStore store = STORES.get(path);
            if (store == null) {
                store = new RealmStore();
                STORES.put(path, store);
            }
            return store;
        }
    }

    /**
     * @return the store holding the object, or null if it is unmanaged or was deleted.
     */
    static RealmStore ofObject(RealmModel object) {
        List<RealmStore> stores;
        synchronized (STORES) {
            stores = new ArrayList<>(STORES.values());
        }
        for (RealmStore store : stores) {
            if (store.isManaged(object)) {
                return store;
            }
        }
        return null;
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    synchronized boolean isManaged(RealmModel object) {
        return managed.contains(object);
    }

    /**
     * @return a copy of the class's table, so callers may delete while they iterate.
     */
    synchronized <E extends RealmModel> List<E> snapshot(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        for (RealmModel row : table(clazz)) {
            rows.add(clazz.cast(row));
        }
        return rows;
    }

    synchronized <E extends RealmModel> E create(Class<E> clazz) {
        if (primaryKey(clazz) != null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        E object;
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName(), e);
        }
        return insert(object);
    }

    /**
     * copyToRealm: stores an unmanaged object (and the unmanaged objects its lists hold) as new
     * rows. An object already stored is returned as it is.
     */
    synchronized <E extends RealmModel> E insert(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (managed.contains(object)) {
            return object;
        }
        Field key = primaryKey(object.getClass());
        if (key != null && findByKey(object.getClass(), key, read(key, object)) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + read(key, object) + " .");
        }
        table(object.getClass()).add(object);
        managed.add(object);
        manageLists(object);
        return object;
    }

    /**
     * copyToRealmOrUpdate: an object whose primary key is already stored has its values copied
     * onto the stored row, which is returned; otherwise the object is stored as a new row.
     */
    synchronized <E extends RealmModel> E upsert(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        if (managed.contains(object)) {
            return object;
        }
        @SuppressWarnings("unchecked")
        E existing = (E) findByKey(object.getClass(), key, read(key, object));
        if (existing == null) {
            return insert(object);
        }
        for (Field field : fields(object.getClass())) {
            Object value = read(field, object);
            if (RealmList.class.isAssignableFrom(field.getType())) {
                @SuppressWarnings("unchecked")
                RealmList<RealmModel> target = (RealmList<RealmModel>) read(field, existing);
                target.items.clear();
                if (value != null) {
                    for (Object element : new ArrayList<>((RealmList<?>) value)) {
                        target.items.add(manage((RealmModel) element));
                    }
                }
            } else {
                write(field, existing, value);
            }
        }
        return existing;
    }

    /**
     * The stored object for an element put into a managed list.
     */
    synchronized <E extends RealmModel> E manage(E object) {
        if (managed.contains(object)) {
            return object;
        }
        return primaryKey(object.getClass()) != null ? upsert(object) : insert(object);
    }

    /**
     * Removes the object from its table and from every stored list linking to it.
     */
    synchronized void delete(RealmModel object) {
        List<RealmModel> table = table(object.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                break;
            }
        }
        managed.remove(object);
        for (Field field : fields(object.getClass())) {
            if (RealmList.class.isAssignableFrom(field.getType())) {
                RealmList<?> list = (RealmList<?>) read(field, object);
                if (list != null) {
                    list.store = null;
                }
            }
        }
        unlink(Collections.singleton(object));
    }

    /**
     * Removes every object of the class, and the links to them.
     */
    synchronized void deleteAll(Class<? extends RealmModel> clazz) {
        List<RealmModel> rows = new ArrayList<>(table(clazz));
        table(clazz).clear();
        Set<RealmModel> removed = Collections.newSetFromMap(new IdentityHashMap<>());
        for (RealmModel row : rows) {
            managed.remove(row);
            removed.add(row);
        }
        unlink(removed);
    }

    synchronized void compact() {
        for (List<RealmModel> table : tables.values()) {
            ((ArrayList<RealmModel>) table).trimToSize();
        }
    }

    private void unlink(Set<RealmModel> removed) {
        for (List<RealmModel> table : tables.values()) {
            for (RealmModel row : table) {
                for (Field field : fields(row.getClass())) {
                    if (RealmList.class.isAssignableFrom(field.getType())) {
                        RealmList<?> list = (RealmList<?>) read(field, row);
                        if (list != null) {
                            list.items.removeIf(removed::contains);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives every RealmList field of a newly stored object a managed list holding the stored
     * versions of its elements (an empty one if the field was null).
     */
    private void manageLists(RealmModel object) {
        for (Field field : fields(object.getClass())) {
            if (RealmList.class.isAssignableFrom(field.getType())) {
                RealmList<?> old = (RealmList<?>) read(field, object);
                RealmList<RealmModel> list = new RealmList<>(this);
                if (old != null) {
                    for (Object element : new ArrayList<>(old)) {
                        list.items.add(manage((RealmModel) element));
                    }
                }
                write(field, object, list);
            }
        }
    }

    private RealmModel findByKey(Class<?> clazz, Field key, Object value) {
        for (RealmModel row : table(clazz)) {
            if (valuesEqual(read(key, row), value)) {
                return row;
            }
        }
        return null;
    }

    private List<RealmModel> table(Class<?> clazz) {
        List<RealmModel> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    static boolean valuesEqual(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number
            && !(a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double)) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a.equals(b);
    }

    /**
     * The stored fields of a model class (instance fields that are neither static nor transient).
     */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for Realm (not served by any registry): a query over one class's stored objects.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Conditions are joined with AND and checked when a find method runs.
 */
public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    /**
     * @return the first matching object, or null if none matches.
     */
    public E findFirst() {
        List<E> rows = find();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The results are a fixed list of the rows matched now, unlike Realm, whose RealmResults
     * update live as stored data changes.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(find());
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    /**
     * Sorted on the field; null values come before all others in ascending order.
     */
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        Field field = RealmStore.field(clazz, fieldName);
        List<E> rows = find();
        Comparator<E> ascending = (a, b) -> compare(RealmStore.read(field, a), RealmStore.read(field, b));
        Collections.sort(rows, sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending);
        return new RealmResults<>(rows);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        fields.add(RealmStore.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    private List<E> find() {
        // Only closure is checked here; Realm also throws when a query runs on a thread other than
        // the one that opened the instance.
        realm.checkIfValid();
        List<E> rows = new ArrayList<>();
        for (E row : realm.store.snapshot(clazz)) {
            if (matches(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private boolean matches(E row) {
        for (int i = 0; i < fields.size(); i++) {
            if (!RealmStore.valuesEqual(RealmStore.read(fields.get(i), row), values.get(i))) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}

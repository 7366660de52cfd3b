// Stand-in for Realm (not served by any registry): the base class of stored models.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /**
     * Deletes this object from the Realm holding it, inside a write transaction. Links to it in
     * any stored RealmList are removed as well.
     */
    public final void deleteFromRealm() {
        RealmStore store = RealmStore.ofObject(this);
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.checkInTransaction();
        store.delete(this);
    }
}

// Stand-in for Realm (not served by any registry): an in-memory object store with Realm's API.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * A handle on the store of one configuration. Objects found through it are the stored objects
 * themselves, shared by every handle and thread; changes to them made inside a write transaction
 * stay. Only one thread at a time may be in a write transaction: beginTransaction waits for the
 * other writer to commit (or close its handle).
 */
public class Realm implements Closeable {
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    final RealmStore store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.forPath(configuration.getPath());
    }

    /**
     * Must be called once, before any other Realm call; sets the default configuration.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            Context appContext = context.getApplicationContext();
            applicationContext = appContext != null ? appContext : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(configuration);
    }

    /**
     * Gives back unused memory of the store's tables.
     *
     * @return true once done.
     */
    public static boolean compactRealm(RealmConfiguration configuration) {
        RealmStore.forPath(configuration.getPath()).compact();
        return true;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Starts a write transaction, waiting while another thread is in one.
     */
    public void beginTransaction() {
        checkIfValid();
        if (store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.writeLock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changes cannot be committed outside of a write transaction.");
        }
        endTransaction();
    }

    /**
     * Runs the transaction inside beginTransaction/commitTransaction; if it throws, the
     * transaction is ended and the exception rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (inTransaction) {
                endTransaction();
            }
            throw e;
        }
        commitTransaction();
    }

    /**
     * Stores a new object of the class (it must have no primary key) and returns it.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkWritable();
        return store.create(clazz);
    }

    /**
     * Stores the object as a new row; an object whose primary key is already stored is refused.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkWritable();
        return store.insert(object);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        checkWritable();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(store.insert(object));
        }
        return stored;
    }

    /**
     * Stores the object, or updates the stored row with the same primary key, and returns it.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWritable();
        return store.upsert(object);
    }

    /**
     * Deletes every object of the class.
     */
    public void delete(Class<? extends RealmModel> clazz) {
        checkWritable();
        store.deleteAll(clazz);
    }

    /**
     * Closes this handle; a write transaction it left open ends here.
     */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (inTransaction) {
            endTransaction();
        }
        closed = true;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkWritable() {
        checkIfValid();
        store.checkInTransaction();
    }

    private void endTransaction() {
        inTransaction = false;
        store.writeLock.unlock();
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}

// Stand-in for Realm (not served by any registry): the base class of stored models.
package io.realm;

public abstract class RealmObject {
}

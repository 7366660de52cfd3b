// Stand-in for Realm (not served by any registry): marker interface of every stored model class.
package io.realm;

public interface RealmModel {
}

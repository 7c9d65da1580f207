/* Stand-in for Realm's RealmObject, the base of the stored classes (see Realm.java). */
package io.realm;

public abstract class RealmObject {
}

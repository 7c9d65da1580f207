/*
 * Stand-in for Realm's RealmResults (see Realm.java): live, as Realm's are, so each read
 * runs its query again over the stored objects.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.run().get(index);
    }

    @Override
    public int size() {
        return query.run().size();
    }

    /**
     * Works outside a transaction here, where Realm throws.
     */
    public boolean deleteAllFromRealm() {
        synchronized (Realm.class) {
            final List<RealmObject> objects = Realm.objects(query.clazz);
            final List<E> deleted = query.run();
            Realm.onCancel(new Runnable() {
                @Override
                public void run() {
                    objects.addAll(deleted);
                }
            });
            return objects.removeAll(deleted);
        }
    }
}

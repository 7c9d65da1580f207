/*
 * Stand-in for Realm's Realm: Realm's runtime is native Android code (librealm-jni.so) that
 * cannot load on a JVM, so this keeps the objects in memory, with the members CoBike calls.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Realm INSTANCE = new Realm();
    private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    private static final List<Runnable> changeListeners = new ArrayList<>();
    private static List<Runnable> undo;     // what cancelTransaction runs, newest last; null outside a transaction

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        synchronized (Realm.class) {
            undo = new ArrayList<>();
        }
    }

    public boolean isInTransaction() {
        return undo != null;
    }

    /** Undoes the creations and deletions since beginTransaction; unlike Realm, changed fields stay changed. */
    public void cancelTransaction() {
        synchronized (Realm.class) {
            for (int i = undo.size() - 1; i >= 0; i--) {
                undo.get(i).run();
            }
            undo = null;
        }
    }

    /** Keeps the step that undoes a change, when a transaction is open. */
    static synchronized void onCancel(Runnable step) {
        if (undo != null) {
            undo.add(step);
        }
    }

    /** Tells the auto-updating adapters, on the main thread, that the data changed. */
    public void commitTransaction() {
        undo = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Runnable listener : new ArrayList<>(changeListeners)) {
                    listener.run();
                }
            }
        });
    }

    /**
     * Does nothing here, while Realm's close releases the instance.
     */
    public void close() {
    }

    /** Creates an object of the class whose @PrimaryKey field holds primaryKeyValue. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    field.set(object, field.getType() == Long.class || field.getType() == long.class
                            ? ((Number) primaryKeyValue).longValue() : primaryKeyValue);
                }
            }
            // No open transaction is needed here, and a key already stored is added again, where
            // Realm throws.
            synchronized (Realm.class) {
                final List<RealmObject> objects = objects(clazz);
                objects.add(object);
                onCancel(new Runnable() {
                    @Override
                    public void run() {
                        objects.remove(object);
                    }
                });
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
    }

    static synchronized List<RealmObject> objects(Class<?> clazz) {
        List<RealmObject> objects = store.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            store.put(clazz, objects);
        }
        return objects;
    }

    static void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    static void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }
}

/*
 * Stand-in for Realm's RealmQuery (see Realm.java): filters, sorts, counts and finds the
 * maximum over the stored objects' fields, read by name.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike Realm's queries, which throw when used from a thread other than their Realm's, this one
 * runs from any thread and locks on Realm.class while it reads the store.
 */
public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object value);
    }

    final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private Comparator<E> order;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, final Object value) {
        fields.add(fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object fieldValue) {
                return same(fieldValue, value);
            }
        });
        return this;
    }

    public RealmQuery<E> notEqualTo(String fieldName, final Object value) {
        fields.add(fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(Object fieldValue) {
                return !same(fieldValue, value);
            }
        });
        return this;
    }

    public RealmQuery<E> sort(final String fieldName, final Sort sortOrder) {
        order = new Comparator<E>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public int compare(E a, E b) {
                Comparable x = (Comparable) value(a, fieldName);
                Comparable y = (Comparable) value(b, fieldName);
                int result = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sortOrder == Sort.DESCENDING ? -result : result;
            }
        };
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return run().size();
    }

    public Number max(String fieldName) {
        Number max = null;
        for (E object : run()) {
            Number value = (Number) value(object, fieldName);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        return max;
    }

    @SuppressWarnings("unchecked")
    List<E> run() {
        List<E> found = new ArrayList<>();
        synchronized (Realm.class) {
            for (RealmObject object : Realm.objects(clazz)) {
                boolean matches = true;
                for (int i = 0; i < conditions.size() && matches; i++) {
                    matches = conditions.get(i).matches(value(object, fields.get(i)));
                }
                if (matches) {
                    found.add((E) object);
                }
            }
        }
        if (order != null) {
            Collections.sort(found, order);
        }
        return found;
    }

    private static boolean same(Object fieldValue, Object value) {
        if (fieldValue instanceof Number && value instanceof Number) {
            return ((Number) fieldValue).doubleValue() == ((Number) value).doubleValue();
        }
        return fieldValue == null ? value == null : fieldValue.equals(value);
    }

    private static Object value(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName, e);
        }
    }
}

/*
 * Stand-in for the Realm database, whose engine runs only on Android devices. It is an in-memory
 * object store shared by every instance in the process: objects are created from JSON, stored
 * with a unique @PrimaryKey, queried by field and deleted. Nothing is written to disk.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Realm, no call here needs a write transaction, and the store holds the callers' own
 * objects rather than managed copies.
 */
public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final List<Object> store = new ArrayList<>();
    private static Context sContext;

    private boolean closed;

    private Realm() {
    }

    /**
     * A new application (a new install under test) starts with an empty store.
     */
    public static synchronized void init(Context context) {
        if (sContext != context.getApplicationContext()) {
            sContext = context.getApplicationContext();
            store.clear();
        }
    }

    /**
     * Unlike Realm, which hands out a reference-counted instance per thread, each call here makes
     * a new instance that is closed on its own.
     */
    public static synchronized Realm getDefaultInstance() {
        if (sContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        }
        return new Realm();
    }

    public void close() {
        checkOpen();
        closed = true;
    }

    /**
     * Runs the transaction; if it throws, the store goes back to what it held before.
     */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            List<Object> before = new ArrayList<>(store);
            try {
                transaction.execute(this);
            } catch (RuntimeException e) {
                store.clear();
                store.addAll(before);
                throw e;
            }
        }
    }

    /**
     * Fills a new object's fields from the JSON values of the same name; other keys are ignored.
     */
    public <E extends RealmObject> E createObjectFromJson(Class<E> clazz, JSONObject json) {
        // Unlike Realm, the object made here is not added to the store; only copyToRealm stores
        // it.
        checkOpen();
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    f.set(object, value(f.getType(), json, f.getName()));
                }
            }
            return object;
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create " + clazz.getSimpleName() + " from " + json, e);
        }
    }

    /**
     * Stores the object. A second object of the same class with the same @PrimaryKey is refused.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        synchronized (store) {
            Field key = primaryKey(object.getClass());
            if (key != null) {
                for (Object stored : store) {
                    if (stored.getClass() == object.getClass() && equal(key, stored, object)) {
                        throw new IllegalArgumentException("Primary key value already exists: "
                                + read(key, object));
                    }
                }
            }
            store.add(object);
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    public void deleteAll() {
        checkOpen();
        synchronized (store) {
            store.clear();
        }
    }

    static List<Object> snapshot() {
        synchronized (store) {
            return new ArrayList<>(store);
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + name);
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    /**
     * Unlike Realm, which also fills dates, byte arrays, linked objects and lists from JSON, any
     * other field type fails here.
     */
    private static Object value(Class<?> type, JSONObject json, String name) throws JSONException {
        if (json.isNull(name)) {
            if (type.isPrimitive()) {
                throw new JSONException(name + " can't be null");
            }
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return json.getInt(name);
        } else if (type == long.class || type == Long.class) {
            return json.getLong(name);
        } else if (type == double.class || type == Double.class) {
            return json.getDouble(name);
        } else if (type == float.class || type == Float.class) {
            return (float) json.getDouble(name);
        } else if (type == boolean.class || type == Boolean.class) {
            return json.getBoolean(name);
        } else if (type == String.class) {
            return json.getString(name);
        }
        throw new JSONException("Unsupported type of " + name + ": " + type.getName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static boolean equal(Field key, Object a, Object b) {
        Object va = read(key, a);
        return va == null ? read(key, b) == null : va.equals(read(key, b));
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

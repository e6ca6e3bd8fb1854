// Stand-in for Realm (its native library can't load on the JVM): a small object store. Rows are
// kept as JSON in one file in the app's files directory, grouped by class name. Outside a
// transaction every read sees the file; a transaction works on a copy that commit writes back.
package io.realm;

import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.realm.annotations.PrimaryKey;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Realm {
    private static final Gson GSON = new Gson();
    private static File file;
    private JsonObject transaction;

    public static synchronized void init(Context context) {
        file = new File(context.getFilesDir(), "default.realm.json");
    }

    /**
     * Each call gives a new Realm, whereas the library hands back a cached, reference-counted
     * instance for the thread.
     */
    public static synchronized Realm getDefaultInstance() {
        if (file == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return new Realm();
    }

    /**
     * A transaction here only loads a copy, and commit writes the whole store back, so of two
     * overlapping transactions the last commit wins; Realm instead makes beginTransaction wait for
     * other writes.
     */
    public void beginTransaction() {
        transaction = load();
    }

    public void commitTransaction() {
        save(inTransaction());
        transaction = null;
    }

    public boolean isInTransaction() {
        return transaction != null;
    }

    public void cancelTransaction() {
        transaction = null;
    }

    public void close() {
        transaction = null;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    public void insertOrUpdate(RealmObject object) {
        JsonArray rows = rows(inTransaction(), object.getClass());
        int i = primaryKey(object.getClass()) == null ? -1 : indexOf(rows, object);
        JsonElement row = GSON.toJsonTree(object);
        if (i < 0) rows.add(row); else rows.set(i, row);
    }

    void delete(RealmObject object) {
        JsonArray rows = rows(inTransaction(), object.getClass());
        int i = indexOf(rows, object);
        if (i >= 0) rows.remove(i);
    }

    <E extends RealmObject> List<E> read(Class<E> type) {
        List<E> list = new ArrayList<>();
        for (JsonElement row : rows(transaction != null ? transaction : load(), type)) {
            // Rows come back as detached copies decoded from JSON, unlike Realm's live managed
            // objects, so changing one does not change the store.
            E e = GSON.fromJson(row, type);
            e.realm = this;
            list.add(e);
        }
        return list;
    }

    // The row holding the object's primary key; for a class without one, the row equal to it.
    private static int indexOf(JsonArray rows, RealmObject object) {
        Field key = primaryKey(object.getClass());
        JsonElement tree = GSON.toJsonTree(object);
        for (int i = 0; i < rows.size(); i++) {
            if (key == null ? rows.get(i).equals(tree)
                    : Objects.equals(get(key, object), get(key, GSON.fromJson(rows.get(i), object.getClass()))))
                return i;
        }
        return -1;
    }

    private static Field primaryKey(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("No field " + name + " in " + type.getName());
    }

    static Object get(Field f, Object o) {
        try {
            f.setAccessible(true);
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject inTransaction() {
        if (transaction == null) throw new IllegalStateException("Not in a write transaction");
        return transaction;
    }

    private static JsonArray rows(JsonObject store, Class<?> type) {
        if (!store.has(type.getName())) store.add(type.getName(), new JsonArray());
        return store.getAsJsonArray(type.getName());
    }

    private static synchronized JsonObject load() {
        if (!file.exists()) return new JsonObject();
        try (Reader r = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            JsonObject store = GSON.fromJson(r, JsonObject.class);
            return store != null ? store : new JsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void save(JsonObject store) {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            GSON.toJson(store, w);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the Firebase Realtime Database reference (stubs/, see README): a path into the
 * in-memory tree of FirebaseDatabase.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private static long lastPushTime;
    private static int pushCounter;

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /** A child with a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        // Keys here are 17 decimal digits (13 of epoch milliseconds, then a 4-digit counter),
        // unlike Firebase's 20-character push IDs; the counter tells apart keys pushed in the same
        // millisecond.
        String key;
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
            lastPushTime = now;
            key = String.format("%013d%04d", now, pushCounter);
        }
        return child(key);
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        synchronized (database) {
            Map<String, Object> node = database.root;
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length - 1; i++) {
                Object next = node.get(parts[i]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    node.put(parts[i], next);
                }
                node = (Map<String, Object>) next;
            }
            node.put(parts[parts.length - 1], value);
        }
    }
}

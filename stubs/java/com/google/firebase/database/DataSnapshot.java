/* Stand-in for Firebase Realtime Database's DataSnapshot (build-time names), over an org.json value. */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataSnapshot {
    private final String key;
    /** A JSONObject (a node with children), a String, Number or Boolean, or null. */
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    static List<String> keys(JSONObject node) {
        List<String> keys = new ArrayList<>();
        node.keys().forEachRemaining(keys::add);
        Collections.sort(keys);
        return keys;
    }

    /** getChildren, in key order. */
    public Iterable<DataSnapshot> e() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (String name : keys((JSONObject) value)) {
                children.add(a(name));
            }
        }
        return children;
    }

    /** hasChild. */
    public boolean b(String name) {
        return value instanceof JSONObject && ((JSONObject) value).has(name);
    }

    /** child: a snapshot with a null value when there is no such child. */
    public DataSnapshot a(String name) {
        return new DataSnapshot(name, value instanceof JSONObject ? ((JSONObject) value).opt(name) : null);
    }

    /** getValue. */
    public Object b() {
        return value;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}

// Stand-in for Firebase's DataSnapshot: the value read at a path; getValue(Class) maps a stored map onto the class.
package com.google.firebase.database;

import com.google.gson.Gson;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        Gson gson = new Gson();
        // A number read into an Object field comes back as Double in this stub; Firebase keeps a
        // Long.
        return value == null ? null : gson.fromJson(gson.toJsonTree(value), type);
    }
}

// Stand-in for Google's hosted Firebase Realtime Database, which can't be had here: one in-memory tree
// of values for the process, with only the members the app calls.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    final Map<String, Object> root = new HashMap<>();

    /**
     * Needs no initialised FirebaseApp in this stub, unlike Firebase, which throws without one.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(root, "").child(path);
    }
}

// Stand-in for Firebase's DatabaseReference: a path in FirebaseDatabase's in-memory tree. Listeners are
// answered on the main looper, as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {

    private final Map<String, Object> root;
    private final String path;

    DatabaseReference(Map<String, Object> root, String path) {
        this.root = root;
        this.path = path;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(root, (this.path + "/" + path).replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(copy(read()))));
    }

    /**
     * Writes the keys one by one and returns a Task already complete; Firebase applies
     * updateChildren as one atomic update and completes the Task when the server confirms it.
     */
    public Task<Void> updateChildren(Map<String, Object> children) {
        children.forEach((key, value) -> child(key).write(value));
        return Tasks.forResult(null);
    }

    public Task<Void> setValue(Object value) {
        write(value == null ? null : new Gson().fromJson(new Gson().toJson(value), Object.class));
        return Tasks.forResult(null);
    }

    private Object read() {
        Object node = root;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void write(Object value) {
        String[] keys = path.split("/");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                node.put(keys[i], next = new HashMap<String, Object>());
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            // TIMESTAMP takes this machine's clock at the write; in Firebase the server fills in
            // its own time.
            node.put(keys[keys.length - 1], ServerValue.TIMESTAMP.equals(value) ? System.currentTimeMillis() : copy(value));
        }
    }

    // A copy that later writes don't change; a map left empty reads as nothing, as in Firebase.
    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new HashMap<>();
        ((Map<String, Object>) value).forEach((key, child) -> {
            Object childCopy = copy(child);
            if (childCopy != null) {
                copy.put(key, childCopy);
            }
        });
        return copy.isEmpty() ? null : copy;
    }
}

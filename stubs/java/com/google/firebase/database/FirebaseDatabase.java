/*
 * Stand-in for the Firebase Realtime Database's FirebaseDatabase: a small working in-process
 * store instead of the hosted database. The whole tree is one JSON tree held in memory for the
 * life of the process; values go in and out through Gson. Nothing is sent anywhere.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final Gson gson = new Gson();
    private JsonObject root = new JsonObject();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.split(path));
    }

    /** A copy of the value at path, or null when nothing is stored there. */
    synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (!node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(key);
            if (node == null) return null;
        }
        return node.deepCopy();
    }

    /** Stores value at path; null, JSON null or an empty object removes what is there. */
    synchronized void write(List<String> path, JsonElement value) {
        boolean remove = value == null || value.isJsonNull()
                || (value.isJsonObject() && value.getAsJsonObject().size() == 0);
        if (path.isEmpty()) {
            root = remove || !value.isJsonObject() ? new JsonObject() : value.getAsJsonObject().deepCopy();
            return;
        }
        JsonObject parent = root;
        for (String key : path.subList(0, path.size() - 1)) {
            JsonElement child = parent.get(key);
            if (child == null || !child.isJsonObject()) {
                if (remove) return;
                child = new JsonObject();
                parent.add(key, child);
            }
            parent = child.getAsJsonObject();
        }
        String last = path.get(path.size() - 1);
        if (remove) {
            parent.remove(last);
            prune(path.subList(0, path.size() - 1));
        } else {
            parent.add(last, value.deepCopy());
        }
    }

    /** Drops parents left empty, as the database keeps no empty nodes. */
    private void prune(List<String> path) {
        for (int depth = path.size(); depth > 0; depth--) {
            JsonObject parent = root;
            for (String key : path.subList(0, depth - 1)) parent = parent.getAsJsonObject(key);
            String key = path.get(depth - 1);
            if (parent.getAsJsonObject(key).size() > 0) return;
            parent.remove(key);
        }
    }
}

/*
 * Stand-in for the Firebase Realtime Database's DatabaseReference: a path into the in-process
 * store of FirebaseDatabase. Writes apply at once; listeners and completions run later on the
 * main thread, as with the real SDK.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /**
     * Stores a map, a plain value or an object's fields (through Gson); null removes the node. The
     * task fails if the value cannot be turned into JSON.
     */
    public Task<Void> setValue(Object value) {
        JsonElement json;
        try {
            json = database.gson.toJsonTree(value);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        database.write(path, json);
        return Tasks.forResult(null);
    }

    /** Runs the handler on the current value and stores its result in one step. */
    public void runTransaction(Transaction.Handler handler) {
        boolean committed;
        DataSnapshot snapshot;
        synchronized (database) {
            JsonElement current = database.read(path);
            MutableData data = new MutableData(database.gson, current);
            Transaction.Result result = handler.doTransaction(data);
            committed = result.committed;
            if (committed) database.write(path, result.data.value);
            snapshot = new DataSnapshot(database.gson, committed ? result.data.value : current);
        }
        new Handler(Looper.getMainLooper()).post(() -> handler.onComplete(null, committed, snapshot));
    }

    /** Reads the node once, as it is now, and hands it to the listener. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(database.gson, database.read(path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}

/*
 * Stand-in for the Firebase Realtime Database's DataSnapshot: a copy of a node of the in-process
 * store, read back through Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Gson gson;
    private final JsonElement value;

    DataSnapshot(Gson gson, JsonElement value) {
        this.gson = gson;
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(gson, child.getValue()));
            }
        }
        return children;
    }

    /** The node as the given class (an object's fields filled through Gson), or null if absent. */
    public <T> T getValue(Class<T> valueType) {
        return value == null || value.isJsonNull() ? null : gson.fromJson(value, valueType);
    }
}

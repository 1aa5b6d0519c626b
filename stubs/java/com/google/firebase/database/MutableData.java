/*
 * Stand-in for the Firebase Realtime Database's MutableData: the value a transaction reads and
 * replaces.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class MutableData {
    private final Gson gson;
    JsonElement value;

    MutableData(Gson gson, JsonElement value) {
        this.gson = gson;
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null || value.isJsonNull() ? null : gson.fromJson(value, valueType);
    }

    public void setValue(Object value) {
        this.value = gson.toJsonTree(value);
    }
}

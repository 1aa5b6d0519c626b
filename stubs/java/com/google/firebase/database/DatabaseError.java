/*
 * Stand-in for the Firebase Realtime Database's DatabaseError. The in-process store has no
 * server to refuse a read or write, so it never reports one.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

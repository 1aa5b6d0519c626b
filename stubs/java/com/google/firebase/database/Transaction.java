/*
 * Stand-in for the Firebase Realtime Database's Transaction (see DatabaseReference.runTransaction).
 */
package com.google.firebase.database;

public class Transaction {

    private Transaction() {
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean committed;
        final MutableData data;

        private Result(boolean committed, MutableData data) {
            this.committed = committed;
            this.data = data;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData);
    }
}

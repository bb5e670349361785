// Stand-in for the Firebase Realtime Database: transactions on the in-memory tree.
package com.google.firebase.database;

public class Transaction {

    /**
     * Ignores data, which Firebase keeps as the value to commit.
     */
    public static Result success(MutableData data) {
        return new Result(true);
    }

    public static class Result {
        private final boolean mSuccess;

        Result(boolean success) {
            mSuccess = success;
        }

        public boolean isSuccess() {
            return mSuccess;
        }
    }

    public interface Handler {
        Result doTransaction(MutableData mutableData);

        void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot);
    }
}

// Stand-in for the Firebase Realtime Database: a path in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;

public class DatabaseReference {
    private final FirebaseDatabase mDatabase;
    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(mDatabase, mPath + "/" + path);
    }

    // Hears the current value at once and again on every change
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.listenersOf(mPath).add(listener);
        // Calls back synchronously inside this call, whereas Firebase delivers values
        // asynchronously.
        listener.onDataChange(new DataSnapshot(mDatabase.values.get(mPath)));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.listenersOf(mPath).remove(listener);
    }

    // Hands the handler the current value; what it set is stored when it returns success
    public void runTransaction(Transaction.Handler handler) {
        MutableData data = new MutableData(mDatabase.values.get(mPath));
        boolean committed = handler.doTransaction(data).isSuccess();
        if (committed) {
            mDatabase.values.put(mPath, data.value);
            for (ValueEventListener listener : new ArrayList<>(mDatabase.listenersOf(mPath))) {
                listener.onDataChange(new DataSnapshot(data.value));
            }
        }
        // Runs synchronously, once, with a null DatabaseError, whereas Firebase runs transactions
        // asynchronously.
        handler.onComplete(null, committed, new DataSnapshot(mDatabase.values.get(mPath)));
    }
}

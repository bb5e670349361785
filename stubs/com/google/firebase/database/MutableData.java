// Stand-in for the Firebase Realtime Database: the value a transaction reads and sets.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return DataSnapshot.convert(value, valueType);
    }

    /**
     * Stores any value; Firebase rejects unsupported types.
     */
    public void setValue(Object value) {
        this.value = value;
    }
}

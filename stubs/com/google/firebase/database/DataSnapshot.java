// Stand-in for the Firebase Realtime Database: one value read from the in-memory tree.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object mValue;

    DataSnapshot(Object value) {
        mValue = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(mValue, valueType);
    }

    // Numbers come back as the class asked for; a missing node gives null
    static <T> T convert(Object value, Class<T> valueType) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (valueType == Long.class) return valueType.cast(number.longValue());
            if (valueType == Integer.class) return valueType.cast(number.intValue());
        }
        return valueType.cast(value);
    }
}

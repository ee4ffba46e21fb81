// Stand-in for Firebase Realtime Database (no registry serves it here): nothing is stored, every read is cancelled.
package com.google.firebase.database;

public abstract class DataSnapshot {
    public abstract Object getValue();

    public abstract <T> T getValue(Class<T> valueType);
}

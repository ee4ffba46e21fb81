// Stand-in for Firebase Realtime Database (no registry serves it here): nothing is stored, every read is cancelled.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    // The key is the last part of the path.
    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // New child under a locally generated key, as a real push does without the server.
    public DatabaseReference push() {
        // Unlike real push keys, UUIDs do not sort by time.
        return new DatabaseReference(path + "/" + UUID.randomUUID());
    }

    public void setValue(Object value) {
    }

    public void addValueEventListener(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onCancelled(new DatabaseError("Permission denied: no Firebase Database here.")));
    }

    public void removeEventListener(ValueEventListener listener) {
    }
}

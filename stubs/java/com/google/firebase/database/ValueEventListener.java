// Stand-in for Firebase Realtime Database (no registry serves it here): nothing is stored, every read is cancelled.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

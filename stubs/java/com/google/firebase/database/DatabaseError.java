// Stand-in for Firebase Realtime Database (no registry serves it here): nothing is stored, every read is cancelled.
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

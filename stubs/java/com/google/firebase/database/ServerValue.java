// Stand-in for Firebase Realtime Database (no registry serves it here): nothing is stored, every read is cancelled.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    // The server's placeholder for its own time.
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}

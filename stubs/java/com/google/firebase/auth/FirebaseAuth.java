// Stand-in for Firebase Auth (no registry serves it here): sign-in is refused, nobody is signed in.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    // The task has already failed; each listener hears of it on the main looper.
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Exception refused = new Exception("Sign-in refused: no Firebase Auth here.");
        return new Task<AuthResult>() {
            @Override
            public boolean isSuccessful() {
                return false;
            }

            @Override
            public Exception getException() {
                return refused;
            }

            @Override
            public Task<AuthResult> addOnCompleteListener(OnCompleteListener<AuthResult> listener) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
                return this;
            }
        };
    }
}

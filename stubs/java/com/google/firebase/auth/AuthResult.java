// Stand-in for Firebase Auth (no registry serves it here): sign-in is refused, nobody is signed in.
package com.google.firebase.auth;

public interface AuthResult {
}

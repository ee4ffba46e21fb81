// Stand-in for Google User Messaging Platform (no registry serves it here): no consent form is ever required.
package com.google.android.ump;

public abstract class FormError {
    public abstract int getErrorCode();

    public abstract String getMessage();
}

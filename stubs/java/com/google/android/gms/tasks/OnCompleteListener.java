// Stand-in for Google Play services Tasks (no registry serves it here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

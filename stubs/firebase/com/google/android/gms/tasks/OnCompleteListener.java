// Stand-in for Play services' com.google.android.gms.tasks.OnCompleteListener (Firebase cannot start
// under Robolectric): called when a Task completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

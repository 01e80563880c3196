// Stand-in for Play services tasks (not served): the listener a Task calls when it completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

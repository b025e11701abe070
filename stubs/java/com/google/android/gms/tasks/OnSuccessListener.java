// Stand-in for the Play services tasks success callback: receives the result of a Task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

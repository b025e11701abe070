// Stand-in for the Play services Task: a task that is already complete with its result, so a
// success listener is called at once.
package com.google.android.gms.tasks;

public final class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Runs the listener at once on the calling thread; the real Task hands success listeners
        // to the main thread instead.
        listener.onSuccess(result);
        return this;
    }
}

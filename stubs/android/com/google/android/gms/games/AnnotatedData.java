/*
 * Stand-in for Play Games v1's AnnotatedData (play-services-games, not served here): a loaded
 * value; null when there is none.
 */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    public AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}

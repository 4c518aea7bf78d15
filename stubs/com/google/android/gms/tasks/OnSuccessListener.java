/*
 * Stand-in for Google Play services' task listener (Google's library, not this project).
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

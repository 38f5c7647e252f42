package de.cyvonor.android.impl;

import androidx.lifecycle.LiveData;

/**
 * Hands out a LiveData to observe.
 */
public interface LiveDataSource<T> {
    /**
     * Whether each call returns the same LiveData is up to the implementation.
     */
    LiveData<T> get();
}

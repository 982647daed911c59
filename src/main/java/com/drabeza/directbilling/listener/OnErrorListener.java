package com.drabeza.directbilling.listener;

import android.support.annotation.NonNull;

/**
 * Implementations receive a non-null description, as the annotation on onError states.
 */
public interface OnErrorListener {

    /**
     * Called when an error occurs
     *
     * @param errorMessage an error description message
     */
    void onError(@NonNull String errorMessage);

}

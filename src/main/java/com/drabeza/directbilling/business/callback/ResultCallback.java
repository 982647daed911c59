package com.drabeza.directbilling.business.callback;

import android.support.annotation.Nullable;

public class ResultCallback<T, E> {

    /**
     * onSuccess gets called when any operation succeds. It could be as big as a purchase done
     * successfully or as little as a check which took a correct path
     */
    public void onSuccess(@Nullable T result) {
        // Overrides must call super, or onComplete never runs after a successful result.
        onComplete();
    }

    /**
     * onError is called whenever a given operation failed either by having a bad token, error
     * or by receiving any invalid input
     */
    public void onError(@Nullable E result) {
        // Overrides must call super, or errors skip onComplete.
        onComplete();
    }

    /**
     * onComplete is called by both cases, never by itself
     */
    public void onComplete() {

    }

}

package com.drabeza.directbilling.business.callback;

import android.support.annotation.Nullable;

public class DirectBillingResultCallback<T, E> {

    /**
     * onSuccess gets called when any operation succeds. It could be as big as a purchase done
     * successfully or as little as a check which took a correct path
     */
    public void onSuccess(@Nullable T result) {
        // Subclasses that override this must call super, or onComplete is skipped for successful
        // results.
        onComplete();
    }

    /**
     * onCancel is called whenever a given operation was canceled either by using a cancel button or
     * by a given use of a stop/cancel/abort.
     */
    public void onCancel(@Nullable E result) {
        // Overrides must call super here too, or cancellations skip onComplete.
        onComplete();
    }

    /**
     * onComplete is called by both cases, never by itself
     */
    public void onComplete() {

    }

}

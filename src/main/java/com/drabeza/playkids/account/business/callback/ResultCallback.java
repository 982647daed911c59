/*
 * Base callback with empty hooks in which onSuccess and onError both end by calling onComplete, so
 * an override that skips super also skips completion.
 */
package com.drabeza.playkids.account.business.callback;

import android.support.annotation.Nullable;

public class ResultCallback<T, E> {

    public void onSuccess(@Nullable T object) {
        onComplete();
    }

    public void onError(@Nullable E error) {
        onComplete();
    }

    public void onComplete() {

    }
}

package com.drabeza.directbilling.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * nextStep is a method-name string such as validate_card; the parameter is an untyped Object and
 * may be null, so receivers must check it before casting.
 */
public interface OnNextListener {

    /**
     * Called whenever the SDK moves to the next step, it contains which step is going to occur and
     * a possible next step parameter.
     *
     * @param nextStep          the next operation to be executed (ex. validate_card), note that it
     *                          was coded using the callee method's name.
     * @param nextStepParameter an optional parameter for the next step
     */
    void onNext(@NonNull String nextStep, @Nullable Object nextStepParameter);
}

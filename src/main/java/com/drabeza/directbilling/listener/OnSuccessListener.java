package com.drabeza.directbilling.listener;

import android.support.annotation.NonNull;

/**
 * nextStep uses the same method-name strings as OnNextListener; the flag only signals a different
 * language.
 */
public interface OnSuccessListener {
    /**
     * Called when a given operation is executed OK
     *
     * @param nextStep              the next operation to be executed (ex. validate_card), note that
     *                              it was coded using the callee method's name.
     * @param isAlternativeLanguage indicates whether the language to be applied is different
     */
    void onSuccess(@NonNull String nextStep, boolean isAlternativeLanguage);
}

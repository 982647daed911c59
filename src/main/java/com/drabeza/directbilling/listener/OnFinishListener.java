package com.drabeza.directbilling.listener;

/**
 * A single notification with no arguments; it carries neither result nor error details.
 */
public interface OnFinishListener {

    /**
     * Called when the operation has finished
     */
    void onFinish();

}

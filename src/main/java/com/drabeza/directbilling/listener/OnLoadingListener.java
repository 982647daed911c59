package com.drabeza.directbilling.listener;

/**
 * Show and hide arrive as two separate calls; the interface does not pair them itself.
 */
public interface OnLoadingListener {

    /**
     * Called when a progress indicator wants to be shown
     */
    void onLoadingShow();

    /**
     * Called when a progress indicator is to hide
     */
    void onLoadingHide();

}

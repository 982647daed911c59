/*
 * Shows a sponsor's page in the WebPopup dialog, gives its script a SponsoredAppInterface bound to
 * this popup, and keeps the success flag that setSuccess sets.
 */
package com.drabeza.playkids.webPopups;

import android.content.Context;

import com.drabeza.playkids.webPopups.webAppInterfaces.SponsoredAppInterface;
import com.drabeza.playkids.webPopups.webAppInterfaces.WebAppInterface;

/**
 * A sponsor's offer; remembers whether the user took it.
 */
public class SponsoredWebPopup extends WebPopup {

    private boolean success;

    public SponsoredWebPopup(Context context) {
        super(context);
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    protected WebAppInterface getAppInterface() {
        // Each load call makes a new interface.
        return new SponsoredAppInterface(this);
    }
}

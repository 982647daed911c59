package com.drabeza.playkids.webPopups;

import android.content.Context;

import com.drabeza.playkids.webPopups.webAppInterfaces.SubscriptionAppInterface;
import com.drabeza.playkids.webPopups.webAppInterfaces.WebAppInterface;

/**
 * The subscription offers; the page tells Unity which offer was chosen.
 */
public class SubscriptionWebPopup extends WebPopup {

    public SubscriptionWebPopup(Context context) {
        super(context);
    }

    @Override
    protected WebAppInterface getAppInterface() {
        return new SubscriptionAppInterface(this);
    }
}

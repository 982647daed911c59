package com.drabeza.directbilling.business;

import com.drabeza.directbilling.BuildConfig;

/**
 * Picks the KiwiBO: the scripted one when the build mocks direct billing, else the real one.
 */
public class KiwiBOFactory {

    public KiwiBO getKiwiBO() {
        return BuildConfig.direct_billing_mocked ? new MockKiwiBOImpl() : new KiwiBOImpl();
    }
}

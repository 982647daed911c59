package com.drabeza.kiwi.standin;

import com.drabeza.kiwi.sdk.util.http.Request;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The Kiwi stand-in server of the tests: one per test JVM, on a free loopback port, with the SDK's
 * kiwi.server setting pointed at it.
 */
public final class StandIns {

    private static KiwiServer kiwi;

    private StandIns() {
    }

    public static synchronized KiwiServer kiwi() {
        if (kiwi == null) {
            try {
                kiwi = KiwiServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(Request.SERVER_SETTING, kiwi.url());
        return kiwi;
    }
}

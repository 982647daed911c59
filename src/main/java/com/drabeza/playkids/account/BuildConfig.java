package com.drabeza.playkids.account;

/**
 * Build switches of the account SDK: kiwi_mocked puts a scripted KiwiBO in place of the real one,
 * answering success when kiwi_success is set and errors otherwise. Both are off: the real
 * KiwiBOImpl runs.
 */
public final class BuildConfig {
    public static final boolean kiwi_mocked = false;
    public static final boolean kiwi_success = false;

    private BuildConfig() {
    }
}

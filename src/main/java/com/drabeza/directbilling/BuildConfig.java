package com.drabeza.directbilling;

/**
 * Build switches of the direct billing SDK: direct_billing_mocked puts scripted card back ends in
 * place of the real ones, answering success when direct_billing_success_response is set. Both are
 * off: the real Vindi and Stripe back ends run.
 */
public final class BuildConfig {
    public static final boolean direct_billing_mocked = false;
    public static final boolean direct_billing_success_response = false;

    private BuildConfig() {
    }
}

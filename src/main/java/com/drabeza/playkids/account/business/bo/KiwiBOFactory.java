/*
 * Chooses the KiwiBO implementation from two build flags: a success mock, an error mock, or the
 * real implementation.
 */
package com.drabeza.playkids.account.business.bo;

import com.drabeza.playkids.account.BuildConfig;

public class KiwiBOFactory {
    public KiwiBO getKiwiBO(){
        boolean mocked = BuildConfig.kiwi_mocked;
        boolean success = BuildConfig.kiwi_success;

        // kiwi_success matters only when kiwi_mocked is true.
        return mocked && success ? new KiwiMockSuccessBOImpl() :
                mocked ? new KiwiMockErrorBOImpl() : new KiwiBOImpl();
    }
}

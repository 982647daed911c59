// Stand-in for Samsung IAP's HelperDefine (Samsung's in-app purchase SDK is not served).
package com.samsung.android.sdk.iap.lib.constants;

public class HelperDefine {
    public enum OperationMode {
        OPERATION_MODE_PRODUCTION, OPERATION_MODE_TEST, OPERATION_MODE_TEST_FAILURE
    }
}

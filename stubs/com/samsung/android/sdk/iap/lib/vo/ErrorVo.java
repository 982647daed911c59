// Stand-in for Samsung IAP's ErrorVo: 0 is success.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    public final int errorCode;
    public final String errorString;

    public ErrorVo(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }
}

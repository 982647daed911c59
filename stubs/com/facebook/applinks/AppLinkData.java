// Stand-in for the Facebook SDK's deferred app links (see com.facebook.FacebookSdk): Facebook's
// servers can't be reached, so there is never a deferred link and the handler gets null.
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(null);
    }
}

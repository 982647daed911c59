// Stand-in for Play services' app indexing (a Google search service; Play services are not served
// from Maven Central): started actions are kept in memory for the client's lifetime.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppIndex {
    public static final Object API = new Object();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static final class AppIndexApi {
        /** Every action started while its client was connected, oldest first. */
        public final List<Action> started = Collections.synchronizedList(new ArrayList<Action>());

        public void start(GoogleApiClient client, Action action) {
            if (client.isConnected()) {
                started.add(action);
            }
        }
    }
}

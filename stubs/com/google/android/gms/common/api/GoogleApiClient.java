// Stand-in for Play services' GoogleApiClient (not served from Maven Central): it holds the APIs
// it was built with and whether it is connected; no Google service is reached.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public final List<Object> apis;
    private boolean connected;

    private GoogleApiClient(List<Object> apis) {
        this.apis = apis;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final List<Object> apis = new ArrayList<Object>();

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}

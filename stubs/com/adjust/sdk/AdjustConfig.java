// Stand-in for the Adjust SDK's configuration (see Adjust).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final String appToken;
    final String environment;
    boolean eventBuffering;

    /**
     * The context is ignored and nothing is checked here, while the Adjust SDK keeps the context
     * and validates the token and environment.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setEventBufferingEnabled(Boolean enabled) {
        eventBuffering = Boolean.TRUE.equals(enabled);
    }
}

// Stand-in for the Facebook SDK's AccessToken: what a Facebook sign-in gives.
package com.facebook;

import java.util.Set;

public final class AccessToken {
    private final String token;
    private final Set<String> declinedPermissions;

    public AccessToken(String token, Set<String> declinedPermissions) {
        this.token = token;
        this.declinedPermissions = declinedPermissions;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }
}

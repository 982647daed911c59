/*
 * Service that other apps bind to in order to clear this app's login. On any transaction it reads
 * the stored user info, deletes the local token, and replies with the caller's nonce followed by
 * that info as JSON.
 */
package com.drabeza.playkids.account.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.util.Log;

import com.drabeza.playkids.account.business.bo.AuthenticationBO;
import com.drabeza.playkids.account.business.bo.AuthenticationBOImpl;
import com.drabeza.playkids.account.data.model.LocalInformation;

/**
 * This class defines a {@link Service} where a list of service will communicate to execute actions in order
 * to remove the authentication token.
 */
public class RemoveUserAuthTokenReceiver extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                try {
                    AuthenticationBO authenticationBO = new AuthenticationBOImpl();

                    LocalInformation localInformation = authenticationBO.getLocalUserInformation(getApplicationContext());

                    // The token is removed before the null check, so it is deleted even when there
                    // is no stored user info to send back.
                    authenticationBO.removeLocalAuthenticationToken(getApplicationContext());

                    // With no user info, or on any exception, nothing is written and onTransact
                    // returns false.
                    if (localInformation != null) {
                        // Echoes the first int of the request, which the caller compares with the
                        // nonce it sent.
                        reply.writeInt(data.readInt());
                        reply.writeString(localInformation.parseToJson().toString());
                        return true;
                    }
                } catch (Exception e) {
                    Log.e(RemoveUserAuthTokenReceiver.class.getSimpleName(), "Error trying execute 'doTransact' on RemoveAuthTokenService. message="+e.getMessage());
                }
                return false;
            }
        };
    }

}

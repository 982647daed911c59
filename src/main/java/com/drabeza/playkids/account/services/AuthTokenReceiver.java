/*
 * Bound service that lets other apps read this app's locally stored authentication information.
 * Its binder echoes the caller's leading int, which the caller uses to match the reply, then
 * writes the information as JSON, or null when none is stored.
 */
package com.drabeza.playkids.account.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.util.Log;

import com.drabeza.playkids.account.business.bo.AuthenticationBOImpl;
import com.drabeza.playkids.account.data.model.LocalInformation;

public class AuthTokenReceiver extends Service {

  @Override
  @Nullable
  public IBinder onBind(Intent intent) {
    intent.getExtras();

    return new Binder() {
      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {

        // Every transaction code is treated alike; true means the reply was written, false means
        // an exception was logged instead.
        try {
          // Retrieve the locally stored user information
          AuthenticationBOImpl authenticationBO = new AuthenticationBOImpl();
          LocalInformation localInformation = authenticationBO.getLocalUserInformation(getApplicationContext());
          if (localInformation != null) {
            reply.writeInt(data.readInt());
            reply.writeString(localInformation.parseToJson().toString());
          } else {
            /** Informs to a receiver no authentication token was found */
            reply.writeInt(data.readInt());
            reply.writeString(null);
          }
          return true;

        } catch (Exception e) {

          Log.e(AuthTokenReceiver.class.getSimpleName(),
              "Error trying execute 'doTransact' on AuthTokenService. message=" + e.getMessage());

        }
        return false;
      }
    };
  }
}

package com.drabeza.kiwi.sdk.user;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.drabeza.kiwi.sdk.util.log.KLog;

import obsf.hi;

public class UserIdentifierService extends Service {

    public static final String TAG = "KIWI_SDK";

    /*
	 * returns a binder that replies with the stored userId
	 */
    @Override
    public IBinder onBind(Intent arg0) {
        return new Binder() {

            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                try {
                    SharedPreferences sharedPreferences = getSharedPreferences("kiwi_local_preferences",
                            Context.MODE_PRIVATE);

                    //echo back the first int of the request so the caller can match the reply
                    reply.writeInt(data.readInt());
                    //write the userId we have
                    reply.writeString(sharedPreferences.getString(hi.a.USER_ID.name(), null));
                    return true;
                } catch (Exception e) {
                    KLog.e(this, TAG, "Error trying execute 'doTransact' on UserIdentifierService. message={0}", e.getMessage(), e);
                    return false;
                }
            }

        };
    }
}

package com.drabeza.kiwi.sdk.api;

import android.os.Build;

import com.drabeza.kiwi.sdk.api.model.UserInfo;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import obsf.hi;

/**
 * This install's identity: an install id and a user id, made once and kept on the device.
 */
public class KiwiUserManagement {

    private final KiwiClient client;

    KiwiUserManagement(KiwiClient client) {
        this.client = client;
    }

    /**
     * Makes the ids on the first run and registers them with the server in the background, again
     * on each run until the server has taken them.
     */
    synchronized void install() {
        if (client.store.a(hi.a.INSTALL_REGISTERED) != null) {
            return;
        }
        if (client.store.a(hi.a.USER_ID) == null) {
            client.store.a(hi.a.APP_INSTALL_ID, UUID.randomUUID().toString());
            client.store.a(hi.a.USER_ID, UUID.randomUUID().toString());
        }
        client.execute(new Runnable() {
            @Override
            public void run() {
                KiwiReply reply = client.post("user/install", client.body(
                        "device_model", Build.MODEL,
                        "device_manufacturer", Build.MANUFACTURER,
                        "device_system_version", Build.VERSION.RELEASE,
                        "device_language", Locale.getDefault().getLanguage(),
                        "device_country", Locale.getDefault().getCountry(),
                        "device_timezone", TimeZone.getDefault().getID()));
                if (reply != null && "SUCCESS".equals(reply.status)) {
                    client.store.a(hi.a.INSTALL_REGISTERED, reply.status);
                }
            }
        });
    }

    public Future<UserInfo> retrieveLocalInformation() {
        return client.submit(new Callable<UserInfo>() {
            @Override
            public UserInfo call() throws Exception {
                return new UserInfo(client.store.a(hi.a.APP_INSTALL_ID), client.store.a(hi.a.USER_ID));
            }
        });
    }
}

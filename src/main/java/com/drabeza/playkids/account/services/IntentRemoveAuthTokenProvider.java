/*
 * Asks every installed service that answers the REMOVEAUTHTOKEN action to drop its stored token,
 * one service at a time. removeAuthToken puts the matching services in a queue held by a
 * per-request context, starts a timer for the whole pass, and calls proceed to bind the next
 * service. Each connection callback sends a nonce transaction, records the user info that comes
 * back, unbinds, and calls proceed again unless the timeout has already fired. When the queue runs
 * out, the timer is cancelled and control passes to the next provider only if nothing was removed.
 * The timer task and the connection callbacks synchronize on the context, so the cancelled flag
 * and the follow-up step don't interleave.
 */
package com.drabeza.playkids.account.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.playkids.account.data.model.LocalInformation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * This class communicates to services to the service from Intent com.drabeza.playkids.REMOVEAUTHTOKEN
 * in order to remove the authentication token.
 */
public class IntentRemoveAuthTokenProvider extends RemoveUserAuthTokenProvider {

    /**
     * Limit for the whole pass across all services, not for each service: 4 seconds, which is 4000
     * ms.
     */
    private static final long TIMEOUT = TimeUnit.SECONDS.toMillis(4);

    private static String TAG = IntentAuthTokenProvider.class.getSimpleName();

    private final Context context;

    private Random random = new Random();

    public IntentRemoveAuthTokenProvider(Context context) {
        this.context = context;
    }

    @Override
    public void removeAuthToken() {
        Log.d(TAG, "Remove authentication token requested to IntentRemoveAuthTokenProvider");

        final Intent intent = new Intent("com.drabeza.playkids.REMOVEAUTHTOKEN");
        // Copied into a LinkedList so that services can be taken off the head one by one as each
        // is tried.
        final Queue<ResolveInfo> services = new LinkedList<>(context.getPackageManager().queryIntentServices(intent, 0));

        Log.d(TAG, services.size() + " services matches com.drabeza.playkids.REMOVEAUTHTOKEN");

        // If no app exposes the action, the chain moves on at once and no timer is started.
        if (services.size() == 0) {
            next();
            return;
        }

        final IntentRemoveAuthTokenProviderContext providerContext = new IntentRemoveAuthTokenProviderContext(services);
        final Timer timer = new Timer();

        // If the pass is still running after TIMEOUT, the context is marked cancelled so later
        // callbacks stop calling proceed, and the chain falls through to the next provider.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "IntentRemoveAuthTokenProvider timed out");
                timer.cancel();
                synchronized (providerContext) {
                    providerContext.setCancelled(true);
                    next();
                }
            }
        }, TIMEOUT);

        // The timer is stored after it is scheduled so that proceed can cancel it once the queue
        // is exhausted.
        providerContext.setTimer(timer);

        proceed(providerContext);
    }

    /**
     * Binds services from the queue until a bind call returns true or the queue is empty; a
     * SecurityException counts as a failed bind and moves on to the next entry. A successful bind
     * ends this call, and the work continues in IntentServiceConnection, which calls back here.
     */
    private void proceed(IntentRemoveAuthTokenProviderContext providerContext) {
        boolean bound = false;

        while (!bound && !providerContext.remainingIntentServices.isEmpty()) {
            final ServiceInfo serviceInfo = providerContext.nextIntentService().serviceInfo;
            final Intent intent = new Intent();
            intent.setComponent(new ComponentName(serviceInfo.applicationInfo.packageName, serviceInfo.name));
            try {
                bound = context.bindService(intent, new IntentServiceConnection(providerContext), Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                Log.e(TAG, "Unable to bind to service "+serviceInfo.name+" of package "+serviceInfo.applicationInfo.packageName+" Error: "+e.getMessage());
                bound = false;
            }
        }

        // The queue is used up with no bind in progress. If any token was removed, the pass ends
        // quietly; otherwise the chain moves on. Both branches cancel the timer so its task can't
        // call next() a second time.
        if (!bound) {
            if (!providerContext.removedAuthTokens.isEmpty()) {
                providerContext.getTimer().cancel();
            } else {
                Log.d(TAG, "Could not find authentication token from any of the found services");
                providerContext.getTimer().cancel();
                next();
            }
        }
    }

    /**
     * A new instance is made for each bind attempt, and all of them share the same request
     * context.
     */
    private class IntentServiceConnection implements ServiceConnection {
        private final IntentRemoveAuthTokenProviderContext providerContext;

        private IntentServiceConnection(IntentRemoveAuthTokenProviderContext providerContext) {
            this.providerContext = providerContext;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "Connected to service " + name.flattenToString());

            try {
                // The receiver echoes this random value as the first int of its reply, and the
                // reply is used only when it matches: if 42 is sent, 42 must be read back. This
                // ties the reply to this request.
                final int nonce = random.nextInt();
                final Parcel dataParcel = Parcel.obtain();
                dataParcel.writeInt(nonce);

                final Parcel resultParcel = Parcel.obtain();
                // Transaction code 1; the receiver shown here ignores the code, so any value
                // reaches it.
                service.transact(1, dataParcel, resultParcel, 0);

                if (nonce == resultParcel.readInt()) {
                    final String json = resultParcel.readString();
                    // An empty or missing string means nothing was removed, so nothing is
                    // recorded.
                    if (!TextUtils.isEmpty(json)) {
                        final LocalInformation userInfo = new LocalInformation(json);
                        Log.d(TAG, "Removed " + userInfo.parseToJson().toString());
                        providerContext.addRemovedAuthToken(userInfo);
                    }
                }
                dataParcel.recycle();
                resultParcel.recycle();
            } catch (Exception e) {
                Log.e(TAG, "Error trying remove AuthenticationToken from other services. message=" + e.getMessage());
            } finally {
                // Unbinding sits in finally so the connection is released whether or not the
                // transaction threw.
                try {
                    context.unbindService(this);
                } catch (Exception e) {
                    Log.e(TAG, "Error trying unbind service. message=" + e.getMessage());
                }
            }

            // Moves on to the next queued service unless the timeout has already cancelled the
            // pass.
            synchronized (providerContext) {
                if (!providerContext.isCancelled()) {
                    proceed(providerContext);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "Disconnected from service " + name.flattenToString());
            try {
                context.unbindService(this);
            } catch (Exception e) {
                Log.e(TAG, "Error trying unbind service. message=" + e.getMessage());
            }

            synchronized (providerContext) {
                if (!providerContext.isCancelled()) {
                    proceed(providerContext);
                }
            }
        }
    }

    /**
     * Per-request state: the services left to try, the user info collected, the timer, and the
     * cancelled flag set by the timeout.
     */
    private static class IntentRemoveAuthTokenProviderContext {
        public final List<LocalInformation> removedAuthTokens = new ArrayList<>();
        public final Queue<ResolveInfo> remainingIntentServices;
        private Timer timer;
        private boolean cancelled;

        private IntentRemoveAuthTokenProviderContext(Queue<ResolveInfo> remainingIntentServices) {
            this.remainingIntentServices = remainingIntentServices;
        }

        /**
         * Queue.remove() throws on an empty queue, so proceed checks isEmpty before each call.
         */
        public ResolveInfo nextIntentService() {
            return remainingIntentServices.remove();
        }

        public void addRemovedAuthToken(LocalInformation localInformation) {
            removedAuthTokens.add(localInformation);
        }

        public Timer getTimer() {
            return timer;
        }

        public void setTimer(Timer timer) {
            this.timer = timer;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

}

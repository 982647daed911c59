/*
 * Collects a stored authentication record from other installed apps that expose a service for the
 * com.drabeza.playkids.GETAUTHTOKEN action. retrieveUserAuthToken puts the matching services into
 * a queue in a per-request context, starts a timeout timer and calls proceed, which binds the next
 * service that accepts binding. Each IntentServiceConnection exchanges a random nonce over
 * transact, records a parsed LocalInformation when the echo matches, unbinds, and calls proceed
 * again unless the timeout has cancelled the request. When no further service binds, the newest
 * record is saved and passed to the callback; otherwise next(callback) is called.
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.playkids.account.anylitics.AnalyticsManager;
import com.drabeza.playkids.account.business.bo.AuthenticationBO;
import com.drabeza.playkids.account.business.bo.AuthenticationBOImpl;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.business.manager.KiwiManager;
import com.drabeza.playkids.account.data.model.AnalyticsEvents;
import com.drabeza.playkids.account.data.model.LocalInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class IntentAuthTokenProvider extends UserAuthTokenProvider {

  /**
   * Four seconds expressed in milliseconds (4000), as Timer.schedule expects; it bounds the whole
   * request across all services, not each service.
   */
  private static final long TIMEOUT = TimeUnit.SECONDS.toMillis(4);
  private final Context context;

  private static String TAG = IntentAuthTokenProvider.class.getSimpleName();

  public IntentAuthTokenProvider(Context context) {
    this.context = context;
  }


  /**
   * Per-request state shared by the timer task and the connection callbacks: services still to
   * try, records received so far, the timeout timer, and the cancelled flag that stops further
   * proceed calls.
   */
  private static class IntentAuthTokenProviderContext {

    public final Queue<ResolveInfo> remainingIntentServices;
    public final ResultCallback<LocalInformation, Void> callback;
    public final List<LocalInformation> receivedAuthTokens = new ArrayList<>();
    private Timer timer;
    private boolean cancelled;

    private IntentAuthTokenProviderContext(Queue<ResolveInfo> remainingIntentServices,
        ResultCallback<LocalInformation, Void> callback) {
      this.remainingIntentServices = remainingIntentServices;
      this.callback = callback;
    }

    /**
     * Queue.remove throws NoSuchElementException on an empty queue, so proceed checks isEmpty
     * before calling this.
     */
    public ResolveInfo nextIntentService() {
      return this.remainingIntentServices.remove();
    }

    public void registerAuthToken(LocalInformation authenticationInformation) {
      this.receivedAuthTokens.add(authenticationInformation);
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

  @Override
  public void retrieveUserAuthToken(@NonNull final ResultCallback<LocalInformation, Void> callback) {
    Log.d(TAG, "Authentication token requested to IntentAuthTokenProvider");

    Intent queryIntent = new Intent("com.drabeza.playkids.GETAUTHTOKEN");

    // Copied into a LinkedList so services can be taken off the front one at a time, in the order
    // the package manager returned them.
    final Queue<ResolveInfo> intentServices =
        new LinkedList<>(context.getPackageManager().queryIntentServices(queryIntent, 0));
    Log.d(TAG, intentServices.size() + " services matches com.drabeza.playkids.GETAUTHTOKEN");

    // With no matching service there is nothing to bind, so no timer is started and the request
    // goes straight to next(callback).
    if (intentServices.size() == 0) {
      next(callback);
    } else {

      final IntentAuthTokenProviderContext providerContext =
          new IntentAuthTokenProviderContext(intentServices, callback);

      Timer timer = new Timer();
      timer.schedule(new TimerTask() {
        @Override
        public void run() {

          String details = "Timeout configuration: " + TIMEOUT + " seconds";
          String details2 = "Service matches com.drabeza.playkids.GETAUTHTOKEN: " + intentServices.size();

          String installId = null;
          try {
            // The install id is read only for the timeout analytics event; Future.get blocks this
            // timer thread until the SDK answers, and a failure just leaves installId null.
            Future<UserInfo> retrieveLocalInformationFuture = KiwiManager.getKiwiSDK()
                .user()
                .retrieveLocalInformation();
            UserInfo userInfo = retrieveLocalInformationFuture.get();
            if (userInfo != null) {
              installId = userInfo.getAppInstallId();
            }
          } catch (InterruptedException | ExecutionException e) {
            String msg = TextUtils.isEmpty(e.getMessage()) ? "No error message" : e.getMessage();
            Log.e(TAG, msg);
          }

          Log.d(TAG, details + " - " + details2);
          logErrorEvent("408 - timeout", details + " - " + details2, installId);

          // Setting cancelled under the same monitor the connection callbacks use means a callback
          // already inside its block finishes first, and any later one skips proceed.
          synchronized (providerContext) {
            providerContext.setCancelled(true);
            providerContext.getTimer().cancel();
            next(callback);
          }
        }
      }, TIMEOUT);
      // Stored after scheduling so that proceed and the timeout task can both cancel it.
      providerContext.setTimer(timer);
      proceed(providerContext);
    }
  }

  private Random random = new Random();

  /**
   * Tries services from the queue until one bindService call returns true, then returns; that
   * service's IntentServiceConnection calls proceed again after its exchange, so services are
   * visited one at a time. A false return or a SecurityException moves on to the next service, and
   * the request finishes here only once the queue is empty with nothing bound.
   */
  private void proceed(final IntentAuthTokenProviderContext providerContext) {
    boolean found = false;
    while (!found && !providerContext.remainingIntentServices.isEmpty()) {
      ResolveInfo resolveInfo = providerContext.nextIntentService();

      final ServiceInfo serviceInfo = resolveInfo.serviceInfo;

      Intent intent = new Intent();
      // An explicit component targets exactly the service that matched the action.
      intent.setComponent(new ComponentName(serviceInfo.applicationInfo.packageName, serviceInfo.name));

      try {
        found = context.bindService(intent, new IntentServiceConnection(providerContext), Context.BIND_AUTO_CREATE);
      } catch (SecurityException e) {
        Log.e(TAG, "Unable to bind to service "
            + serviceInfo.name + " of package "
            + serviceInfo.applicationInfo.packageName + " Error: " + e.getMessage());
      }
    }

    // Reached only when no service is left to bind, so every reply has already been collected.
    if (!found) {
      if (!providerContext.receivedAuthTokens.isEmpty()) {

        // Keep the most recent information received
        LocalInformation authenticationInformation = null;
        // Keeps the record with the largest getDate, and a later record with an equal date does
        // not replace an earlier one. Example: dates 100, 200, 200 from services A, B, C choose
        // B's record.
        for (LocalInformation receivedInfo : providerContext.receivedAuthTokens) {
          if (authenticationInformation == null) {
            authenticationInformation = receivedInfo;
          } else if (authenticationInformation.getDate()
              < receivedInfo.getDate()) {
            authenticationInformation = receivedInfo;
          }
        }

        if (authenticationInformation != null) {
          Log.d(TAG, "Authentication token found");

          // The chosen record is also saved locally; a JSONException there is only logged, and the
          // callback still receives the record.
          AuthenticationBO authenticationBO = new AuthenticationBOImpl();
          try {
            authenticationBO.saveLocalUserInformation(authenticationInformation, this.context);
          } catch (JSONException e) {
            String msg = TextUtils.isEmpty(e.getMessage()) ? "No error message" : e.getMessage();
            Log.e(TAG, msg);
          }

          // Cancelling first keeps a timeout task that has not yet run from calling next as well.
          providerContext.getTimer().cancel();
          providerContext.callback.onSuccess(authenticationInformation);
        } else {
          Log.d(TAG, "Could not find authentication token from any of the found services");
          providerContext.getTimer().cancel();
          next(providerContext.callback);
        }
      } else {
        Log.d(TAG, "Could not find authentication token from any of the found services");
        providerContext.getTimer().cancel();
        next(providerContext.callback);
      }
    }
  }

  /**
   * One instance per bind call; it reports into the request context it was created with.
   */
  private class IntentServiceConnection implements ServiceConnection {

    private final IntentAuthTokenProviderContext providerContext;

    private IntentServiceConnection(IntentAuthTokenProviderContext providerContext) {
      this.providerContext = providerContext;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      Log.d(TAG, "Connected to service " + name.flattenToString());
      try {
        // The random nonce must come back as the first int of the reply, as AuthTokenReceiver
        // writes it; a reply with any other value is ignored.
        int nonce = random.nextInt();
        Parcel out = Parcel.obtain();
        out.writeInt(nonce);

        Parcel in = Parcel.obtain();
        // Transaction code 1 is sent; the receiving binder in AuthTokenReceiver does not inspect
        // the code.
        service.transact(1, out, in, 0);

        if (nonce == in.readInt()) {
          String string = in.readString();
          // A null or empty string means the other app has nothing stored, so nothing is recorded.
          if (!TextUtils.isEmpty(string)) {
            LocalInformation authenticationInformation = new LocalInformation(string);
            Log.d(TAG, "Received authentication information");
            providerContext.registerAuthToken(authenticationInformation);
          }
        }
        out.recycle();
        in.recycle();
      } catch (Exception e) {
        Log.e(TAG, "Error trying recover AuthenticationToken from other services. message=" + e.getMessage());
      } finally {
        try {
          context.unbindService(this);
        } catch (Exception e) {
          Log.e(TAG, "Error trying unbind service. message=" + e.getMessage());
        }
      }
      // Moves on to the next service unless the timeout has already finished the request.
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
   * Sends an error event in the recover-login context with the given message, details and install
   * id; any null values are put into the map as they are.
   */
  private void logErrorEvent(@Nullable String message, @Nullable String details, @Nullable String installId) {
    Map<String, String> attributes = new HashMap<>();
    attributes.put(AnalyticsEvents.Error.Attribute.CONTEXT, AnalyticsEvents.Error.Value.RECOVER_LOGIN);
    attributes.put(AnalyticsEvents.Error.Attribute.MESSAGE, message);
    attributes.put(AnalyticsEvents.Error.Attribute.DETAILS, details);
    attributes.put(AnalyticsEvents.Error.Attribute.INSTALL_ID, installId);
    AnalyticsManager.getInstance().logEvent(AnalyticsEvents.Error.NAME, attributes);
  }
}

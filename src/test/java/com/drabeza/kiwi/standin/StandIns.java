package com.drabeza.kiwi.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.tv.TvContract;

import com.drabeza.kiwi.sdk.util.http.Request;
import com.drabeza.playkids.account.services.AuthTokenReceiver;
import com.drabeza.playkids.account.services.RemoveUserAuthTokenReceiver;
import com.drabeza.playkids.base.channel.ChannelCreationJobService;
import com.drabeza.playkids.base.channel.CreateChannelTask;
import com.drabeza.playkids.standin.ChannelConfigServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

/**
 * The stand-in servers of the tests and the start (Kiwi, the TV channel's configuration): one each
 * per JVM, on a free loopback port, with the app's setting pointed at it; and Android's part of
 * what the system does for the app (binding its services, running its jobs).
 */
public final class StandIns {

    private static KiwiServer kiwi;
    private static ChannelConfigServer channels;

    private StandIns() {
    }

    public static synchronized KiwiServer kiwi() {
        if (kiwi == null) {
            try {
                kiwi = KiwiServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(Request.SERVER_SETTING, kiwi.url());
        return kiwi;
    }

    /** The TV channel's configuration server, with the app's channel.server setting pointed at it. */
    public static synchronized ChannelConfigServer channels() {
        if (channels == null) {
            try {
                channels = ChannelConfigServer.start(ChannelConfigServer.FILES);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(CreateChannelTask.SERVER_SETTING, channels.url());
        return channels;
    }

    /**
     * Android's part of the TV install path: the INITIALIZE_PROGRAMS broadcast to the app, then
     * the channel job that it scheduled, started in its service; that service.
     */
    public static JobService initializePrograms(Application app) throws Exception {
        app.sendBroadcast(new Intent(TvContract.ACTION_INITIALIZE_PROGRAMS).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (job.getService().getClassName().equals(ChannelCreationJobService.class.getName())) {
                JobService service = Robolectric.setupService(ChannelCreationJobService.class);
                service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
                return service;
            }
        }
        throw new AssertionError("The broadcast scheduled no channel job");
    }

    /** Android's answer to the activity's request for those permissions, delivered as the system delivers it. */
    public static void answerPermissions(Activity activity, int requestCode, String[] permissions, int result) {
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * Android's part of binding the account token services that the app exports: a bindService
     * to each answers with the binder of the service, created as the system creates it, and an
     * unbindService tells the connection nothing (Robolectric's default calls onServiceDisconnected).
     */
    public static void tokenServices(Application app) {
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        bind(app, "com.drabeza.playkids.GETAUTHTOKEN", AuthTokenReceiver.class);
        bind(app, "com.drabeza.playkids.REMOVEAUTHTOKEN", RemoveUserAuthTokenReceiver.class);
    }

    private static void bind(Application app, String action, Class<? extends Service> type) {
        ComponentName name = new ComponentName(app, type);
        Service service = Robolectric.setupService(type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(name), name, service.onBind(new Intent(action)));
    }
}

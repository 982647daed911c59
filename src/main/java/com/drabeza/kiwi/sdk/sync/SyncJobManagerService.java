/*
 * Schedules two periodic sync jobs through the android-job JobRequest builder, one each for the ha
 * constants HIGH_FREQUENCY and LOW_FREQUENCY, and passes each frequency to gb.a. Work arrives
 * through enqueueWork under the fixed JOB_ID. onHandleWork runs the setup with the application
 * context and logs any Exception instead of rethrowing it.
 */
package com.drabeza.kiwi.sdk.sync;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.KiwiJobIntentService;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.drabeza.kiwi.sdk.util.log.KLog;

import obsf.ey;
import obsf.ez;
import obsf.gb;
import obsf.ha;

public class SyncJobManagerService extends KiwiJobIntentService {

    public static final String LOGTAG = "KIWI_SDK";

    private static final Integer JOB_ID = ez.SYNC_JOB_MANAGER.a();

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncJobManagerService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            setupSyncJobs(getApplicationContext());
        } catch (Exception e) {
            KLog.e(this, LOGTAG, "SyncJobManagerService FAILED to handle intent! message={0}", e.getMessage(), e);
        }
    }

    public void setupSyncJobs(Context context) {
        KLog.d(this, LOGTAG, "Scheduling sync jobs...");

        ha[] frequencies = new ha[]{
                ha.HIGH_FREQUENCY,
                ha.LOW_FREQUENCY
        };

        for (ha frequency : frequencies) {
            // High frequency is scheduled before low, and an exception for one ends the loop, so
            // the later frequency is left unscheduled.
            scheduleFrequency(context, frequency);
        }
    }

    private void scheduleFrequency(Context context, ha frequency) {
        // scheduleJob runs before gb.a, so when it throws for a frequency, gb.a is never reached
        // for that frequency.
        scheduleJob(frequency);
        gb.a(context, frequency);

        KLog.d(this, LOGTAG, "Setup job model interval {0} ms", frequency.b());
    }

    private void scheduleJob(ha frequency) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        // The job carries the frequency's a() value in its extras under the key "frequencyId".
        extras.putInt("frequencyId", frequency.a());

        String jobTag;
        switch (frequency) {
            case LOW_FREQUENCY:
                jobTag = ey.LOW_FREQUENCY_SYNC_SCHEDULED.name();
                break;
            case HIGH_FREQUENCY:
                jobTag = ey.HIGH_FREQUENCY_SYNC_SCHEDULED.name();
                break;
            // This branch is reached only for an ha constant other than the two above. The
            // exception propagates up to onHandleWork, which logs it.
            default:
                KLog.e(this, LOGTAG, "SyncJobManager - Invalid frequency: {0}! The handle will not be performed.", frequency);
                throw new IllegalArgumentException("Frequency " + frequency + " is invalid");
        }

        // setUpdateCurrent(true) makes the library replace an existing job with the same tag, so
        // repeated setup does not pile up duplicate jobs. setRequirementsEnforced(true) holds the
        // job until a connected network is available, and whatever frequency.b() returns is used
        // as the period.
        new JobRequest.Builder(jobTag)
                .setPeriodic(frequency.b())
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(extras)
                .setRequirementsEnforced(true)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

}

/*
 * Answers the job library's tag lookup. A tag equal to the name of an ey constant gets a job that
 * reads the "frequencyId" extra, resolves it with ha.a, and passes the result with the context to
 * gb.a.
 */
package com.drabeza.kiwi.sdk.sync;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import obsf.ey;
import obsf.gb;
import obsf.ha;

/**
 * Makes the jobs that SyncJobManagerService schedules: each runs one sync of its frequency.
 */
public class SyncJobCreator implements JobCreator {

    @Override
    public Job create(@NonNull String tag) {
        for (ey known : ey.values()) {
            if (known.name().equals(tag)) {
                return new Job() {
                    @NonNull
                    @Override
                    protected Result onRunJob(@NonNull Params params) {
                        // A missing extra reads as 0. When ha.a returns null, the job reports
                        // FAILURE without calling gb.a.
                        ha frequency = ha.a(params.getExtras().getInt("frequencyId", 0));
                        if (frequency == null) {
                            return Result.FAILURE;
                        }
                        gb.a(getContext(), frequency);
                        return Result.SUCCESS;
                    }
                };
            }
        }
        // Null tells the job library that this creator makes no job for the tag.
        return null;
    }
}

/*
 * Runs channel creation as a scheduled job that needs a network. schedule queues the job under a
 * fixed id, and onStartJob starts a CreateChannelTask whose callback ends the job with the task's
 * own reschedule flag. onStopJob cancels any running task. The task field is cleared both on
 * cancel and on completion.
 */
package com.drabeza.playkids.base.channel

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context

/**
 * JobService that runs a [CreateChannelTask] to create the app's channel.
 */
class ChannelCreationJobService : JobService() {

    companion object {
        internal fun schedule(context: Context) {
            // The fixed job id 0 means scheduling again replaces any pending job with that id
            // rather than adding another.
            context.getSystemService(JobScheduler::class.java)?.schedule(
                    JobInfo.Builder(0, ComponentName(context, ChannelCreationJobService::class.java))
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .build())
        }
    }

    private var mSynchronizeChannelTask: CreateChannelTask? = null

    override fun onStartJob(jobParameters: JobParameters): Boolean {
        mSynchronizeChannelTask = CreateChannelTask(this) { needsReschedule -> finishJob()(jobParameters, needsReschedule) }
        mSynchronizeChannelTask?.execute()
        // True tells the scheduler that work goes on in the task, so the job stays open until
        // jobFinished is called.
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        mSynchronizeChannelTask?.run {
            cancel(true)
            mSynchronizeChannelTask = null
        }

        // True asks the scheduler to retry the job after it is stopped early.
        return true
    }

    private fun finishJob(): (JobParameters, Boolean) -> Unit {
        return { jobParameters, needsReschedule -> mSynchronizeChannelTask = null
            jobFinished(jobParameters, needsReschedule)}
    }

}

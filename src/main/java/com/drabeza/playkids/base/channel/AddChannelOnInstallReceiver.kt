/*
 * Schedules the channel creation job each time it gets a broadcast, whatever the intent's content.
 */
package com.drabeza.playkids.base.channel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AddChannelOnInstallReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "AddChannelOnInstallReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        ChannelCreationJobService.schedule(context)
    }
}

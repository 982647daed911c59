package com.drabeza.playkids.videoplayer.listeners

/**
 * Interface definition of callback to be invoked to communicate the loading state
 */
interface OnLoadingListener {
    /**
     * Called when the loading state changes.
     *
     * @param isLoading `true` if the player is loading, or
     * `false` if loading has finished.
     */
    fun onLoading(isLoading: Boolean)
}

package ru.tortador.lab.huaweithememanager.utils

/**
 * Whether the user cancelled the running theme download: the downloaders poll isCancelled() and stop.
 */
class RewardVerifier private constructor() {

    @Volatile
    private var cancelled = false

    fun isCancelled(): Boolean = cancelled

    fun cancel() {
        cancelled = true
    }

    /** Stops the running download, whose partial file the downloader then drops. */
    fun clearCache() {
        cancel()
    }

    fun reset() {
        cancelled = false
    }

    companion object {
        private val instance = RewardVerifier()

        @JvmStatic
        fun getInstance(): RewardVerifier = instance
    }
}

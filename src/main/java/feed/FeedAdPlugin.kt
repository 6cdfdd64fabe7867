package feed

import io.flutter.plugin.common.BinaryMessenger

/**
 * Holds the engine's messenger, so the feed ad platform views can open their detail channels on it.
 */
object FeedAdPlugin {

    /**
     * Null until register runs; only register can set it.
     */
    var messenger: BinaryMessenger? = null
        private set

    fun register(messenger: BinaryMessenger) {
        this.messenger = messenger
    }
}

/* Stand-in for Poolakey's callbacks (see ir/cafebazaar/poolakey/Poolakey.kt): each keeps the blocks it is given. */
package ir.cafebazaar.poolakey.callback

import ir.cafebazaar.poolakey.entity.PurchaseInfo

class ConnectionCallback {
    internal var succeed: () -> Unit = {}
    internal var failed: (Throwable) -> Unit = {}
    internal var disconnected: () -> Unit = {}

    fun connectionSucceed(block: () -> Unit) { succeed = block }
    fun connectionFailed(block: (Throwable) -> Unit) { failed = block }
    fun disconnected(block: () -> Unit) { disconnected = block }
}

class PurchaseCallback {
    internal var succeed: (PurchaseInfo) -> Unit = {}
    internal var canceled: () -> Unit = {}
    internal var failed: (Throwable) -> Unit = {}
    internal var failedToBegin: (Throwable) -> Unit = {}

    fun purchaseSucceed(block: (PurchaseInfo) -> Unit) { succeed = block }
    fun purchaseCanceled(block: () -> Unit) { canceled = block }
    fun purchaseFailed(block: (Throwable) -> Unit) { failed = block }
    fun failedToBeginFlow(block: (Throwable) -> Unit) { failedToBegin = block }
}

/**
 * Unlike Poolakey's ConsumeCallback, this stub offers no consumeFailed, so a consume that is
 * refused reports nothing.
 */
class ConsumeCallback {
    internal var succeed: () -> Unit = {}

    fun consumeSucceed(block: () -> Unit) { succeed = block }
}

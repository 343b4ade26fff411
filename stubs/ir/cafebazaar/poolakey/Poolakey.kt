/*
 * Stand-in for CafeBazaar's Poolakey billing library (ir.cafebazaar.poolakey, which no registry serves), with the
 * members the app calls. There is no CafeBazaar app on this machine to take a payment, so no purchase is ever paid:
 * connecting succeeds, and every purchase fails as unpaid. Only a test may put a paying market in its place.
 */
package ir.cafebazaar.poolakey

import android.content.Context
import androidx.activity.result.ActivityResultRegistry
import ir.cafebazaar.poolakey.callback.ConnectionCallback
import ir.cafebazaar.poolakey.callback.ConsumeCallback
import ir.cafebazaar.poolakey.callback.PurchaseCallback
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.request.PurchaseRequest

/** The market app that takes payments: it answers a paid purchase, or null when nothing was paid. */
fun interface Market {
    fun pay(request: PurchaseRequest): PurchaseInfo?

    companion object {
        @JvmStatic
        var installed = Market { null }
    }
}

fun interface Connection {
    fun disconnect()
}

class Payment(private val context: Context, private val config: PaymentConfiguration) {
    private val paidTokens = mutableSetOf<String>()

    fun connect(callback: ConnectionCallback.() -> Unit): Connection {
        val connection = ConnectionCallback().apply(callback)
        connection.succeed()
        return Connection { connection.disconnected() }
    }

    fun subscribeProduct(registry: ActivityResultRegistry, request: PurchaseRequest, callback: PurchaseCallback.() -> Unit) {
        val purchase = PurchaseCallback().apply(callback)
        val info = Market.installed.pay(request)
        if (info == null) {
            purchase.failed(IllegalStateException("The purchase of ${request.productId} was not paid"))
        } else {
            paidTokens += info.purchaseToken
            purchase.succeed(info)
        }
    }

    fun consumeProduct(purchaseToken: String, callback: ConsumeCallback.() -> Unit) {
        val consume = ConsumeCallback().apply(callback)
        if (paidTokens.remove(purchaseToken)) consume.succeed()
    }
}

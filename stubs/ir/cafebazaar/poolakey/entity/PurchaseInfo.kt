/* Stand-in for Poolakey's purchase entity (see ir/cafebazaar/poolakey/Poolakey.kt). */
package ir.cafebazaar.poolakey.entity

class PurchaseInfo(val orderId: String, val purchaseToken: String, val payload: String, val productId: String)

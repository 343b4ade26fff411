/* Stand-in for Poolakey's configuration (see ir/cafebazaar/poolakey/Poolakey.kt). */
package ir.cafebazaar.poolakey.config

sealed class SecurityCheck {
    class Enable(val rsaPublicKey: String) : SecurityCheck()
}

class PaymentConfiguration(val localSecurityCheck: SecurityCheck, val shouldSupportSubscription: Boolean)

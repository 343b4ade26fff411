/*
 * Shared constants: preference file and key names, plus the pre-roll VAST address prefix.
 */
package net.brarilor.android

object BrarilorConstant {
    const val SHARED_PREFERENCES_KEY = "AdvertiseIdPrefs"
    const val ADVERTISE_ID_KEY = "advertiseId"
    const val PRE_ROLL_PREFIX_ADDRESS = "https://video.adnetwork.example/services/mobile/vast/"
}

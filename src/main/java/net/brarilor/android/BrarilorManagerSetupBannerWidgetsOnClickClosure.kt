/*
 * Keeps a banner and its view so a click can run later as a plain function; the view's context
 * opens the link.
 */
package net.brarilor.android

import net.brarilor.android.banner.BannerView
import net.brarilor.android.model.BannerItem

// Opens the banner's click link.
internal class BrarilorManagerSetupBannerWidgetsOnClickClosure(
    private val banner: BannerItem,
    private val widget: BannerView,
) : () -> Unit {

    override fun invoke() {
        BrarilorManager.openLink(banner.click, widget.context)
    }
}

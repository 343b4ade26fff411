/*
 * Applies the same click rule as the plain smoothie widget: a video click is dropped only when the
 * video exists and is marked not clickable, and otherwise the link opens with the sticky view's
 * context.
 */
package net.brarilor.android

import net.brarilor.android.model.SmoothieItem
import net.brarilor.android.smoothie.SmoothieView
import net.brarilor.android.sticky_smoothie.StickySmoothie

class BrarilorManagerSetupStickySmoothieWidgetClickListenerClosure internal constructor(
    private val smoothie: SmoothieItem,
    private val stickySmoothie: StickySmoothie,
): SmoothieView.OnAdClickedListener {

    override fun clicked(source: SmoothieView.ClickSource) {
        val isVideoClick = source == SmoothieView.ClickSource.VIDEO
        val isVideoUnclickable = isVideoClick && smoothie.video?.clickable == false
        if (isVideoUnclickable) return
        BrarilorManager.openLink(smoothie.link, stickySmoothie.context)
    }
}

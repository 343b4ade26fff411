package net.brarilor.android

internal object BrarilorManagerSetupSmoothieWidgetsClosure : (Int) -> Unit {

    // Progress updates are ignored.
    override fun invoke(progress: Int) {}
}

package app.effect

import animation.Easing

/** How the pop-up dialogs (messages, purchases, quit, house ads, update) come in: a small overshoot. */
object FrameInEffect {
    val easing: Easing = Easing.OUT_BACK
}

/** How they go out: a small pull back first. */
object FrameOutEffect {
    val easing: Easing = Easing.IN_BACK
}

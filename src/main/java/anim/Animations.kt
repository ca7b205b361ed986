package anim

import animation.FadeAnimation
import animation.FadeCallback

/** The animations screens run (ScreenGroup.startAnimation). */
class Animations private constructor() {
    /** A fade in from transparent over the given frames, already started. */
    fun fade(frames: Int): FadeAnimation = FadeAnimation(QUIET).apply {
        alpha = 0f
        startFadeIn(frames)
    }

    companion object {
        private val instance = Animations()

        @JvmStatic
        fun getInstance(): Animations = instance

        /** Screens read the alpha each frame and need no calls. */
        private val QUIET = object : FadeCallback {
            override fun onFadeInFinished() {}
            override fun onFadeOutFinished() {}
            override fun onFadingChanged(fading: Boolean) {}
        }
    }
}

package gl

import android.annotation.SuppressLint
import android.content.Context
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import render.BaseScreen

/**
 * The GL surface the main activity shows. It draws its renderer continuously and hands touches and
 * the back and menu keys to it on the GL thread.
 */
@SuppressLint("ViewConstructor")
class GlView private constructor(context: Context, private val renderer: BaseScreen) : GLSurfaceView(context) {

    init {
        setRenderer(renderer)
        renderMode = RENDERMODE_CONTINUOUSLY
        renderer.attachView(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The event is recycled by the view once this returns, so the GL thread gets a copy.
        val copy = MotionEvent.obtain(event)
        queueEvent {
            renderer.onTouchEvent(copy)
            copy.recycle()
        }
        return true
    }

    fun handleBack() {
        queueEvent { renderer.handleBack() }
    }

    fun toggleMenu() {
        queueEvent { renderer.toggleMenu() }
    }

    override fun onResume() {
        super.onResume()
        renderMode = RENDERMODE_CONTINUOUSLY
    }

    /** Draws only on request until the next onResume. */
    fun stopRendering() {
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    fun release() {
        renderer.release()
    }

    class Builder(private val context: Context) {
        private var renderer: BaseScreen? = null

        fun setRenderer(renderer: BaseScreen): Builder {
            this.renderer = renderer
            return this
        }

        fun build(): GlView = GlView(context, checkNotNull(renderer) { "renderer not set" })
    }
}

package render

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import app.view.ScreenGroup
import com.talderix.firebase.CrashReporter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import logging.LogLevel

/**
 * The GL renderer over the screens: screens draw in the order they were added, touches and the back
 * key reach them front first. Textures are (re)loaded whenever a surface is created; the first time,
 * onTextureLoad runs on the GL thread.
 */
abstract class BaseScreen(private val activity: Activity) : GLSurfaceView.Renderer, Iterable<ScreenGroup> {
    private val screens = CopyOnWriteArrayList<ScreenGroup>()
    private var view: GLSurfaceView? = null
    private var gl: GL10? = null
    private var width = 0
    private var height = 0
    private var texturesLoaded = false
    private var lastFrameNanos = 0L
    private val clearColor = floatArrayOf(0f, 0f, 0f, 1f)
    private var statsVisible = false
    private var frames = 0
    private var statsStartNanos = 0L

    fun addScreen(screen: ScreenGroup) {
        screens.add(screen)
    }

    override fun iterator(): Iterator<ScreenGroup> = screens.iterator()

    fun hostActivity(): Activity = activity

    fun getString(resId: Int): String = activity.getString(resId)

    /** Called by the GL view that draws this renderer, with null when the view is released. */
    fun attachView(view: GLSurfaceView?) {
        this.view = view
    }

    fun requestRender() {
        view?.requestRender()
    }

    /** The colour behind every screen, as 0xRRGGBB (alpha is ignored). */
    fun setClearColor(color: Int) {
        clearColor[0] = (color shr 16 and 0xFF) / 255f
        clearColor[1] = (color shr 8 and 0xFF) / 255f
        clearColor[2] = (color and 0xFF) / 255f
    }

    /** While visible, the frame rate is logged once a second. */
    fun setStatsVisible(visible: Boolean) {
        statsVisible = visible
        frames = 0
        statsStartNanos = System.nanoTime()
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig?) {
        this.gl = gl
        gl.glDisable(GL10.GL_DITHER)
        gl.glDisable(GL10.GL_DEPTH_TEST)
        gl.glEnable(GL10.GL_TEXTURE_2D)
        gl.glEnable(GL10.GL_BLEND)
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA)
        // A new surface has a new context: the old texture ids are dropped before loading again.
        for (screen in screens) screen.unload(gl)
        for (screen in screens) screen.load(activity, gl)
        if (!texturesLoaded) {
            texturesLoaded = true
            onTextureLoad()
        }
    }

    /** GL coordinates in pixels: origin bottom left, y up. */
    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        this.width = width
        this.height = height
        gl.glViewport(0, 0, width, height)
        gl.glMatrixMode(GL10.GL_PROJECTION)
        gl.glLoadIdentity()
        gl.glOrthof(0f, width.toFloat(), 0f, height.toFloat(), -1f, 1f)
        gl.glMatrixMode(GL10.GL_MODELVIEW)
        gl.glLoadIdentity()
    }

    override fun onDrawFrame(gl: GL10) {
        this.gl = gl
        val now = System.nanoTime()
        val delta = if (lastFrameNanos == 0L) 0f else (now - lastFrameNanos) / 1_000_000_000f
        lastFrameNanos = now
        for (screen in screens) screen.update()
        onUpdate(delta)
        gl.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT)
        for (screen in screens) screen.draw(gl)
        if (statsVisible) {
            frames++
            if (now - statsStartNanos >= 1_000_000_000L) {
                CrashReporter.Instance.log(LogLevel.INFO, "BaseScreen", "fps:$frames")
                frames = 0
                statsStartNanos = now
            }
        }
    }

    /** Called once a frame before drawing, with the seconds since the last frame. */
    open fun onUpdate(delta: Float) {}

    /** Called on the GL thread once the first surface's textures are loaded. */
    open fun onTextureLoad() {}

    /**
     * The touch goes to the visible screens in GL coordinates (y up); the front-most screen that
     * takes it ends the dispatch.
     */
    open fun onTouchEvent(event: MotionEvent): Boolean {
        val flipped = MotionEvent.obtain(event)
        flipped.setLocation(event.x, height - event.y)
        try {
            for (i in screens.indices.reversed()) {
                if (screens[i].isVisible() && screens[i].onTouchEvent(flipped)) return true
            }
            return false
        } finally {
            flipped.recycle()
        }
    }

    /** Offers the back key to the screens, front first. */
    fun handleBack(): Boolean {
        for (i in screens.indices.reversed()) {
            if (screens[i].onBackPressed()) return true
        }
        return false
    }

    /** The menu key shows or hides the frame statistics. */
    fun toggleMenu() {
        setStatsVisible(!statsVisible)
    }

    /** The last drawn frame as a bitmap; null before the first surface. Call on the GL thread. */
    fun captureScreen(): Bitmap? {
        val gl = gl ?: return null
        if (width <= 0 || height <= 0) return null
        val buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.BIG_ENDIAN)
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer)
        val rgba = IntArray(width * height)
        buffer.asIntBuffer().get(rgba)
        // GL rows run bottom up as RGBA; a Bitmap wants top-down ARGB.
        val argb = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val p = rgba[(height - 1 - y) * width + x]
                argb[y * width + x] = (p ushr 8) or (p shl 24)
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
    }

    /** Starts the given activity as a new task and ends this one. */
    fun restartActivity(activityClass: Class<out Activity>) {
        activity.runOnUiThread {
            activity.startActivity(
                Intent(activity, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            activity.finish()
        }
    }

    fun exitApp() {
        activity.runOnUiThread { activity.finishAndRemoveTask() }
    }

    /** Drops the screens' textures with the GL context; nothing is drawn after this. */
    fun release() {
        view = null
        for (screen in screens) screen.reset()
    }
}

package audio

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

/**
 * The one SoundPool of the app: sounds are loaded once and played at the current volume.
 */
object SoundPlayer {
    private var soundPool: SoundPool? = null
    private var volume = 1.0f

    fun setup(maxStreams: Int, listener: SoundPool.OnLoadCompleteListener) {
        val attributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        soundPool?.release()
        soundPool = SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(attributes).build().also {
            it.setOnLoadCompleteListener(listener)
        }
    }

    /** The sound id, or 0 when the pool is not set up. */
    fun load(context: Context, resId: Int): Int = soundPool?.load(context, resId, 1) ?: 0

    fun play(soundId: Int) {
        if (volume > 0f) soundPool?.play(soundId, volume, volume, 1, 0, 1.0f)
    }

    fun unload(soundId: Int) {
        soundPool?.unload(soundId)
    }

    fun setVolume(volume: Float) {
        this.volume = volume
    }

    fun release() {
        soundPool?.release()
        soundPool = null
    }
}

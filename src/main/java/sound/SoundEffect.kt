/*
 * Maps each sound effect to a raw resource and plays it through SoundPlayer, using the id
 * SoundPlayer returned when that resource was loaded. loadAll sets up SoundPlayer with a
 * load-complete listener, applies the stored volume and loads every entry on one background
 * thread. The listener counts completions, and once all entries have reported it logs the outcome
 * and records an exception that lists any failed loads. unloadAll and applyVolumeSetting act on
 * that same SoundPlayer.
 */
package sound

import android.content.Context
import android.media.SoundPool
import audio.SoundPlayer
import com.talderix.MyException
import com.talderix.easysudoku.core.EasySudokuApplication
import com.talderix.firebase.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import logging.Logger
import logging.LogLevel
import com.talderix.easysudokunonomino.R
import java.util.concurrent.Executors

/**
 * 効果音
 * SoundPool で読み込むためのクラス
 */
enum class SoundEffect(private val soundResId: Int) {

    BUTTON_PUSH02(R.raw.button_push02),
    KIRA_A(R.raw.kira_a),
    KIRA_C(R.raw.kira_c),
    KIRA_F(R.raw.kira_f),
    STAR_THREE(R.raw.star_three),
    DIALOG_SLIDE01(R.raw.dialog_slide01),
    PI01(R.raw.pi01),
    PICO01(R.raw.pico01),
    CHIME_A01(R.raw.chime_a01),
    CHIME_A05(R.raw.chime_a05),
    FLASHING03(R.raw.flashing03),
    SYARA01(R.raw.syara01),
    SYARA02(R.raw.syara02),
    SYARA03(R.raw.syara03),
    SYARA04(R.raw.syara04),
    SYARA05(R.raw.syara05),
    SYARA06(R.raw.syara06),
    SYARA07(R.raw.syara07),
    SYARA08(R.raw.syara08),
    SYARA09(R.raw.syara09);

    /**
     * Stays 0 until loadSoundId runs, so play before loadAll passes 0 to SoundPlayer.
     */
    private var soundId: Int = 0

    fun play() {
        SoundPlayer.play(soundId)
    }

    private fun loadSoundId(context: Context) {
        soundId = SoundPlayer.load(context, soundResId)
    }

    companion object {
        /**
         * One thread runs every loadAll and unloadAll block in submission order, so a release
         * queued after loadAll runs only once all load calls have been issued.
         */
        private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

        /**
         * Read from saved preferences when the companion is first used; afterwards only
         * applyVolumeSetting changes it.
         */
        var volumeSetting: VolumeSetting = VolumeSetting.fromValue(
            EasySudokuApplication.getInstance().diContainer.loadSoundVolume.invoke().toInt()
        )
            private set

        /**
         * まとめてロード
         */
        fun loadAll(context: Context) {
            CoroutineScope(dispatcher).launch {
                val entries = SoundEffect.values()
                val loadErrorMessage = StringBuilder()
                var numberOfLoads = 0

                // The listener is registered before any load call, so no completion is missed.
                SoundPlayer.setup(8,
                    SoundPool.OnLoadCompleteListener {
                            soundPool, sampleId, status ->
                        if (0 != status) {
                            loadErrorMessage.append("Id:")
                                .append(sampleId)
                                .append(" status:")
                                .append(status)
                                .append(", ")
                        }

                        //ロードできたかカウント
                        numberOfLoads += 1
                        //全部ロードできたら
                        if (numberOfLoads == entries.size) {
                            val success = loadErrorMessage.isEmpty()
                            val successMessage = if (success) {
                                "all success"
                            } else {
                                "some loading failed"
                            }
                            // Logs only the last dot-separated part of the pool's toString.
                            log("SoundPool.OnLoadCompleteListener $successMessage ${soundPool.toString().split(".").last()}")

                            if (!success) {
                                val exception = MyException("SoundPool.load Not success. "+loadErrorMessage)
                                CrashReporter.recordException(exception)
                            }
                        }
                    }
                )
                SoundPlayer.setVolume(volumeSetting.soundVolume())
                entries.forEach { it.loadSoundId(context) }
            }
        }

        fun unloadAll() {
            CoroutineScope(dispatcher).launch {
                SoundPlayer.release()
            }
        }

        /**
         * 音量設定を適用して保存
         */
        fun applyVolumeSetting(volumeSetting: VolumeSetting) {
            SoundEffect.volumeSetting = volumeSetting
            SoundPlayer.setVolume(volumeSetting.soundVolume())
            EasySudokuApplication.getInstance().diContainer.saveSoundVolume.invoke(volumeSetting.preferenceValue())
        }

        private fun log(message: String) {
            Logger.log(LogLevel.DEBUG, "Se", message)
        }
    }
}

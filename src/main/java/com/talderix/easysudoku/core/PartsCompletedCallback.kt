package com.talderix.easysudoku.core

import sound.SoundEffect.Companion as SoundManager
import touch.CellSelectListener
import touch.TouchHandler

/**
 * Listener that applies the volume derived from the current
 * [SoundManager.volumeSetting] and then invokes the provided [callback].
 */
class PartsCompletedCallback(
    private val callback: () -> Unit
) : CellSelectListener {

    override fun onSelect(parts: TouchHandler, touchType: Int) {
        // The next volume step is applied before the callback runs. parts and touchType are ignored.
        SoundManager.applyVolumeSetting(SoundManager.volumeSetting.next())
        callback()
    }
}

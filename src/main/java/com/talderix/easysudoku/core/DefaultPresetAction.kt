/*
 * Hands the shared volume setting to the stored target as a preset, reading it afresh on each
 * call.
 */
package com.talderix.easysudoku.core

import preset.PresetTarget
import sound.SoundEffect.Companion as SoundManager

/**
 * Applies the current [SoundManager.volumeSetting] to a [PresetTarget].
 */
internal class DefaultPresetAction(
    private val presetTarget: PresetTarget
) : () -> Unit {

    override fun invoke() {
        presetTarget.applyPreset(SoundManager.volumeSetting)
    }
}

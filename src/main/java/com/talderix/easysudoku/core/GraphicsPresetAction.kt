package com.talderix.easysudoku.core

import adapter.applovin.AbstractAdNetwork
import preset.PresetTarget
import sound.VolumeSetting as GraphicsLevel

/**
 * Applies the graphics quality preset to a [PresetTarget]: OFF while an ad
 * is showing, HIGH otherwise.
 */
internal class GraphicsPresetAction(
    private val presetTarget: PresetTarget
) : () -> Unit {

    override fun invoke() {
        // The ad state is checked on every call, not when the action is built.
        val level = if (AbstractAdNetwork.isStateShowing()) GraphicsLevel.OFF
        else GraphicsLevel.HIGH
        presetTarget.applyPreset(level)
    }
}

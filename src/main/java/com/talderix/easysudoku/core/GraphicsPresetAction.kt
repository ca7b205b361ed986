package com.talderix.easysudoku.core

import adapter.applovin.AbstractAdNetwork
import preset.PresetTarget
import settings.GraphicsLevel

/**
 * Applies the graphics quality preset to a [PresetTarget]: ZERO while an ad
 * is showing, HIGH otherwise.
 */
internal class GraphicsPresetAction(
    private val presetTarget: PresetTarget
) : () -> Unit {

    override fun invoke() {
        // The ad state is checked on every call, not when the action is built.
        val level = if (AbstractAdNetwork.isStateShowing()) GraphicsLevel.ZERO
        else GraphicsLevel.HIGH
        presetTarget.applyPreset(level)
    }
}

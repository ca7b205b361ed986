package com.talderix.easysudoku.core

import android.app.Activity
import touch.CellSelectListener
import touch.TouchHandler

/**
 * Listener that opens the app link for [activity] via [AppLinks].
 */
class PartsDismissCallback(
    private val activity: Activity
) : CellSelectListener {

    override fun onSelect(parts: TouchHandler, touchType: Int) {
        // Any click opens the link. parts and touchType are not examined.
        AppLinks.openAppLink(activity)
    }
}

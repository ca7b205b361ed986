package com.talderix.easysudoku.core

import android.content.Context
import app.sudoku.util.DebugSettings
import java.util.UUID
import zenvadex.SaveStore

/** This install's id (the one its cloud saves carry) and when the install was made. */
object DeviceId {
    @JvmStatic
    fun uuid(context: Context): UUID = UUID.fromString(SaveStore.init(context).userId)

    @JvmStatic
    fun createdAt(context: Context): Long = DebugSettings.getInstallTimeMillis(context)
}

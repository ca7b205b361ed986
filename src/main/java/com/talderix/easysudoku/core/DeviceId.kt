package com.talderix.easysudoku.core

import android.content.Context
import java.util.UUID

/** This install's own id, made on first use and kept in the settings with the time it was made. */
object DeviceId {
    @JvmStatic
    fun uuid(context: Context): UUID {
        val settings = SettingStore.Companion.get(context)
        val stored = settings.getString("DeviceUUID", null)
        if (stored != null) return UUID.fromString(stored)
        val made = UUID.randomUUID()
        settings.putLong("DeviceUUIDTime", System.currentTimeMillis())
        settings.putString("DeviceUUID", made.toString())
        return made
    }

    @JvmStatic
    fun createdAt(context: Context): Long {
        uuid(context)
        return SettingStore.Companion.get(context).getLong("DeviceUUIDTime", 0L)
    }
}

package locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Gives contexts whose resources use the app's chosen locale instead of the device's. */
class LocaleWrapper private constructor() {
    companion object {
        fun wrap(context: Context, locale: Locale): Context {
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            return context.createConfigurationContext(config)
        }
    }
}

package language

import android.content.Context
import com.talderix.easysudokunonomino.R
import font.FontSet
import java.util.Locale

/**
 * The languages the app offers, in the order of the language screen. The player's choice is kept
 * in the "language" preferences; until one is saved, the device locale picks the language, and
 * English when none matches.
 */
enum class Language(private val lang: String, private val country: String, val stringRes: Int, val fontSet: FontSet) {
    ar("ar", "", R.string.language_ar, FontSet.WORD),
    de("de", "", R.string.language_de, FontSet.WORD),
    en("en", "", R.string.language_en, FontSet.WORD),
    es("es", "", R.string.language_es, FontSet.WORD),
    fr("fr", "", R.string.language_fr, FontSet.WORD),
    hi("hi", "", R.string.language_hi, FontSet.WORD),
    hu("hu", "", R.string.language_hu, FontSet.WORD),
    `in`("in", "", R.string.language_in, FontSet.WORD),
    it("it", "", R.string.language_it, FontSet.WORD),
    ja("ja", "", R.string.language_ja, FontSet.CHARACTER),
    ko("ko", "", R.string.language_ko, FontSet.WORD),
    ms("ms", "", R.string.language_ms, FontSet.WORD),
    nl("nl", "", R.string.language_nl, FontSet.WORD),
    pt("pt", "", R.string.language_pt, FontSet.WORD),
    ru("ru", "", R.string.language_ru, FontSet.WORD),
    tr("tr", "", R.string.language_tr, FontSet.WORD),
    zh_CN("zh", "CN", R.string.language_zh_CN, FontSet.CHARACTER),
    zh_TW("zh", "TW", R.string.language_zh_TW, FontSet.CHARACTER);

    /** Language tag such as "en" or "zh-TW". */
    val code: String
        get() = if (country.isEmpty()) lang else "$lang-$country"

    val locale: Locale
        get() = Locale(lang, country)

    /** Arabic is written right to left. */
    val isRtl: Boolean
        get() = this == ar

    companion object {
        private const val PREFS = "language"
        private const val KEY = "Language"

        fun save(context: Context, language: Language) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, language.name).apply()
        }

        /** The saved choice, else the one matching the context's locale. */
        fun load(context: Context): Language {
            val saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
            return entries.firstOrNull { it.name == saved }
                ?: fromLocale(context.resources.configuration.locales[0])
        }

        /**
         * Matches by language; Chinese goes by region or script: Taiwan, Hong Kong, Macau and
         * Traditional script take zh_TW, the rest zh_CN. No match gives English.
         */
        fun fromLocale(locale: Locale): Language {
            // Locale normalises the old and new Indonesian codes ("in", "id") the same way.
            val language = entries.firstOrNull { Locale(it.lang).language == locale.language } ?: return en
            if (language.lang != "zh") {
                return language
            }
            val traditional = locale.country in listOf("TW", "HK", "MO") || locale.script == "Hant"
            return if (traditional) zh_TW else zh_CN
        }
    }
}

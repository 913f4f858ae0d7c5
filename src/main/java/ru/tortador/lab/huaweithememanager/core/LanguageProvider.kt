package ru.tortador.lab.huaweithememanager.core

import java.util.Locale

/**
 * The device's language as the API keys its texts (ISO 639-2, e.g. "eng", "rus"), and the text for it.
 */
object LanguageProvider {

    const val defaultLanguage = "eng"

    @JvmStatic
    fun getLanguage(): String = try {
        Locale.getDefault().isO3Language
    } catch (e: Exception) {
        defaultLanguage
    }

    /** The value for the device's language, else the English one, else any. */
    @JvmStatic
    fun getLocalized(texts: Map<String, *>?): Any? {
        if (texts == null || texts.isEmpty()) return null
        return texts[getLanguage()] ?: texts[defaultLanguage] ?: texts.values.first()
    }
}

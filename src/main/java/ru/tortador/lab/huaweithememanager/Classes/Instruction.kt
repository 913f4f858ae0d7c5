/*
 * Gson model holding localized text arrays and images; getTextAt takes the array
 * LanguageProvider.getLocalized selects from the map and returns one entry.
 */
package ru.tortador.lab.huaweithememanager.Classes

import java.lang.reflect.Type
import java.util.HashMap

import ru.tortador.lab.huaweithememanager.core.LanguageProvider
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger

class Instruction {
    private var text: HashMap<String, Array<String>>? = null
    var images: Array<String>? = null

    fun getTextAt(position: Int): String? {
        try {
            // Any exception, such as an out-of-range position or a non-array result, is logged and
            // gives null.
            return (LanguageProvider.getLocalized(text) as Array<String>)[position]
        } catch (e: Exception) {
            ThemesLogger.logTagged("Instruction", "Cannot get text of position $position")
        }

        return null
    }

    companion object {

        fun getTypeToken(): Type {
            return InstructionToken().type
        }
    }
}

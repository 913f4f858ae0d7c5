package ru.tortador.lab.huaweithememanager.utils

import java.util.Locale

/**
 * Search matching: the text contains the query, ignoring case and surrounding spaces.
 */
object StringMatcher {

    @JvmStatic
    fun matches(text: String?, query: String?): Boolean {
        if (text == null || query == null) return false
        val q = query.trim().lowercase(Locale.getDefault())
        return q.isEmpty() || text.lowercase(Locale.getDefault()).contains(q)
    }
}

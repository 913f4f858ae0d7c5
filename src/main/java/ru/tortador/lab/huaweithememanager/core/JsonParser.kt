package ru.tortador.lab.huaweithememanager.core

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * The app's one Gson: JSON to objects of the given type and back; null when the JSON doesn't parse.
 */
object JsonParser {

    @JvmField
    val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String? = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? {
        // Null JSON gives null without calling Gson.
        if (json == null) return null
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            null
        }
    }

    /** A JSON array into a list of the type's elements. */
    @JvmStatic
    fun <T> parse(json: String?, type: Type): List<T>? = fromJson<List<T>>(json, type)
}

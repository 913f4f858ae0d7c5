/*
 * Gson model of an icon entry whose fields are all nullable strings except version; the companion
 * returns reflected types for decoding one entry or a list.
 */
package ru.tortador.lab.huaweithememanager.Classes

import java.lang.reflect.Type

open class IconsGson {

    var folder: String? = null
    var subfolder: String? = null
    var title: String? = null
    var link: String? = null
    var white : String? = null
    var black : String? = null
    var colour : String? = null
    var version : String = "0"

    companion object {
        fun getTypeToken(): Type {
            return IconsListToken().type
        }

        fun getSingleTypeToken(): Type {
            return IconsGsonToken().type
        }
    }
}

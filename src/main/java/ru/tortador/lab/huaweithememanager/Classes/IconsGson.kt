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
        fun iconsListType(): Type {
            return IconsListToken().type
        }

        fun iconsGsonType(): Type {
            return IconsGsonToken().type
        }

        @JvmStatic
        fun getTypeToken(): Type = iconsListType()

        @JvmStatic
        fun getSingleTypeToken(): Type = iconsGsonType()
    }
}

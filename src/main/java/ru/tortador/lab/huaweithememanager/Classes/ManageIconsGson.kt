package ru.tortador.lab.huaweithememanager.Classes

import java.lang.reflect.Type

class ManageIconsGson : IconsGson() {

    companion object {

        fun manageIconsListType(): Type {
            return ManageIconsListToken().type
        }

        @JvmStatic
        fun getTypeToken(): Type = manageIconsListType()
    }
}

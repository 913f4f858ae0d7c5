/*
 * IconsGson subtype whose companion returns the List<ManageIconsGson> type for Gson.
 */
package ru.tortador.lab.huaweithememanager.Classes

import java.lang.reflect.Type

class ManageIconsGson : IconsGson() {

    companion object {

        fun getTypeToken(): Type {
            return ManageIconsListToken().type
        }
    }
}

/*
 * Type token capturing List<IconsGson> so Gson keeps the element type.
 */
package ru.tortador.lab.huaweithememanager.Classes

import com.google.gson.reflect.TypeToken

internal class IconsListToken : TypeToken<List<IconsGson>>()

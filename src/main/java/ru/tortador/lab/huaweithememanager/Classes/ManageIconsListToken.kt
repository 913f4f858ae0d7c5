/*
 * Type token capturing List<ManageIconsGson> for decoding lists of that subtype.
 */
package ru.tortador.lab.huaweithememanager.Classes

import com.google.gson.reflect.TypeToken

internal class ManageIconsListToken : TypeToken<List<ManageIconsGson>>()

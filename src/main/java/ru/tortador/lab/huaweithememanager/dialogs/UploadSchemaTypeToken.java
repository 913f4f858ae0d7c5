/*
 * Captures the CreateReleaseDialog.UploadSchema type as a Gson TypeToken.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import com.google.gson.reflect.TypeToken;

final class UploadSchemaTypeToken extends TypeToken<CreateReleaseDialog.UploadSchema> {
}

/*
 * Receives the multi-select spinner's chosen EMUI version strings, stores them joined by the
 * owner's joinTags in the owning CreateReleaseDialog's emuiVersion field, and logs the stored
 * value.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import java.util.List;

import ru.tortador.lab.huaweithememanager.Managers.Dialog.MultiSelectSpinner;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

class EmuiVersionListener implements MultiSelectSpinner.OnMultipleItemsSelectedListener {

    final CreateReleaseDialog owner;

    EmuiVersionListener(CreateReleaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void selectedStrings(List<String> emuiVersionChoice) {
        owner.emuiVersion = owner.joinTags(emuiVersionChoice);
        ThemesLogger.INSTANCE.logTagged(owner.logTag, "emuiVersionChoice: " + owner.emuiVersion);
    }

    /**
     * Index selections are ignored; only the string callback updates the dialog.
     */
    @Override
    public void selectedIndices(List<Integer> indices) {
    }
}

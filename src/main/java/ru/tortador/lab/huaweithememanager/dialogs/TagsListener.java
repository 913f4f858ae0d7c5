/*
 * Receives the multi-select spinner's chosen tag strings, stores them joined by the owner's
 * joinTags in CreateReleaseDialog.tags, and logs the stored value.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import java.util.List;

import ru.tortador.lab.huaweithememanager.Managers.Dialog.MultiSelectSpinner;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

class TagsListener implements MultiSelectSpinner.OnMultipleItemsSelectedListener {

    final CreateReleaseDialog owner;

    TagsListener(CreateReleaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void selectedStrings(List<String> tagsChoice) {
        owner.tags = owner.joinTags(tagsChoice);
        ThemesLogger.INSTANCE.logTagged(owner.logTag, "tagsChoice: " + owner.tags);

    }

    /**
     * Left empty; the dialog uses only the joined strings.
     */
    @Override
    public void selectedIndices(List<Integer> indices) {

    }
}

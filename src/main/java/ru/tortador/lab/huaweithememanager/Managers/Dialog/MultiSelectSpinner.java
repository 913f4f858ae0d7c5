/*
 * Keeps a flag array parallel to the items and shows the checked items as the spinner's one text
 * row. setItems clears every flag, so it must come before either setSelection call. Both
 * setSelection calls and the dialog's OK button rebuild the text through refreshText. performClick
 * edits the flags live while the dialog is open, puts back a snapshot if it is cancelled, and on
 * OK gives the listener the chosen indices, then the chosen strings.
 */
package ru.tortador.lab.huaweithememanager.Managers.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that opens a list of check boxes (or of radio buttons) and shows the chosen items joined by commas.
 * With the "none" option, item 0 means none and excludes the others.
 */
public class MultiSelectSpinner extends Spinner {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        default void selectedStrings(List<String> strings) {
        }
    }

    private String[] items = new String[0];
    /**
     * Always as long as items, since setItems replaces both together; the methods below index one
     * array by the other.
     */
    private boolean[] selection = new boolean[0];
    private String title;
    private boolean multipleSelection = true;
    private boolean noneOption;
    private OnMultipleItemsSelectedListener listener;
    /**
     * After refreshText it holds exactly one string, the joined selection, which the spinner shows
     * as its only row.
     */
    private final ArrayAdapter<String> textAdapter;

    public MultiSelectSpinner(Context context) {
        this(context, null);
    }

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
        textAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(textAdapter);
    }

    public void setItems(String[] items) {
        // The clone means later changes to the caller's array don't change the items shown.
        this.items = items.clone();
        this.selection = new boolean[items.length];
        refreshText();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsMultipleSelection(boolean multiple) {
        this.multipleSelection = multiple;
    }

    public void hasNoneOption(boolean hasNone) {
        this.noneOption = hasNone;
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelection(int[] indices) {
        for (int i = 0; i < selection.length; i++) selection[i] = false;
        for (int index : indices) {
            // Indices out of range are skipped instead of throwing.
            if (index >= 0 && index < selection.length) selection[index] = true;
        }
        refreshText();
    }

    public void setSelection(List<String> chosen) {
        // Matches by string equality, so an item that appears twice in items gets both of its
        // flags set; any flag not named is cleared.
        for (int i = 0; i < items.length; i++) selection[i] = chosen.contains(items[i]);
        refreshText();
    }

    public List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < selection.length; i++) if (selection[i]) indices.add(i);
        return indices;
    }

    public List<String> getSelectedStrings() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < selection.length; i++) if (selection[i]) strings.add(items[i]);
        return strings;
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (title != null) builder.setTitle(title);
        // The multi-choice dialog writes checks straight into the live selection array, so this
        // copy is what cancel returns to.
        boolean[] confirmed = selection.clone();
        if (multipleSelection) {
            builder.setMultiChoiceItems(items, selection, (dialog, which, isChecked) -> {
                onItemChecked(which, isChecked);
                AlertDialog alert = (AlertDialog) dialog;
                // onItemChecked may have cleared other rows under the none rule, and the list view
                // would still show them checked without this pass.
                for (int i = 0; i < selection.length; i++) alert.getListView().setItemChecked(i, selection[i]);
            });
        } else {
            // firstSelected gives -1 when nothing is chosen, so no radio button starts checked.
            builder.setSingleChoiceItems(items, firstSelected(), (dialog, which) -> {
                for (int i = 0; i < selection.length; i++) selection[i] = i == which;
            });
        }
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            refreshText();
            if (listener != null) {
                listener.selectedIndices(getSelectedIndices());
                listener.selectedStrings(getSelectedStrings());
            }
        });
        // The field is replaced by the snapshot; the text is untouched because only OK calls
        // refreshText.
        builder.setOnCancelListener(dialog -> selection = confirmed);
        builder.show();
        return true;
    }

    private int firstSelected() {
        for (int i = 0; i < selection.length; i++) if (selection[i]) return i;
        return -1;
    }

    private void onItemChecked(int which, boolean isChecked) {
        selection[which] = isChecked;
        // Unchecking, or a spinner without the none option, needs no further change.
        if (!noneOption || !isChecked) return;
        if (which == 0) {
            // For example, items None, A, B with A checked: tapping None leaves only None checked.
            for (int i = 1; i < selection.length; i++) selection[i] = false;
        } else {
            selection[0] = false;
        }
    }

    private void refreshText() {
        StringBuilder text = new StringBuilder();
        for (String s : getSelectedStrings()) {
            // The separator goes only between entries, giving "A, B"; with nothing chosen the row
            // is an empty string.
            if (text.length() > 0) text.append(", ");
            text.append(s);
        }
        textAdapter.clear();
        textAdapter.add(text.toString());
        textAdapter.notifyDataSetChanged();
    }
}

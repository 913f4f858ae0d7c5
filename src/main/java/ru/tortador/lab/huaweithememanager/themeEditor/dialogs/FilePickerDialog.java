/*
 * Browses folders from the themes directory that EmuiManager gives. It lists subfolders that are
 * not hidden and files with the hwt extension in any case, and reports the tapped file, or a
 * cancel, through OnFileChosenCallback. onCreateView wires the buttons and the list, then calls
 * showFolder, which rebuilds entries, the matching labels and the adapter together. A tap is
 * looked up in entries by its list position, so both must keep the same order, and a null entry
 * stands for the ".." row. Tapping a file sets chosenFile, deliver passes it on and closes the
 * dialog, and opening any folder clears the choice.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.dialogs.ThemedDialogFragment;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;

/**
 * Picks a theme file (.hwt) from the Huawei Themes folder: folders open, a tapped theme is chosen and
 * "Continue" hands it to the callback (at once with auto continue). Cancelling tells the callback too.
 */
public class FilePickerDialog extends ThemedDialogFragment {

    public static final String THEME_EXTENSION = "hwt";

    /**
     * Optional: deliver and onCancel skip it when null.
     */
    private OnFileChosenCallback fileChosenCallback;
    /**
     * Read in onCreateView for the Continue button's visibility and again on every file tap, so
     * enabling it after the view exists makes taps deliver but leaves Continue shown.
     */
    private boolean autoContinue = false;

    /**
     * Holds the list rows in display order, with null for the ".." row, so a list position is
     * directly an index here.
     */
    private final List<File> entries = new ArrayList<>();
    /**
     * No ".." row is offered in this folder, so tapping cannot lead above it.
     */
    private File startDir;
    private File currentDir;
    /**
     * Null until a theme is tapped and reset by every showFolder; deliver does nothing while it is
     * null.
     */
    private File chosenFile;

    private ListView listView;
    private TextView pathView;
    private TextView emptyView;
    private Button continueButton;

    public FilePickerDialog() {
        // Required empty public constructor
    }

    public void setFileChosenCallback(OnFileChosenCallback fileChosenCallback) {
        this.fileChosenCallback = fileChosenCallback;
    }

    /** A tapped theme is handed over at once, without the Continue button. */
    public void enableAutoContinue() {
        this.autoContinue = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.editor_file_picker_dialog, container, false);
        pathView = v.findViewById(R.id.file_picker_path);
        emptyView = v.findViewById(R.id.file_picker_empty);
        listView = v.findViewById(R.id.file_picker_list);
        continueButton = v.findViewById(R.id.file_picker_continue);
        Button cancelButton = v.findViewById(R.id.file_picker_cancel);

        listView.setOnItemClickListener((parent, view, position, id) -> onEntryClicked(entries.get(position)));
        continueButton.setOnClickListener(view -> deliver());
        cancelButton.setOnClickListener(view -> {
            // Uses cancel rather than dismiss so that onCancel runs and the callback hears
            // onCancelled.
            getDialog().cancel();
        });
        continueButton.setVisibility(autoContinue ? View.GONE : View.VISIBLE);
        continueButton.setEnabled(false);

        // Must come after the views are found, because showFolder writes to pathView,
        // continueButton, listView and emptyView.
        startDir = EmuiManager.getInstance().getThemesDir();
        showFolder(startDir);
        return v;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (fileChosenCallback != null) fileChosenCallback.onCancelled();
    }

    private void onEntryClicked(File entry) {
        if (entry == null) {
            // The ".." row exists only when the folder has a parent and is not startDir, so the
            // parent here is not null.
            showFolder(currentDir.getParentFile());
        } else if (entry.isDirectory()) {
            showFolder(entry);
        } else {
            chosenFile = entry;
            pathView.setText(entry.getName());
            if (autoContinue) deliver();
            else continueButton.setEnabled(true);
        }
    }

    private void deliver() {
        if (chosenFile == null) return;
        if (fileChosenCallback != null) fileChosenCallback.onFileChosen(chosenFile);
        // Uses dismiss, not cancel, so a delivered file is not also reported as cancelled.
        dismiss();
    }

    private void showFolder(File dir) {
        currentDir = dir;
        chosenFile = null;
        continueButton.setEnabled(false);
        pathView.setText(dir.getAbsolutePath());

        entries.clear();
        List<File> found = new ArrayList<>();
        // listFiles gives null for a folder it cannot read; the list then has at most the ".." row
        // and shows the empty text.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isHidden()) continue;
                if (file.isDirectory() || isTheme(file)) found.add(file);
            }
        }
        // Folders come first, then the names sort ignoring case: b.hwt, A/ and a.hwt become A/,
        // a.hwt, b.hwt.
        Collections.sort(found, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        // Above the start folder is out of reach: ".." only below it
        if (!dir.equals(startDir) && dir.getParentFile() != null) entries.add(null);
        entries.addAll(found);

        List<String> names = new ArrayList<>();
        for (File file : entries) {
            names.add(file == null ? ".." : file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, names));
        // Depends on found, not entries, so the empty text shows even when a ".." row is listed.
        emptyView.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static boolean isTheme(File file) {
        return THEME_EXTENSION.equalsIgnoreCase(extensionOf(file));
    }

    /**
     * Returns the text after the last dot, or an empty string when there is none: "pack.old.HWT"
     * gives "HWT", and "name." gives "".
     */
    static String extensionOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Told the chosen theme file, or that the picker was cancelled. Implement either form of onFileChosen:
     * each one hands over to the other.
     */
    public interface OnFileChosenCallback {

        /**
         * Calls the three-argument form with the extension and the absolute file; the two defaults
         * call each other, so at least one must be overridden.
         */
        default void onFileChosen(File file) {
            onFileChosen(file, extensionOf(file), file.getAbsoluteFile());
        }

        default void onFileChosen(File file, String extension, File absolutePath) {
            onFileChosen(file);
        }

        /** The picker was closed without a file; nothing to do unless the caller needs one. */
        default void onCancelled() {
        }
    }
}

// Stand-in for MaterialFilePicker's FilePickerActivity: a ListView of the folder's entries, directories first.
// Tapping a directory opens it (Back goes up again, down to the start folder); tapping a file finishes with
// RESULT_OK and the file's absolute path in RESULT_FILE_PATH. Files are kept only if their name matches the
// filter; directories too when the filter applies to directories; hidden entries only when asked.
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class FilePickerActivity extends Activity implements AdapterView.OnItemClickListener {
    public static final String ARG_START_PATH = "arg_start_path";
    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_FILTER_DIRECTORIES = "arg_filter_directories";
    public static final String ARG_SHOW_HIDDEN = "arg_show_hidden";
    public static final String ARG_TITLE = "arg_title";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private final List<File> entries = new ArrayList<>();
    private ListView list;
    private File startDir;
    private File currentDir;
    private Pattern filter;
    private boolean filterDirectories;
    private boolean showHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String pattern = intent.getStringExtra(ARG_FILTER);
        filter = pattern != null ? Pattern.compile(pattern) : null;
        filterDirectories = intent.getBooleanExtra(ARG_FILTER_DIRECTORIES, false);
        showHidden = intent.getBooleanExtra(ARG_SHOW_HIDDEN, false);
        CharSequence title = intent.getCharSequenceExtra(ARG_TITLE);
        if (title != null) {
            setTitle(title);
        }
        // Only a bare ListView is shown. The library's activity has a toolbar that names the
        // current folder and a fragment for each directory.
        list = new ListView(this);
        list.setOnItemClickListener(this);
        setContentView(list);
        startDir = new File(intent.getStringExtra(ARG_START_PATH));
        show(startDir);
    }

    private void show(File dir) {
        currentDir = dir;
        entries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (accept(file)) {
                    entries.add(file);
                }
            }
        }
        Collections.sort(entries, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        List<String> names = new ArrayList<>();
        for (File file : entries) {
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private boolean accept(File file) {
        if (!showHidden && file.isHidden()) {
            return false;
        }
        if (filter == null || (file.isDirectory() && !filterDirectories)) {
            return true;
        }
        return filter.matcher(file.getName()).matches();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = entries.get(position);
        if (file.isDirectory()) {
            show(file);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getAbsolutePath()));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        File parent = currentDir.getParentFile();
        if (!currentDir.equals(startDir) && parent != null) {
            show(parent);
        } else {
            super.onBackPressed();
        }
    }
}

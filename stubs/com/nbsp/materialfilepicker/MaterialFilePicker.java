// Stand-in for MaterialFilePicker (com.nbsp:library), which is not served here: the same builder, which starts
// the stand-in FilePickerActivity for a result and hands it the options as intent extras.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import java.util.regex.Pattern;

public class MaterialFilePicker {
    private Activity activity;
    private Fragment supportFragment;
    private int requestCode;
    private String path;
    private Pattern filter;
    private boolean filterDirectories;
    private boolean showHidden;
    private CharSequence title;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withSupportFragment(Fragment fragment) {
        this.supportFragment = fragment;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withPath(String path) {
        this.path = path;
        return this;
    }

    public MaterialFilePicker withFilter(Pattern filter) {
        this.filter = filter;
        return this;
    }

    public MaterialFilePicker withFilterDirectories(boolean filterDirectories) {
        this.filterDirectories = filterDirectories;
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean show) {
        this.showHidden = show;
        return this;
    }

    public MaterialFilePicker withTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public void start() {
        Context context = supportFragment != null ? supportFragment.getActivity() : activity;
        if (context == null) {
            throw new RuntimeException("You must pass Activity or Fragment by calling withActivity or "
                    + "withSupportFragment method");
        }
        Intent intent = new Intent(context, FilePickerActivity.class)
                .putExtra(FilePickerActivity.ARG_START_PATH,
                        path != null ? path : Environment.getExternalStorageDirectory().getAbsolutePath())
                .putExtra(FilePickerActivity.ARG_FILTER, filter != null ? filter.pattern() : null)
                .putExtra(FilePickerActivity.ARG_FILTER_DIRECTORIES, filterDirectories)
                .putExtra(FilePickerActivity.ARG_SHOW_HIDDEN, showHidden)
                .putExtra(FilePickerActivity.ARG_TITLE, title);
        if (supportFragment != null) {
            supportFragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

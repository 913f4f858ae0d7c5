/*
 * Collects the metadata for a theme release upload: a chosen file, a title, EMUI versions, tags
 * and, in edit mode, a change log. The two multi-select spinners turn their selected indices into
 * space-separated strings held in the tags and emuiVersion fields. The file picker callback stores
 * selectedFile and prefills the title. On upload, validate() checks the inputs and copies the
 * title into themeName, then buildSchemaJson() packs these fields with account data into an
 * UploadSchema serialized to JSON, which goes with the file path to the Uploader service.
 * setReleaseInfo must run before onCreateView to switch into edit mode, and setUser before the
 * upload click.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseUser;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ru.tortador.lab.huaweithememanager.Classes.User;
import ru.tortador.lab.huaweithememanager.Managers.Dialog.MultiSelectSpinner;
import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.Uploader;
import ru.tortador.lab.huaweithememanager.core.JsonParser;
import ru.tortador.lab.huaweithememanager.utils.AuthUtils;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;
import ru.tortador.lab.huaweithememanager.themeEditor.dialogs.FilePickerDialog;

/**
 * dialog used to gather metadata to be stored on theme server
 */
public class CreateReleaseDialog extends ThemedDialogFragment {

    String logTag = "CreateNewReleaseFDialog";
    private User user;

    private ImageView closeButton;
    private ImageView fileIcon;
    Button fileButton;
    private Button uploadButton;

    private TextInputEditText titleInput, logInput;
    private TextInputLayout titleInputLayout, logInputLayout;
    private TextView emuiTitleView;
    private TextView topTitleView;

    /**
     * Index order matters: populateEditMode selects EMUI versions by position here (0 None, 1
     * EMUI8, 2 EMUI5, 3 EMUI4, 4 EMUI3, 5 Icons), and emuiListener maps selected indices back
     * through this array.
     */
    private String emuiOptions[] = new String[]{"None","EMUI8", "EMUI5", "EMUI4", "EMUI3", "Icons"};
    /**
     * Saved tag strings are matched by exact name against these entries in populateEditMode;
     * "None" is dropped by joinTags.
     */
    private String tagOptions[] = new String[]{"None", "dark", "white", "android", "samsung", "ios", "girls", "boys", "Icons"};

    /**
     * Space-separated strings from the spinner listeners or setReleaseInfo, sent as they are in
     * the schema; emuiVersion stays null until one of those sets it, and validate() rejects that.
     */
    String tags, emuiVersion;
    private String themeName;

    /**
     * Set only by setReleaseInfo; it makes onCreateView prefill the form and is forwarded in the
     * schema.
     */
    private boolean editMode = false;

    /**
     * Null until the picker callback fires; validate() fails without it, and its path is passed to
     * the Uploader service.
     */
    File selectedFile;

    public CreateReleaseDialog() {
        // Required empty public constructor
    }


    /**
     * Switches the dialog to edit mode with an existing release's name and its stored tag and EMUI
     * strings; call it before onCreateView, where editMode is read, and with non-null tags, since
     * populateEditMode splits them.
     */
    public void setReleaseInfo(String releaseName, String tags, String emui){
        this.editMode = true;
        this.themeName = releaseName;
        this.tags = tags;
        this.emuiVersion = emui;
    }

    /**
     * Runs when the picker returns a file: shows its name on the button, keeps it for upload and
     * derives the title from the name.
     */
    private FilePickerDialog.OnFileChosenCallback fileChosenListener =  new FilePickerDialog.OnFileChosenCallback() {
        @Override
        public void onFileChosen(File file, String extension, File absolutePath) {
            ThemesLogger.INSTANCE.logTagged(logTag, "Got callback -> " + file.getPath() + " | fileName:" + file.getName());
            fileButton.setText(file.getName());
            selectedFile = file;
            setTitleFromFileName();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.create_release_dialog, container, false);
        // Outside taps do not discard the partly filled form.
        getDialog().setCanceledOnTouchOutside(false);

        MultiSelectSpinner emuiSpinner = v.findViewById(R.id.create_release_spinner_emui);
        MultiSelectSpinner tagsSpinner = v.findViewById(R.id.create_release_spinner_tags);

        fileButton = v.findViewById(R.id.create_release_file_button);
        closeButton = v.findViewById(R.id.create_release_close);
        uploadButton  = v.findViewById(R.id.create_release_upload);
        titleInputLayout = v.findViewById(R.id.create_release_theme_title_input_layout);
        logInputLayout = v.findViewById(R.id.create_release_theme_log_input_layout);
        titleInput = v.findViewById(R.id.create_release_theme_title_input);
        logInput = v.findViewById(R.id.create_release_theme_log_input);
        emuiTitleView = v.findViewById(R.id.create_release_emui_title);
        fileIcon = v.findViewById(R.id.create_release_file_icon);
        topTitleView = v.findViewById(R.id.create_release_top_title);

        emuiSpinner.setItems(emuiOptions);
        emuiSpinner.setTitle(getString(R.string.create_release_select_emui));
        emuiSpinner.setIsMultipleSelection(true);
        emuiSpinner.hasNoneOption(true);
        // Both spinners start on "None"; this default is applied before the listener is attached.
        emuiSpinner.setSelection(new int[]{0});
        emuiSpinner.setListener(emuiListener);

        tagsSpinner.setItems(tagOptions);
        tagsSpinner.setTitle(getString(R.string.create_release_select_tags));
        tagsSpinner.setIsMultipleSelection(true);
        tagsSpinner.hasNoneOption(true);
        tagsSpinner.setSelection(new int[]{0});
        tagsSpinner.setListener(tagListener);

        // One listener serves all four views and tells them apart by reference; the file button
        // and the icon both open the picker.
        fileButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        uploadButton.setOnClickListener(clickListener);
        fileIcon.setOnClickListener(clickListener);

        // The change log belongs to edits only: it stays hidden here, and populateEditMode shows
        // it.
        logInputLayout.setVisibility(View.GONE);

        if(editMode){
            populateEditMode(emuiSpinner, tagsSpinner, topTitleView);
        }

        return v;
    }

    /**
     * Restores the title and spinners from the saved release. Tags are matched by exact name, so
     * unknown saved tags are ignored, and if none match the tag spinner keeps "None". For example
     * "dark ios " splits into dark and ios, because split drops the trailing empty piece, and both
     * are selected.
     */
    private void populateEditMode(MultiSelectSpinner emuiSpinner, MultiSelectSpinner tagsSpinner, TextView topTitleView){
        topTitleView.setText(getString(R.string.create_release_title_edit_mode) + " " + themeName);

        titleInput.setText(themeName);
        String oldTags[] = this.tags.split("\\s");

        ArrayList<String> newTagsArrayList = new ArrayList<>();
        for(String tag : tagOptions){
            for(String tagOld : oldTags){
                if(tag.equals(tagOld)){
                    newTagsArrayList.add(tag);
                }
            }
        }

        if(!newTagsArrayList.isEmpty()) {
            tagsSpinner.setSelection(newTagsArrayList);
        }

        // A plain EMUI name selects that version and every newer one, e.g. "EMUI4" picks indices
        // 3, 2, 1 (EMUI4, EMUI5, EMUI8), while an "Only" variant selects just one. A joined string
        // such as "EMUI8 Icons " contains a space and is split into names. Anything else,
        // including "EMUINone", falls back to None.
        if(emuiVersion.equals("EMUI3")){
            emuiSpinner.setSelection(new int[]{4, 3, 2, 1});
        }else if(emuiVersion.equals("EMUI3Only")){
            emuiSpinner.setSelection(new int[]{4});
        }else if(emuiVersion.equals("EMUI4")){
            emuiSpinner.setSelection(new int[]{3, 2, 1});
        }else if(emuiVersion.equals("EMUI4Only")){
            emuiSpinner.setSelection(new int[]{3});
        }else if(emuiVersion.equals("EMUI5")){
            emuiSpinner.setSelection(new int[]{2, 1});
        }else if(emuiVersion.equals("EMUI5Only")){
            emuiSpinner.setSelection(new int[]{2});
        }else if(emuiVersion.equals("Icons")){
            emuiSpinner.setSelection(new int[]{5});
        }else if(emuiVersion.contains(" ")){
            emuiSpinner.setSelection(Arrays.asList(emuiVersion.split("\\s")));
        }else{
            emuiSpinner.setSelection(new int[]{0});
        }

        logInputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * On upload, validate() must run first: besides checking inputs, it copies the typed title
     * into themeName, which buildSchemaJson reads.
     */
    View.OnClickListener clickListener = v -> {
        if(v == fileButton || v == fileIcon){
            showFilePicker();
        }else if(v == closeButton){
            dismiss();
        }else if(v == uploadButton){
            boolean isValid = validate();
            ThemesLogger.INSTANCE.logTagged(logTag, "isValid -> " + isValid);

            if(isValid){
                String jsonSchema = buildSchemaJson();
                Intent uploaderIntent = new Intent(getContext(), Uploader.class);
                uploaderIntent.putExtra(Uploader.jsonInfoExtraKey, jsonSchema);
                uploaderIntent.putExtra(Uploader.filePathExtraKey, selectedFile.getPath());
                // The upload runs in the Uploader service, so the dialog shows the success alert
                // and dismisses without waiting for it.
                getContext().startService(uploaderIntent);

                SweetAlertDialog alert = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                alert.setTitleText(getString(R.string.all_good));
                alert.setContentText(getString(R.string.create_release_theme_will_be_uploaded));
                alert.setConfirmText("Ok");
                alert.show();

                dismiss();
            }
        }

    };

    /**
     * Maps the selected indices to names and encodes them. Any selection containing None becomes
     * "EMUINone". A lone EMUI3, EMUI4 or EMUI5, with no other version and no Icons, becomes e.g.
     * "EMUI4Only". Anything else is joined, so EMUI8 plus EMUI5 gives "EMUI8 EMUI5 ", and an empty
     * selection gives "", which validate() rejects. The listener also resets the title colour that
     * validate() may have turned red.
     */
    MultiSelectSpinner.OnMultipleItemsSelectedListener emuiListener = selectedIndicies -> {
        emuiTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.justBlack));

        List<String> emuis = new ArrayList<>();
        for(int index : selectedIndicies){
            emuis.add(emuiOptions[index]);
            ThemesLogger.INSTANCE.logTagged(logTag, "Emui -> " + emuiOptions[index]);
        }
        if(emuis.contains("None")){
            emuiVersion = "EMUINone";
        }else if(emuis.contains("EMUI3") && !emuis.contains("EMUI4") && !emuis.contains("EMUI5") && !emuis.contains("EMUI8") && !emuis.contains("Icons")){
            emuiVersion = "EMUI3Only";
        }else if(emuis.contains("EMUI4") && !emuis.contains("EMUI3") && !emuis.contains("EMUI5") && !emuis.contains("EMUI8") && !emuis.contains("Icons")){
            emuiVersion = "EMUI4Only";
        }else if(emuis.contains("EMUI5") && !emuis.contains("EMUI3") && !emuis.contains("EMUI4") && !emuis.contains("EMUI8") && !emuis.contains("Icons")){
            emuiVersion = "EMUI5Only";
        }else {
            emuiVersion = joinTags(emuis);
        }

        ThemesLogger.INSTANCE.logTagged(logTag, "All Emui -> " + emuiVersion);
    };

    /**
     * Joins the selected tag names; "None" is dropped, so a None-only selection leaves tags empty,
     * which validate() accepts.
     */
    MultiSelectSpinner.OnMultipleItemsSelectedListener tagListener = selectedIndicies -> {
        List<String> tagsArrayList = new ArrayList<>();
        for(int index : selectedIndicies){
            tagsArrayList.add(tagOptions[index]);
            ThemesLogger.INSTANCE.logTagged(logTag, "Tags -> " + tagOptions[index]);
        }

        tags = joinTags(tagsArrayList);
        ThemesLogger.INSTANCE.logTagged(logTag, "Tags String -> " + tags + "%");
    };

    /**
     * Appends each entry except "None", each followed by a space, e.g. [None, dark, ios] gives
     * "dark ios "; the trailing space is kept, and an empty or None-only list gives "".
     */
    String joinTags(List<String> tags){
        StringBuilder builder = new StringBuilder();
        for(int i =0; i < tags.size(); i++){
            String tag = tags.get(i);
            if(!tag.equals("None")){
                builder.append(tag);
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * Builds the upload JSON from the dialog fields, the signed-in account and the optional User.
     * Missing account values become empty strings, and validate() has already made tags,
     * emuiVersion and themeName non-null.
     */
    private String buildSchemaJson(){
        FirebaseUser firebaseUser = AuthUtils.INSTANCE.getUser();

        String userId = "";
        String firebaseUid = "";
        String userName = "";
        String devStatus = "";
        if(firebaseUser != null){
            // The firebaseUid slot is filled with the account's email address.
            firebaseUid = firebaseUser.getEmail();
        }

        if(user != null){
            userId = user.getUser_id();
            userName = user.getUserName();
            devStatus = user.getDev_status();
        }

        String log = logInput.getText().toString();

        if(TextUtils.isEmpty(log)){
            log = "";
        }

        String timeStamp = "";
        try {
            // The creation time uses a 24-hour clock plus an AM/PM marker in the Pacific/Auckland
            // zone; if formatting throws, the timestamp stays empty and the upload goes ahead.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("Pacific/Auckland"));
            String gmtTime = sdf.format(new Date());
            timeStamp = gmtTime;
            ThemesLogger.INSTANCE.logTagged(logTag, "Time of creation is: " + timeStamp);
        }catch (Exception e){
            ThemesLogger.INSTANCE.logTagged(logTag, "Error while getting gmt time: " + e.toString());
        }

        UploadSchema uploadSchema = new UploadSchema();
        uploadSchema.setUserId(userId);
        uploadSchema.setUserName(userName);
        uploadSchema.setDevStatus(devStatus);
        uploadSchema.setFirebaseUid(firebaseUid);
        uploadSchema.setEmui(emuiVersion);
        uploadSchema.setTags(tags);
        uploadSchema.setTitle(themeName);
        uploadSchema.setTimestamp(timeStamp);
        uploadSchema.setEditMode(editMode);
        uploadSchema.setLog(log);

        // A null serialization result becomes an empty string, which is still handed to the
        // Uploader.
        String json = JsonParser.INSTANCE.toJson(uploadSchema);
        if(json != null){
            return json;
        }
        return "";
    }

    /**
     * Runs every check instead of stopping at the first failure, so all error markers appear
     * together; the labels only name the blocks, and nothing breaks out of them.
     */
    private boolean validate(){
        boolean isValid = true;
        title:
        {
            if (TextUtils.isEmpty(titleInput.getText())) {
                titleInputLayout.setError(getString(R.string.cant_be_empty));
                isValid = false;
            } else {
                // Side effect: the typed title, possibly prefilled from the file name, becomes the
                // release name used in the schema.
                themeName = titleInput.getText().toString();
                titleInputLayout.setError(null);
            }
        }

        tags:
        {
            // Tags are optional; null becomes "" so the schema never carries a null tag string.
            if(TextUtils.isEmpty(tags)){
                tags = "";
            }
        }

        emui:
        {
            // An EMUI selection is required; the section title turns red until one is made, and
            // emuiListener turns it black again.
            if(TextUtils.isEmpty(emuiVersion)){
                isValid = false;
                emuiTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.error_match_input_layout));
            }else{
                emuiTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.justBlack));
            }
        }

        fileSelect:
        {
            // A missing file blocks the upload but shows no error marker.
            if(selectedFile == null){
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Shows the picker through the child fragment manager; its callback writes into this dialog's
     * fields.
     */
    private void showFilePicker(){
        FilePickerDialog filePicker = new FilePickerDialog();
        filePicker.setFileChosenCallback(fileChosenListener);
        filePicker.enableAutoContinue();
        filePicker.show(getChildFragmentManager(), "FilePickerDialog");
    }

    /********************************************************************************************************************************
     *
     * HELPER FUNCTION
     *
     ********************************************************************************************************************************/

    final void setTitleFromFileName(){
        // Strips the ".hwt" extension to prefill the title, e.g. "Dark.hwt" gives "Dark". A name
        // with no dot, or only a leading one, sets an empty title. If a dotted name lacks ".hwt",
        // lastIndexOf returns -1, substring throws, and the catch leaves the title as it was.
        try {
            String fileName = selectedFile.getName();
            String themeTitle = "";

            if(fileName.indexOf(".") > 0) {
               themeTitle = fileName.substring(0, fileName.lastIndexOf(".hwt"));
            }
            titleInput.setText(themeTitle);
        }catch (Exception e){
            ThemesLogger.INSTANCE.logTagged(logTag, "Error while omitting extension");
        }
    }

    /**
     * Supplies the id, name and developer status copied into the schema; without it those fields
     * are sent empty.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Holder of the upload metadata; buildSchemaJson sets every field and serializes it through
     * JsonParser.
     */
    public static class UploadSchema{
        private String userId;
        private String userName;
        private String devStatus;
        private String firebaseUid;
        private String emui;
        private String tags;
        private String title;
        private String timestamp;
        private String log;
        private boolean editMode = false;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getDevStatus() {
            return devStatus;
        }

        public void setDevStatus(String devStatus) {
            this.devStatus = devStatus;
        }

        public String getFirebaseUid() {
            return firebaseUid;
        }

        public void setFirebaseUid(String firebaseUid) {
            this.firebaseUid = firebaseUid;
        }

        public String getEmui() {
            return emui;
        }

        public void setEmui(String emui) {
            this.emui = emui;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public boolean isEditMode() {
            return editMode;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        public String getLog() {
            return log;
        }

        public void setLog(String log) {
            this.log = log;
        }

        public static Type getTypeToken(){
            return new UploadSchemaTypeToken().getType();
        }
    }
}

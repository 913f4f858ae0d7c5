/*
 * Builds an installable theme archive on a worker thread and reports how the run ended through
 * LiveData. The Factory carries the application, a type key, a ThemeArchiver and an untyped
 * payload into the constructor. The constructor picks one of four runnables by that key and starts
 * it on a new Thread at once. Each runnable turns the working directory into a temporary archive,
 * extracts one or more packages into temp folders, and writes generated theme.xml colour tables or
 * bitmaps into them. It then repacks them, adds a description with the title and renames the
 * archive last. Each runnable posts doneStatus or errorStatus and clears the temp directory
 * whether it succeeds or fails.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.MutableLiveData;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.ArrayMap;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemeColorEntry;
import ru.tortador.lab.huaweithememanager.Classes.ThemeItem;
import ru.tortador.lab.huaweithememanager.Network.NetworkUtils;
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls;
import ru.tortador.lab.huaweithememanager.utils.BitmapUtil;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;
import ru.tortador.lab.huaweithememanager.core.JsonParser;
import ru.tortador.lab.huaweithememanager.themeEditor.packaging.ThemeArchiver;
import ru.tortador.lab.huaweithememanager.themeEditor.fragments.BaseColourFragment;

public class ThemeEditorViewModel extends AndroidViewModel {

    /**
     * Log tag shared by every runnable, so all steps of one run appear under the same tag.
     */
    private String tag = "ThemeEditorViewModel";

    /**
     * Posted to statusData when a runnable reaches its final step; observers compare the received
     * string against this field.
     */
    public static String doneStatus = "STATUS_DONE";
    /**
     * Posted to statusData when any exception escapes a runnable's try block, whichever step threw
     * it.
     */
    public static String errorStatus = "STATUS_ERROR";
    /**
     * Written only with postValue, because the runnables run off the main thread where setValue is
     * not allowed; each run posts one of the two status strings.
     */
    private MutableLiveData<String> statusData = new MutableLiveData<>();

    /**
     * Performs every zip, extraction, XML, bitmap and rename step; the worker thread reads it
     * after the constructor has assigned it.
     */
    private ThemeArchiver fileHelper;
    /**
     * The layout depends on the type key. The WhatsApp and universal runnables read indexes 0 and
     * 1 directly, while the dialpad and SMS runnables use the BaseColourFragment index constants.
     * A wrongly typed element throws ClassCastException inside the try block and ends as
     * errorStatus.
     */
    private Object[] payload;
    /**
     * Maps each accepted type key to the runnable that builds that kind of theme.
     */
    private ArrayMap<String, Runnable> runnables;

    /**
     * The runnable fields are instance initializers, so they already hold their lambdas when this
     * body runs and can be put into the map.
     */
    public ThemeEditorViewModel(Factory builder) {
        super(builder.application);
        fileHelper = builder.fileHelper;
        payload = builder.payload;

        runnables = new ArrayMap<>();
        runnables.put("APP_WHATSAPP", whatsappRunnable);
        runnables.put("DIALPAD", dialpadRunnable);
        runnables.put("SMS", smsRunnable);
        runnables.put("UNIVERSAL_BG", universalRunnable);

        // An unknown type makes get return null; a Thread with a null target does nothing when
        // run, so no status is ever posted in that case.
        Runnable runnable = runnables.get(builder.type);
        // The work starts inside the constructor, so creating the view model through the Factory
        // is what starts the build; the thread reference is not kept.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Exposes statusData as read-only LiveData, so only this class can post statuses.
     */
    public LiveData<String> getStatus() {
        return statusData;
    }

    /**
     * Builds the WhatsApp theme from a ready-made String-to-String colour table instead of
     * ThemeItem objects; unlike the dialpad and SMS paths, it reads the payload only after
     * extraction.
     */
    private Runnable whatsappRunnable = () -> {
            ThemesLogger.INSTANCE.logTagged(tag, "Started running app_whatsapp_runnable");
            File tempZip;
            File between;
            try {
//                Started copying to Temp file
                ThemesLogger.INSTANCE.logTagged(tag, "Started copying to Temp file");
                // tempZip is the archive that later receives the repacked folder and the
                // description, and is renamed last.
                tempZip = fileHelper.toZipFile(fileHelper.getWorkingDir());

//                Extracting from zip
                ThemesLogger.INSTANCE.logTagged(tag, "Extracting from zip");
                // Extracts the WhatsApp package into its own folder, named after the package plus
                // "_temp"; everything generated below is written into that folder.
                between = fileHelper.getZipContent(fileHelper.getWorkingDir(), ThemeArchiver.WHATSAPP_PACKAGE, ThemeArchiver.WHATSAPP_PACKAGE + "_temp", true);

//                Creating theme.xml
                ThemesLogger.INSTANCE.logTagged(tag, "Creating theme.xml");
                File file = new File(between, ThemeArchiver.THEME_XML_NAME);
                // createNewFile returns false without error if the file already exists; writeText
                // below fills it either way.
                file.createNewFile();

                ThemesLogger.INSTANCE.logTagged(tag, "Getting payload");
                final String title = (String) payload[0];
                // The generic cast is unchecked at runtime, so a table with other value types
                // fails only when toColorXml uses its entries.
                Hashtable<String, String> r_table = (Hashtable<String, String>) payload[1];

                ThemesLogger.INSTANCE.logTagged(tag, "createXmlFromTable");
                final String r_xml = fileHelper.toColorXml(r_table);

                // Write data to theme.xml
                ThemesLogger.INSTANCE.logTagged(tag, "writeDataToFile");
                fileHelper.writeText(file, r_xml);

                // Pack temp folder to hwt
                ThemesLogger.INSTANCE.logTagged(tag, "packFolderToZip");
                // Repacking must come before writeDescription and the rename, since both act on
                // tempZip, which only holds the new content after this step.
                fileHelper.repackTheme(between, tempZip, ThemeArchiver.WHATSAPP_PACKAGE, true);

                // Add description to hwt
                ThemesLogger.INSTANCE.logTagged(tag, "addDescriptionToHwt");
                fileHelper.writeDescription(tempZip, title);

                // now hwt so it can be installed
                ThemesLogger.INSTANCE.logTagged(tag, "changeExtentionToHwt");
                // Stays last because a java.io.File keeps its old path after a rename, so tempZip
                // must not be used once the file has been renamed.
                fileHelper.renameWithSuffix(tempZip, title);

                ThemesLogger.INSTANCE.logTagged(tag, "Done");
                statusData.postValue(doneStatus);
            } catch (Exception e) {
                ThemesLogger.INSTANCE.logTagged(tag, "Error in app_whatsapp_runnable, cause: " + e.toString());
                statusData.postValue(errorStatus);
            } finally {
                // Runs after the done or error post, so the temp folders are removed on both
                // paths.
                fileHelper.clearTempDir();
            }

    };
    /**
     * Builds the contacts dialpad theme from ThemeItem entries. Colour items go into root or
     * framework tables, image items become solid bitmaps, and number-pad foregrounds are
     * downloaded and tinted.
     */
    private Runnable dialpadRunnable = () -> {
        ThemesLogger.INSTANCE.logTagged(tag, "Started running dialpad_runnable");
        File tempZip;
        File between;
        try {
                ThemesLogger.INSTANCE.logTagged(tag, "Getting payload");
                // The payload is read before any file work, so a malformed payload fails before a
                // temporary archive is made.
                final String title = (String) payload[BaseColourFragment.PAYLOAD_TITLE];
                final List<ThemeItem> dialPadData = (List<ThemeItem>) payload[BaseColourFragment.PAYLOAD_ITEMS];

                // Started copying to Temp file
                ThemesLogger.INSTANCE.logTagged(tag, "Started copying to Temp file");
                tempZip = fileHelper.toZipFile(fileHelper.getWorkingDir());

                // Extracting from zip
                ThemesLogger.INSTANCE.logTagged(tag, "Extracting from zip");
                between = fileHelper.getZipContent(fileHelper.getWorkingDir(), ThemeArchiver.CONTACTS_PACKAGE, ThemeArchiver.CONTACTS_PACKAGE + "_temp", true);


                ThemesLogger.INSTANCE.logTagged(tag, "Preparing data set");
                // r_table feeds the root theme.xml and fk_table the framework one. Hashtable
                // rejects null keys and values, so a null file name throws and ends as
                // errorStatus. A duplicate key keeps the value from the later item.
                Hashtable<String, ThemeColorEntry> r_table = new Hashtable<>();
                Hashtable<String, ThemeColorEntry> fk_table = new Hashtable<>();

                for (int i = 0; i < dialPadData.size(); i++) {
                    ThemeItem item = dialPadData.get(i);
                    int type = item.getType();
                    // The entry is built for every item, but only the colour branch stores it; the
                    // colour is turned into a hex string for the XML.
                    ThemeColorEntry entry = new ThemeColorEntry(type, BitmapUtil.toHexColor(item.getColor()));

                    if (type == ThemeItem.TYPE_COLOR) {
                        for (String key : item.getFiles()) {
                            // A colour item whose folder is neither root nor framework adds
                            // nothing to either table.
                            if (item.getFolder().equals(ThemeItem.DIR_ROOT)) {
                                r_table.put(key, entry);
                            } else if (item.getFolder().equals(ThemeItem.DIR_FRAMEWORK)) {
                                fk_table.put(key, entry);
                            }
                        }
                    } else if (type == ThemeItem.TYPE_IMAGE) {
                        String[] names = item.getFiles();
                        int color = item.getColor();
                        // The image goes into the item's own subfolder of the extracted package;
                        // mkdirs has no effect if the folder already exists.
                        File transparent = new File(between + "/" + item.getFolder());
                        transparent.mkdirs();
//                        Create solid colour bitmap images with needed names, because image itself and theirs color is the same
                        for (String name : names) {
                            File targetFile = new File(transparent, name);
                            // The stream is opened before the name is checked, so a name that
                            // matches neither known file is written as an empty file.
                            FileOutputStream outputStream = new FileOutputStream(targetFile);
//                            Check for an exact image file name, you may add more if needed
                            Bitmap bitmap = null;
                            if (name.equals("contact_dialpad.9.png")) {
                                // Each known file name has its own fixed bitmap size, and both are
                                // filled with the single colour of the item.
                                bitmap = fileHelper.createSolidBitmap(1081, 935, color);
                            } else if (name.equals("background_emui.9.png")) {
                                bitmap = fileHelper.createSolidBitmap(720, 1266, color);
                            }
                            if (bitmap != null) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                outputStream.flush();
                                // Recycling right after compress frees the pixels, since each
                                // bitmap is written to exactly one file.
                                bitmap.recycle();
                            }
                            outputStream.close();

                        }

                    } else if (type == ThemeItem.TYPE_NUMPAD_FOREGROUND) {
//                    this chunk of code will tint number pad foregrounds over network
                        ThemesLogger.INSTANCE.logTagged(tag, "Staring colouring the number pad foreground");
                        // Each foreground name is fetched from a fixed path under
                        // ThemeUrls.baseUrl, tinted with the item's colour and saved under the
                        // same name in the item's folder.
                        final String[] foregrounds = item.getFiles();
                        final int color = item.getColor();

                        for (String name : foregrounds) {
                            ThemesLogger.INSTANCE.logTagged(tag, name + " Preparing...");
                            Bitmap numPadFgBitmap;
                            try {
                                InputStream in = new URL(ThemeUrls.baseUrl + "THEMES_EMUI/Editor/Dialpad/numPad/eng/" + name).openConnection()
                                        .getInputStream();
                                numPadFgBitmap = BitmapFactory.decodeStream(in);
                                in.close();

                                ThemesLogger.INSTANCE.logTagged(tag, name + " Got Bitmap over net...");
                                Bitmap tintedBitmap = BitmapUtil.tint(numPadFgBitmap, color);

                                File targetDirectory = new File(between + "/" + item.getFolder());
                                targetDirectory.mkdirs();
                                File targetFile = new File(targetDirectory, name);
                                FileOutputStream outputStream = new FileOutputStream(targetFile);
                                tintedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                                outputStream.flush();
                                outputStream.close();

                                tintedBitmap.recycle();

                                ThemesLogger.INSTANCE.logTagged(tag, name + " Saved!");
                            } catch (IOException e) {
                                ThemesLogger.INSTANCE.logTagged(tag, "Error while getting a bitmap over network, cause: " + e.toString());
                            }
                        }
                        ThemesLogger.INSTANCE.logTagged(tag, "All number pads foreground is coloured and saved");
                    }
                }

                // These three keys are written after the loop, so they replace any item values for
                // the same keys with a fully transparent colour.
                ThemeColorEntry fgEntry = new ThemeColorEntry(ThemeItem.TYPE_COLOR, "#00000000");
                ThemeColorEntry colorEntry = new ThemeColorEntry(ThemeItem.TYPE_COLOR, "#00000000");
                ThemeColorEntry colorEntry1 = new ThemeColorEntry(ThemeItem.TYPE_COLOR, "#00000000");
                r_table.put("contact_serachlayout_background", fgEntry);
                r_table.put("searchLayout_background_color", colorEntry);
                r_table.put("background_change", colorEntry1);

                final String r_xml = fileHelper.toResourceXml(r_table);
                // The framework XML is built and written even when fk_table is empty.
                final String fw_xml = fileHelper.toResourceXml(fk_table);

                // Creating theme.xml
                ThemesLogger.INSTANCE.logTagged(tag, "Creating root theme.xml");
                File file = new File(between, ThemeArchiver.THEME_XML_NAME);
                file.createNewFile();

                // Creating framework theme.xml
                ThemesLogger.INSTANCE.logTagged(tag, "Creating framework theme.xml");
                // The framework folder is created unconditionally, so the repacked package always
                // contains a framework theme.xml.
                File xDir = new File(between + "/" + ThemeItem.DIR_FRAMEWORK);
                xDir.mkdirs();
                File xFile = new File(xDir, ThemeArchiver.THEME_XML_NAME);
                xFile.createNewFile();

                // Write data to theme.xml
                ThemesLogger.INSTANCE.logTagged(tag, "writeDataToFile");
                fileHelper.writeText(file, r_xml);
                fileHelper.writeText(xFile, fw_xml);

                // Pack temp folder to hwt
                ThemesLogger.INSTANCE.logTagged(tag, "packFolderToZip");
                // The archive is repacked under the contacts package name, matching the folder
                // extracted above.
                fileHelper.repackTheme(between, tempZip, ThemeArchiver.CONTACTS_PACKAGE, true);

                // Add description to hwt
                ThemesLogger.INSTANCE.logTagged(tag, "addDescriptionToHwt");
                fileHelper.writeDescription(tempZip, title);

                // now hwt so it can be installed
                ThemesLogger.INSTANCE.logTagged(tag, "changeExtentionToHwt");
                fileHelper.renameWithSuffix(tempZip, title);

            ThemesLogger.INSTANCE.logTagged(tag, "Done");
            statusData.postValue(doneStatus);
        } catch (Exception e) {
            ThemesLogger.INSTANCE.logTagged(tag, "Error in dialpad_runnable, cause: " + e.toString());
            statusData.postValue(errorStatus);
        } finally {
            fileHelper.clearTempDir();
        }

    };
    /**
     * Builds the messaging theme. It follows the dialpad path but also accepts TYPE_COLOR_ALT
     * colour items and has no number-pad branch.
     */
    private Runnable smsRunnable = () -> {
        ThemesLogger.INSTANCE.logTagged(tag, "Started running sms_runnable");
        File tempZip;
        File between;
        try {
            ThemesLogger.INSTANCE.logTagged(tag, "Getting payload");
            final String title = (String) payload[BaseColourFragment.PAYLOAD_TITLE];
            final List<ThemeItem> smsData = (List<ThemeItem>) payload[BaseColourFragment.PAYLOAD_ITEMS];

            ThemesLogger.INSTANCE.logTagged(tag, "Started copying to Temp file");
            tempZip = fileHelper.toZipFile(fileHelper.getWorkingDir());

                // Extracting from zip
                ThemesLogger.INSTANCE.logTagged(tag, "Extracting from zip");
                between = fileHelper.getZipContent(fileHelper.getWorkingDir(), ThemeArchiver.MMS_PACKAGE, ThemeArchiver.MMS_PACKAGE + "_temp", true);

                ThemesLogger.INSTANCE.logTagged(tag, "Preparing data set");
                Hashtable<String, ThemeColorEntry> r_table = new Hashtable<>();
                Hashtable<String, ThemeColorEntry> fk_table = new Hashtable<>();

                // A synthetic image item with colour 0 is appended, so a fully transparent
                // line_split_bottom image is always generated. This changes the caller's list, and
                // an unmodifiable list throws here, which ends as errorStatus.
                ThemeItem item = new ThemeItem();
                item.setColor(0);
                item.setFolder(ThemeItem.DIR_BACKGROUND);
                item.setFiles(new String[]{ "line_split_bottom_emui.9.png" });
                item.setType(ThemeItem.TYPE_IMAGE);
                item.setName("transparentLineSmsToolbar");
                smsData.add(item); //manually put item into list

                for (int i = 0; i < smsData.size(); i++) {
                     // Reuses the item variable for the loop; the synthetic item is processed
                     // last, as the final element.
                     item = smsData.get(i);
                    int type = item.getType();
                    // The entry keeps the item's own type, so TYPE_COLOR_ALT items are stored with
                    // that type rather than TYPE_COLOR.
                    ThemeColorEntry entry = new ThemeColorEntry(type, BitmapUtil.toHexColor(item.getColor()));

                    if (type == ThemeItem.TYPE_COLOR || type == ThemeItem.TYPE_COLOR_ALT) {
                        for (String key : item.getFiles()) {
                            if (item.getFolder().equals(ThemeItem.DIR_ROOT)) {
                                r_table.put(key, entry);
                            } else if (item.getFolder().equals(ThemeItem.DIR_FRAMEWORK)) {
                                fk_table.put(key, entry);
                            }
                        }
                    } else if (type == ThemeItem.TYPE_IMAGE){
                        String[] names = item.getFiles();
                        int color = item.getColor();
                        File transparent = new File(between + "/" + item.getFolder());
                        transparent.mkdirs();
//                        Create solid colour bitmap images with needed names, because image itself and theirs colour is the same
                        for (String name : names) {
                            File targetFile = new File(transparent, name);
                            // As in the dialpad path, a name that matches neither known file is
                            // written as an empty file.
                            FileOutputStream outputStream = new FileOutputStream(targetFile);
//                            Check for an exact image file name, you may add more if needed
                            Bitmap bitmap = null;
                            if (name.equals("background_emui.9.png")) {
                                bitmap = fileHelper.createSolidBitmap(720, 1266, color);
                            } else if (name.equals("line_split_bottom_emui.9.png")) {
                                // The split line gets a small fixed size; with colour 0 it is a
                                // transparent image.
                                bitmap = fileHelper.createSolidBitmap(75, 75, color);
                            }
                            if (bitmap != null) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                outputStream.flush();
                                bitmap.recycle();
                            }
                            outputStream.close();

                        }

                    }


                }

                // These four fixed keys are put after the loop, so they replace any values that
                // items set for the same keys.
                ThemeColorEntry fgEntry = new ThemeColorEntry(ThemeItem.TYPE_COLOR, "#00000000");
                ThemeColorEntry colorEntry = new ThemeColorEntry(ThemeItem.TYPE_COLOR, "#000000");
                ThemeColorEntry colorEntry1 = new ThemeColorEntry(ThemeItem.TYPE_COLOR, "#000000");
                ThemeColorEntry colorEntry2 = new ThemeColorEntry(ThemeItem.TYPE_COLOR, "#00fafafa");
                r_table.put("attach_panel_item_color", fgEntry);
                r_table.put("mediapicker_view_background", colorEntry);
                r_table.put("gallery_image_album_default_background", colorEntry1);
                r_table.put("mms_search_header_view_bg_color", colorEntry2);

                final String r_xml = fileHelper.toResourceXml(r_table);
                final String fw_xml = fileHelper.toResourceXml(fk_table);

                // Creating theme.xml
                ThemesLogger.INSTANCE.logTagged(tag, "Creating root theme.xml");
                File file = new File(between, ThemeArchiver.THEME_XML_NAME);
                file.createNewFile();

                // Creating framework theme.xml
                ThemesLogger.INSTANCE.logTagged(tag, "Creating framework theme.xml");
                File xDir = new File(between + "/" + ThemeItem.DIR_FRAMEWORK);
                xDir.mkdirs();
                File xFile = new File(xDir, ThemeArchiver.THEME_XML_NAME);
                xFile.createNewFile();

                // Write data to theme.xml
                ThemesLogger.INSTANCE.logTagged(tag, "writeDataToFile");
                fileHelper.writeText(file, r_xml);
                fileHelper.writeText(xFile, fw_xml);

                // Pack temp folder to hwt
                ThemesLogger.INSTANCE.logTagged(tag, "packFolderToZip");
                fileHelper.repackTheme(between, tempZip, ThemeArchiver.MMS_PACKAGE, true);

                // Add description to hwt
                ThemesLogger.INSTANCE.logTagged(tag, "addDescriptionToHwt");
                fileHelper.writeDescription(tempZip, title);

                // now hwt so it can be installed
                ThemesLogger.INSTANCE.logTagged(tag, "changeExtentionToHwt");
                fileHelper.renameWithSuffix(tempZip, title);

            ThemesLogger.INSTANCE.logTagged(tag, "Done");
            statusData.postValue(doneStatus);
        } catch (Exception e) {
            ThemesLogger.INSTANCE.logTagged(tag, "Error in sms_runnable, cause: " + e.toString());
            statusData.postValue(errorStatus);
        } finally {
            fileHelper.clearTempDir();
        }
    };
    /**
     * Applies one solid background to every package named in a remote JSON list. All packages are
     * repacked into a single archive, which gets the description and rename once at the end.
     */
    private Runnable universalRunnable = () -> {
        File tempZip;
        try {
            // The payload holds the title and a boxed int colour; a null colour throws during
            // unboxing and ends as errorStatus.
            final String title = (String) payload[0];
            final int bgColor = (Integer) payload[1];

//            Url to JSON
            String fString = NetworkUtils.getString(ThemeUrls.baseUrl + "THEMES_EMUI/Production-v60/UniversalBg-Config.json");

//            Get data set from it
            Type arrayStringListType = new TypeToken<ArrayList<String>>(){}.getType();
            // The list must be a JSON array of package name strings; a null result is turned into
            // an IOException, so no archive work starts without a list.
            ArrayList<String> packages = JsonParser.fromJson(fString, arrayStringListType);
            if (packages == null) throw new IOException("No package list, got: " + fString);

            ThemesLogger.INSTANCE.logTagged(tag, "Started copying to Temp file");
            tempZip = fileHelper.toZipFile(fileHelper.getWorkingDir());

            // One bitmap is created once and reused for every package, so it must not be recycled
            // inside the loop.
            Bitmap bitmap = fileHelper.createSolidBitmap(720, 1266, bgColor);

//            Process every package
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    String pkg = packages.get(i);
                    // Extracting the package from zip
                    ThemesLogger.INSTANCE.logTagged(tag, "Extracting " + pkg + " from zip");
                    // Each package is extracted to its own "_temp" folder and repacked into the
                    // same tempZip, in the order of the list. An empty list writes no package but
                    // still ends as done.
                    File between = fileHelper.getZipContent(fileHelper.getWorkingDir(), pkg, pkg + "_temp", true);
                    File transparent = new File(between + "/" + ThemeItem.DIR_BACKGROUND);
                    transparent.mkdirs();
//                        Write the background bitmap with needed name
                    File targetFile = new File(transparent, "background_emui.9.png");
                    FileOutputStream outputStream = new FileOutputStream(targetFile);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    }

                    // Pack temp folder to hwt
                    ThemesLogger.INSTANCE.logTagged(tag, "packFolderToZip");
                    fileHelper.repackTheme(between, tempZip, pkg, true);
                }
            }
            // Recycling happens only after every package has been written from the shared bitmap.
            if (bitmap != null) bitmap.recycle();


                // Add description to hwt
                ThemesLogger.INSTANCE.logTagged(tag, "addDescriptionToHwt");
                fileHelper.writeDescription(tempZip, title);

                // now hwt so it can be installed
                ThemesLogger.INSTANCE.logTagged(tag, "changeExtentionToHwt");
                fileHelper.renameWithSuffix(tempZip, title);

            ThemesLogger.INSTANCE.logTagged(tag, "Done");
            statusData.postValue(doneStatus);
        } catch (Exception e) {
            ThemesLogger.INSTANCE.logTagged(tag, "Error in universal_runnable, cause: " + e.toString());
            statusData.postValue(errorStatus);
        } finally {
            fileHelper.clearTempDir();
        }

    };

    /**
     * Holds the constructor arguments, because ViewModelProvider creates view models only through
     * a factory; create is called only when the store has no instance for the key.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final Application application;
        private String type;
        private ThemeArchiver fileHelper;
        private Object[] payload;

        public Factory(Application application, String type, ThemeArchiver fileHelper, Object[] payload) {
            this.application = application;
            this.type = type;
            this.fileHelper = fileHelper;
            this.payload = payload;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored and a ThemeEditorViewModel is always returned; passing this
            // lets the constructor read the factory's private fields directly.
            return (T) new ThemeEditorViewModel(this);
        }
    }

}

/*
 * Downloads a settings icon style, merges it into a copy of the user's theme and saves the result
 * in the themes folder, all on a background thread. The style archive is a zip of module zips.
 * Each module is unpacked into a folder named after the last dot-separated part of its entry name,
 * and the icons map links those folder names back to entry names. When includeThemes is set, the
 * theme's own module entries are first unpacked into the same folder names, so style files overlay
 * them. Each merged folder is packed again and written into temp.zip, which gets a new
 * description.xml and is moved to the themes folder.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.zeroturnaround.zip.ZipUtil;

import ru.tortador.lab.huaweithememanager.Network.ThemeUrls;
import ru.tortador.lab.huaweithememanager.settings.CachePaths;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;

public class SettingIconModel extends AndroidViewModel {

    /**
     * Receives DONE on success or the exception message on failure, posted from the worker thread.
     */
    private MutableLiveData<String> statusMessage = new MutableLiveData<>();
    private MutableLiveData<String> progressMessage = new MutableLiveData<>();
    private String styleId, themeTitle, themePath;
    /**
     * When false, each module entry in the theme is replaced by the style files alone rather than
     * merged with them.
     */
    private boolean includeThemes = false;

    private SettingIconModel(Application application, String themePath, String title, String styleId, boolean includeThemes) {
        super(application);
        this.themeTitle = title;
        this.styleId = styleId;
        this.includeThemes = includeThemes;
        this.themePath = themePath;
        startProcessing();
    }

    private void startProcessing() {
        new Thread(() -> {
            // Declared outside the try so the finally block can delete them; they stay null if the
            // failure comes before they are set.
            File themeDir = null;
            File theme = null;
            try {
                themeDir = new File(CachePaths.INSTANCE.getSettingsIconsPath());
                themeDir.mkdirs();

                // downloadStyle writes newStyle.zip into themeDir; it is deleted as soon as it is
                // unpacked.
                File settingStyle = downloadStyle(themeDir);
                File output = new File(themeDir, "netZipOutput");
                if (EmuiManager.getInstance().supportsCharsetUnzip())
                    ZipUtil.unpack(settingStyle, output, Charset.forName("CP866"));
                else
                    ZipUtil.unpack(settingStyle, output);
                settingStyle.delete();

                // entry name -> its extension, used as the folder name
                Map<String, String> icons = new HashMap<>();
                // The array is fixed before the loop, so folders created inside it are not
                // visited.
                File[] moduleZips = output.listFiles();
                for (int i = 0; i < moduleZips.length; i++) {
                    String key = moduleZips[i].getName();
                    // Example: com.android.settings gives settings; a name without a dot gives
                    // lastIndexOf -1, so the whole name is kept.
                    String value = moduleZips[i].getName().substring(moduleZips[i].getName().lastIndexOf(".") + 1);
                    icons.put(key, value);
                    File t = new File(output, value);
                    if (EmuiManager.getInstance().supportsCharsetUnzip())
                        ZipUtil.unpack(moduleZips[i], t, Charset.forName("CP866"));
                    else
                        ZipUtil.unpack(moduleZips[i], t);
                    // Only the folders remain in output, which the copy step below relies on.
                    moduleZips[i].delete();
                }

                File workTheme = new File(themePath);
                theme = new File(workTheme.getParent(), "temp.zip");
                theme.createNewFile();
                // temp.zip is a copy of the chosen theme; the source is only read.
                copyStream(new FileInputStream(workTheme), new FileOutputStream(theme));

                File themesOutput = new File(themeDir, "themeZipOutput");
                themesOutput.mkdirs();

                for (String zipName : icons.keySet()) {
                    if (includeThemes) {
                        String folderName = icons.get(zipName);
                        File e = new File(themesOutput, folderName + ".zip");
                        File t = new File(themesOutput, folderName);
                        // An entry missing from the theme leaves e absent, so nothing is unpacked
                        // for that module.
                        ZipUtil.unpackEntry(workTheme, zipName, e);
                        if (e.exists())
                            if (EmuiManager.getInstance().supportsCharsetUnzip())
                                ZipUtil.unpack(e, t, Charset.forName("CP866"));
                            else
                                ZipUtil.unpack(e, t);
                        e.delete();
                    }
                }

                // copyRecursive places each output folder under themesOutput with the same name,
                // overwriting theme files at the same path with style files.
                for (File zipDir : output.listFiles()) {
                    copyRecursive(zipDir.getAbsolutePath(), themesOutput.getAbsolutePath());
                }

                // The listing is taken before the loop, so packed files written into themesOutput
                // are not visited. Two entry names with the same last part share a folder, and
                // findKeyByValue returns only one of them.
                for (File dir : themesOutput.listFiles()) {
                    String key = findKeyByValue(icons, dir.getName());

                    File themeFile = new File(themesOutput, key);
                    ZipUtil.pack(dir, themeFile);
                    try {
                        // addEntry creates the entry when the theme lacks it; any exception it
                        // throws is ignored, and replaceEntry then sets the content either way.
                        ZipUtil.addEntry(theme, key, themeFile);
                    } catch (Exception ignored) {
                    }
                    ZipUtil.replaceEntry(theme, key, themeFile);
                    deleteRecursive(dir);
                }

                ZipUtil.replaceEntry(theme, "description.xml", buildDescription());
                // Example: a title of Blue gives Blue-CST.hwt in the themes folder.
                File hwt = new File(EmuiManager.getInstance().getThemesDir(), themeTitle + "-CST.hwt");
                // the themes folder may be on another volume than the chosen theme: then the theme is copied there
                if (!theme.renameTo(hwt)) copyFile(theme, hwt);
                statusMessage.postValue("DONE");

            } catch (Exception e) {
                e.printStackTrace();
                statusMessage.postValue(e.getMessage());
            } finally {
                // After a successful rename, temp.zip no longer exists at theme's path, so
                // deleting it does nothing; after a copy, it removes the leftover.
                if (themeDir != null)
                    deleteRecursive(themeDir);
                if (theme != null)
                    deleteRecursive(theme);
            }
        }).start();
    }

    /**
     * Children are deleted first, since File.delete removes only empty directories.
     */
    private void deleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }

        file.delete();
    }

    /**
     * Linear search that returns the first key mapped to targetValue in HashMap order, or the
     * string null when nothing matches.
     */
    private String findKeyByValue(Map<String, String> map, String targetValue) {
        for (String key : map.keySet()) {
            if (map.get(key).equals(targetValue))
                return key;
        }
        return "null";
    }

    /**
     * Copies src into dstString/<src name>, and directories recurse with dst as the new parent, so
     * the tree is rebuilt under the destination. Example: /a/settings copied to /b gives
     * /b/settings with the same contents.
     */
    private void copyRecursive(String srcString, String dstString) throws IOException {
        File src = new File(srcString);
        File dst = new File(dstString, src.getName());

        if (src.isDirectory()) {
            String files[] = src.list();
            int filesLength = files.length;
            for (int i = 0; i < filesLength; i++) {
                String src1 = (new File(src, files[i]).getPath());
                String dst1 = dst.getPath();
                copyRecursive(src1, dst1);
            }
        } else
            copyFile(src, dst);
    }

    /**
     * Creates missing parent folders, then copies the bytes through channels; FileOutputStream
     * truncates any existing destination first.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Fetches ThemeUrls.baseUrl followed by styleId and streams the body into newStyle.zip under
     * workDir in 4 KB blocks. Network or file errors propagate to the worker's catch.
     */
    private File downloadStyle(File workDir) throws IOException {
        URL url = new URL(ThemeUrls.baseUrl + styleId);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.connect();

        File newStyle = new File(workDir, "newStyle.zip");
        newStyle.createNewFile();
        FileOutputStream fos = new FileOutputStream(newStyle);
        BufferedOutputStream bout = new BufferedOutputStream(fos);
        InputStream in = connection.getInputStream();
        BufferedInputStream bin = new BufferedInputStream(in);
        byte[] data = new byte[4096];
        int current = 0;
        while ((current = bin.read(data)) > 0) {
            bout.write(data, 0, current);
        }
        // Flushing and closing the buffered stream writes the last partial block before the file
        // is unpacked.
        bout.flush();
        bout.close();
        bin.close();
        connection.disconnect();

        return newStyle;
    }

    private byte[] buildDescription() {
        // htmlEncode escapes XML-special characters; the same title fills both title tags.
        String title = TextUtils.htmlEncode(themeTitle.concat(" - By Huawei Themes Manager"));
        return String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<HwTheme>\n" +
                "    <title>%s</title>\n" +
                "    <title-cn>%s</title-cn>\n" +
                "    <author>Huawei Themes Manager</author>\n" +
                "    <designer>Huawei Themes Manager</designer>\n" +
                "    <screen>FHD</screen>\n" +
                "    <version>5.0</version>\n" +
                "    <font>Unknown</font>\n" +
                "    <font-cn>Unknown</font-cn>\n" +

                "<briefinfo>\n" +
                "This theme is crafted by Huawei Themes Manager, get it on Google Play!" +
                "</briefinfo>\n" +

                "</HwTheme>\n", title, title).getBytes();
    }

    /**
     * Closes both streams, so callers hand over newly opened streams.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        int length;

        byte[] mBuffer = new byte[1024];
        //copy stream
        while ((length = in.read(mBuffer)) > 0) {
            out.write(mBuffer, 0, length);
        }
        //cleanup
        in.close();
        out.close();
    }

    /**
     * Observers compare the value with DONE; any other value is the failure message.
     */
    public LiveData<String> getStatus() {
        return statusMessage;
    }

    public LiveData<String> getProgress() {
        return progressMessage;
    }

    /**
     * Each create call builds a new model and starts a new run; modelClass is ignored and the cast
     * is unchecked.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application application;
        private final String themeTitle;
        private final String styleId;
        private final boolean includeThemes;
        private final String themePath;

        public Factory(Application application, String themePath, String themeTitle, String styleId, boolean includeThemes) {
            this.application = application;
            this.themeTitle = themeTitle;
            this.styleId = styleId;
            this.includeThemes = includeThemes;
            this.themePath = themePath;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new SettingIconModel(application, themePath, themeTitle, styleId, includeThemes);
        }
    }

}

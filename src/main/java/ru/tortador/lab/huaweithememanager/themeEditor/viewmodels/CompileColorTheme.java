/*
 * Recolours a theme by rewriting its system UI sub-archive on a worker thread that the constructor
 * starts. It copies the .hwt to temp.zip beside it and extracts the "com.android.systemui" entry
 * into the nav-bar editor cache. It then overwrites theme.xml there with the supplied colours,
 * repacks the sub-archive, and puts it back into the copy together with a new description.xml. The
 * copy is renamed to "<themeName>-CST.hwt" in the same folder, and status receives "DONE" or
 * "Error". The cache folder is removed in finally on both paths.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Hashtable;

import org.zeroturnaround.zip.ZipUtil;

import ru.tortador.lab.huaweithememanager.Managers.exceptions.DecompExpt;
import ru.tortador.lab.huaweithememanager.settings.CachePaths;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public class CompileColorTheme extends AndroidViewModel {

    private String themePath;
    private MutableLiveData<String> status = new MutableLiveData<>();
    /**
     * Maps colour resource names to colour values; both are written into theme.xml exactly as
     * given.
     */
    private final Hashtable<String, String> colors;
    private final String themeName;

    private CompileColorTheme(Application application, String themePath, String themeName, Hashtable<String, String> colors) {
        super(application);
        this.themePath = themePath;
        this.colors = colors;
        this.themeName = themeName;
        startCompile();
    }

    private void startCompile() {
        new Thread(() -> {
            try {
                File navbarDirectory = new File(CachePaths.INSTANCE.getNavBarEditorPath());
                navbarDirectory.mkdir();
                File systemUiZip = new File(navbarDirectory, "systemui.zip");
                File systemUiFolder = new File(navbarDirectory, "systemui");
                systemUiFolder.mkdirs();
                File theme = new File(themePath);
                File temp = new File(theme.getParent(), "temp.zip");
                temp.createNewFile();
                // All zip edits below are made on this copy, so the source theme file is never
                // modified.
                copyStream(new FileInputStream(theme), new FileOutputStream(temp));

                // The check on the next line relies on this call creating systemUiZip only when
                // the theme contains the entry.
                ZipUtil.unpackEntry(theme, "com.android.systemui", systemUiZip);
                boolean systemUiUnityExists = systemUiZip.exists();
                if(systemUiZip.exists()) {
                    // Entry names in the sub-archive are read with the CP866 charset.
                    ZipUtil.unpack(systemUiZip, systemUiFolder, Charset.forName("CP866"));
                } else {
                    File themeXml = new File(systemUiFolder + "theme.xml");
                    themeXml.createNewFile();
                }
                // theme.xml is rewritten in full, so the resulting file holds only the colours in
                // the map and no earlier content.
                File themeXml = new File(systemUiFolder, "theme.xml");
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(themeXml));
                outputStreamWriter.write(buildColorsXml());
                outputStreamWriter.flush();
                outputStreamWriter.close();
                File systemUiZipFile = new File(navbarDirectory, "com.android.systemui");
                ZipUtil.pack(systemUiFolder, systemUiZipFile);

                // addEntry is used when the theme had no system UI entry, and replaceEntry swaps
                // out the existing one.
                if (!systemUiUnityExists) {
                    ZipUtil.addEntry(temp, "com.android.systemui", systemUiZipFile);
                } else {
                    ZipUtil.replaceEntry(temp, "com.android.systemui", systemUiZipFile);
                }

                ZipUtil.replaceEntry(temp, "description.xml", buildDescriptionXml());

                File newFileTheme = new File(theme.getParent(), themeName + "-CST.hwt");
                // If the rename fails, the copy is removed and the IOException is reported through
                // the catch block as "Error".
                if (!temp.renameTo(newFileTheme)) {
                    temp.delete();
                    throw new IOException("Could not write " + newFileTheme);
                }
                status.postValue("DONE");


            } catch (Exception e) {
                status.postValue("Error");
                e.printStackTrace();
                ThemesLogger.INSTANCE.logException(new DecompExpt(e.getMessage()));
            } finally {
                // Clears the shared nav-bar cache on both success and failure.
                File cacheFolder = new File(CachePaths.INSTANCE.getNavBarEditorPath());
                deleteRecursive(cacheFolder);
            }
        }).start();
    }

    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Writes one color element per map entry inside hwthemes; for example, {"qs_tile_tint_on":
     * "#ffffff"} becomes <color name="qs_tile_tint_on">#ffffff</color>. The order follows
     * Hashtable iteration, which is unspecified.
     */
    private String buildColorsXml() {
            String[] keys = colors.keySet().toArray(new String[colors.size()]);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        stringBuilder.append("\n");
        stringBuilder.append("<hwthemes>");
        stringBuilder.append("\n");

        for(String key : keys) {
            stringBuilder.append(String.format("<color name=\"%s\">%s</color>", key, colors.get(key)));
            stringBuilder.append("\n");
        }

        stringBuilder.append("</hwthemes>");

        return stringBuilder.toString();
    }

    /**
     * Builds the same description as the icon-pack builder, except that the font fields are
     * "Unknown". The title is escaped before formatting.
     */
    private byte[] buildDescriptionXml(){
        String title = TextUtils.htmlEncode(themeName.concat(" - By Huawei Themes Manager"));
        String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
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
                "This theme is crafted by Huawei Themes Manager, get it on Google Play!</briefinfo>\n" +
                "</HwTheme>\n";

        content = String.format(content, title, title);
        return content.getBytes();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams.
     */
    private void copyStream(InputStream from, OutputStream to) throws IOException {

        byte[] buffer = new byte[1024];
        int bytes;

        while((bytes = from.read(buffer)) > 0) {
            to.write(buffer, 0, bytes);
        }

        from.close();
        to.close();
    }

    public LiveData<String> getStatus() {
        return status;
    }

    /**
     * Holds the theme path, name and colour map until ViewModelProvider asks for an instance;
     * create ignores modelClass.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application application;
        private final String themePath;
        private final String themeName;
        private Hashtable<String, String> colors;

        public Factory(Application application, String themePath, String themeName, Hashtable<String, String> colors) {
            this.application = application;
            this.themePath = themePath;
            this.themeName = themeName;
            this.colors = colors;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new CompileColorTheme(application, themePath, themeName, colors);
        }

    }

}

/*
 * Reads the colours of a theme's system UI sub-archive for editing, on a worker thread that the
 * constructor starts. It extracts "com.android.systemui" from the .hwt into the nav-bar editor
 * cache, pulls theme.xml out of it, and posts a colour map through getColors. The map starts from
 * a fixed set of defaults, and color elements found in theme.xml override or extend them. When the
 * sub-archive or theme.xml is missing, the defaults alone are posted. It uses the same cache
 * folder and temp.zip name as CompileColorTheme and deletes both in finally.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.zeroturnaround.zip.ZipUtil;

import ru.tortador.lab.huaweithememanager.Managers.exceptions.DecompExpt;
import ru.tortador.lab.huaweithememanager.settings.CachePaths;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public class DecompileColoursTheme extends AndroidViewModel {

    private final String themePath;
    private MutableLiveData<String> status = new MutableLiveData<>();

    /**
     * Posted at most once per instance, and only when the extraction does not throw; on failure
     * only status changes.
     */
    private MutableLiveData<Hashtable<String, String>> colors = new MutableLiveData<>();

    private DecompileColoursTheme(Application application, String themePath) {
        super(application);
        this.themePath = themePath;
        startDecompile();
    }

    private void startDecompile() {
        new Thread(() -> {
            File temp = null;
            try {
                File navbarDirectory = new File(CachePaths.INSTANCE.getNavBarEditorPath());
                navbarDirectory.mkdir();
                File systemUiZip = new File(navbarDirectory, "systemui.zip");
                File systemUiFolder = new File(navbarDirectory, "systemui");
                systemUiFolder.mkdirs();
                File theme = new File(themePath);
                temp = new File(theme.getParent(), "temp.zip");
                temp.createNewFile();
                copyStream(new FileInputStream(theme), new FileOutputStream(temp));

                // systemUiZip exists afterwards only if the theme had the entry, and that decides
                // between parsing and falling back to the defaults.
                ZipUtil.unpackEntry(theme, "com.android.systemui", systemUiZip);
                boolean systemUiUnityExists = systemUiZip.exists();
                File themeXml;
                if(systemUiUnityExists) {
                    themeXml = new File(systemUiFolder, "theme.xml");
                    ZipUtil.unpackEntry(systemUiZip, "theme.xml", themeXml);
                    if(themeXml.exists()) {
                        colors.postValue(parseColorsXml(themeXml));
                    } else {
                        colors.postValue(defaultColors());
                    }

                } else {
                    colors.postValue(defaultColors());
                }
            } catch (Exception e) {
                status.postValue("Error");
                e.printStackTrace();
                ThemesLogger.INSTANCE.logException(new DecompExpt(e.getMessage()));
            } finally {
                // Removes the cache folder and the temp copy whether or not the read succeeded.
                File cacheFolder = new File(CachePaths.INSTANCE.getNavBarEditorPath());
                deleteRecursive(cacheFolder);
                if(temp != null)
                    temp.delete();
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
     * Returns a new table of 15 fixed colours on each call, so parseColorsXml can change its copy
     * freely.
     */
    private Hashtable<String, String> defaultColors() {
        Hashtable<String, String> colors = new Hashtable<>();

        colors.put("qs_panel_background_lite", "#2d2d2d");
        colors.put("qs_panel_background", "#2d2d2d");
        colors.put("qs_tile_tint_on", "#ffffff");
        colors.put("qs_tile_tint_opening", "#ffffff");
        colors.put("qs_tile_tint_off", "#8c8c8c");
        colors.put("qs_tile_tint_disable", "#8c8c8c");
        colors.put("volume_slider_inactive", "#00c19f");
        colors.put("volume_image_color", "#00c19f");
        colors.put("notification_header_clock_text_color", "#ffffff");
        colors.put("notification_header_clock_text_color_pressed", "#ffffff");
        colors.put("notification_header_icon_color", "#ffffff");
        colors.put("status_bar_brightness_image_color", "#ffffff");
        colors.put("navigation_bar_icon_luncher_color", "#000000");
        colors.put("navigation_bar_icon_color_black", "#000000");
        colors.put("navigation_bar_icon_color", "#000000");

        return colors;
    }

    /**
     * Walks the direct children of the root element and stores each <color name="x">value</color>.
     * For example, a file holding only <color name="qs_panel_background">#000000</color> changes
     * that entry and keeps the other 14 defaults. On a parse or IO error, the stack trace is
     * printed and the colours collected so far are returned.
     */
    private Hashtable<String, String> parseColorsXml(File xmlFile) {
        Hashtable<String, String> map = defaultColors();

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            InputStream inputStream = new FileInputStream(xmlFile);
            parser.setInput(inputStream, null);
            // nextTag moves to the root element, and require accepts it under whatever name it
            // has.
            parser.nextTag();
            parser.require(parser.START_TAG, null, parser.getName());
            // Nested elements are fully consumed by the inner loops, so the first END_TAG seen
            // here belongs to the root and ends the walk.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("color")) {
                    parser.require(XmlPullParser.START_TAG, null, "color");
                    // A color element without a name attribute gives null here, and Hashtable.put
                    // then throws NullPointerException, which the outer thread reports as "Error".
                    String name = parser.getAttributeValue(null, "name");
                    String value = "";
                    // For an empty element, next() already lands on its end tag and the value
                    // stays ""; otherwise nextTag moves past the text to that end tag.
                    if (parser.next() == XmlPullParser.TEXT) {
                        value = parser.getText();
                        parser.nextTag();
                    }
                    map.put(name, value);
                }else {
                    // skip any other tag together with its children
                    if(parser.getEventType() != XmlPullParser.START_TAG) {
                        throw new IllegalStateException();
                    }
                    // Counts nesting from the start tag just read. For <a><b/></a>, the start of b
                    // gives 2, the end of b gives 1, and the end of a gives 0, which stops the
                    // loop on a's end tag.
                    int depth = 1;
                    while (depth != 0) {
                        switch (parser.next()) {
                            case XmlPullParser.END_TAG:
                                depth--;
                                break;
                            case XmlPullParser.START_TAG:
                                depth++;
                                break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return map;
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
     * Observers receive either the parsed map or the defaults, depending on what the theme
     * contains.
     */
    public LiveData<Hashtable<String, String>> getColors() {
        return colors;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application application;
        private final String themePath;

        public Factory(Application application, String themePath) {
            this.application = application;
            this.themePath = themePath;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new DecompileColoursTheme(application, themePath);
        }

    }

}

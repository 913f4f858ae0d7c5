/*
 * Helpers for building theme archives. They unpack a module zip nested inside a theme file into
 * the cache, turn colour and resource tables into XML, pack a module directory back into the theme
 * under its entry name, and rewrite the theme's description.xml. Instances come from fromFile,
 * which only records a working directory that getWorkingDir returns. Zip work goes through
 * ZipUtil, and cache locations come from CachePaths.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.packaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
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

import ru.tortador.lab.huaweithememanager.Classes.ThemeColorEntry;
import ru.tortador.lab.huaweithememanager.Classes.ThemeItem;
import ru.tortador.lab.huaweithememanager.settings.CachePaths;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public class ThemeArchiver {
    public static String THEME_XML_NAME = "theme.xml";
    public static String WHATSAPP_PACKAGE = "com.whatsapp";
    public static String CONTACTS_PACKAGE = "com.android.contacts";
    public static String MMS_PACKAGE = "com.android.mms";
    public static String FRAMEWORK_RES_PACKAGE = "framework-res-hwext";

    private String logTag = "HWT";

    private File workingDir = null;

    private ThemeArchiver(File workingDir) {
        this.workingDir = workingDir;
    }

    /**
     * Copies the file's bytes unchanged into temp.zip beside it. Any earlier temp.zip is
     * overwritten, since createNewFile leaves an existing file in place and FileOutputStream
     * truncates it.
     */
    public File toZipFile(File file) throws IOException {
        File toFile = new File(file.getParent(), "temp.zip");
        toFile.createNewFile();
        copyStream(new FileInputStream(file), new FileOutputStream(toFile));
        return toFile;
    }

    /**
     * Extracts the entry subZip from the archive into a scratch zip in the hwt cache, unpacks that
     * into a cache subdirectory named dirName and returns the directory. When the entry is absent,
     * the directory is created empty. When anything throws, directorize chooses between an empty
     * directory and an empty file at that path. The scratch zip is deleted in the finally block,
     * so later calls never see a stale copy.
     */
    public File getZipContent(File from, String subZip, String dirName, boolean directorize) throws IOException {
        File hwtCacheDirectory = new File(CachePaths.INSTANCE.getHwtCachePath());
        hwtCacheDirectory.mkdirs();

        File aSubZipFile = new File(hwtCacheDirectory, "aSubZipFile.zip");
        File aSubDir = new File(hwtCacheDirectory, dirName);

        try {
            ZipUtil.unpackEntry(from, subZip, aSubZipFile);

            if (aSubZipFile.exists()) {
                // From Android N onward, entry names are decoded as CP866; earlier versions use
                // the library's default charset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ZipUtil.unpack(aSubZipFile, aSubDir, Charset.forName("CP866"));
                } else {
                    ZipUtil.unpack(aSubZipFile, aSubDir);
                }
            } else {
                aSubDir.mkdirs();
            }
        } catch (Exception e) {
            ThemesLogger.INSTANCE.logTagged(logTag, "Error getZipContent, cause: " + e.toString());
            if (directorize) {
                aSubDir.mkdirs();
            } else {
                aSubDir.createNewFile();
            }
        } finally {
            aSubZipFile.delete();
        }

        return aSubDir;
    }

    /**
     * Children are removed first because File.delete fails on a directory that is not empty.
     */
    private void deleteRecursively(File f) {
        if (f.isDirectory()) {
            for (File c : f.listFiles())
                deleteRecursively(c);
        }
        f.delete();
    }

    /**
     * Removes the whole cache path, the directory itself included. Exceptions are swallowed, so a
     * failure leaves the cache partly deleted with no notice.
     */
    public void clearTempDir() {
        try {
            File cacheDirectory = new File(CachePaths.INSTANCE.getCachePath());
            deleteRecursively(cacheDirectory);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the text in the platform default charset.
     */
    public void writeText(File to, String text) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(to));
        outputStreamWriter.write(text);
        outputStreamWriter.flush();
        outputStreamWriter.close();
    }

    /**
     * Builds a hwthemes document with one color element per entry, in the table's iteration order,
     * with keys and values inserted verbatim. For example, accent mapped to #FF0000 gives <color
     * name="accent">#FF0000</color>.
     */
    public String toColorXml(Hashtable<String, String> items) {
        String[] items_keys = items.keySet().toArray(new String[items.size()]);

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        stringBuilder.append("\n");
        stringBuilder.append("<hwthemes>");
        stringBuilder.append("\n");

        for (String key : items_keys) {
            stringBuilder.append(String.format("<color name=\"%s\">%s</color>", key, items.get(key)));
            stringBuilder.append("\n");
        }

        stringBuilder.append("</hwthemes>");

        return stringBuilder.toString();
    }

    public String toResourceXml(Hashtable<String, ThemeColorEntry> items) {
        String[] items_keys = items.keySet().toArray(new String[items.size()]);

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        stringBuilder.append("\n");
        stringBuilder.append("<hwthemes>");
        stringBuilder.append("\n");

        for (String key : items_keys) {
            ThemeColorEntry entry = items.get(key);
            // Entries typed ThemeItem.DRAWABLE become drawable elements, and every other type
            // becomes color. An entry named bg with value x gives <drawable
            // name="bg">x</drawable>.
            String type = entry.getType() == ThemeItem.DRAWABLE ? "drawable" : "color";

            stringBuilder.append(String.format("<%s name=\"%s\">%s</%s>", type, key, entry.getValue(), type));
            stringBuilder.append("\n");
        }

        stringBuilder.append("</hwthemes>");

        return stringBuilder.toString();
    }

    /**
     * Zips moduleDir into a file named moduleName next to it, then stores that file in themeZip
     * under the same entry name. With replaceExisting the entry is replaced, or added when
     * replaceEntry reports it missing.
     */
    public void repackTheme(File moduleDir, File themeZip, String moduleName, boolean replaceExisting) {
        File toFile = new File(moduleDir.getParent(), moduleName);

        ZipUtil.pack(moduleDir, toFile);

        if (!replaceExisting) {
            ZipUtil.addEntry(themeZip, moduleName, toFile);
        } else {
            if (ZipUtil.replaceEntry(themeZip, moduleName, toFile)) {
            } else {
                ZipUtil.addEntry(themeZip, moduleName, toFile);
            }
        }
    }

    public void writeDescription(File to, String title) {
        ZipUtil.replaceEntry(to, "description.xml", buildDescription(title));
    }

    /**
     * The title gets the suffix " - HTM" and is HTML-escaped before filling both title fields, so
     * A&B becomes A&amp;B - HTM. The bytes use the platform default charset.
     */
    private byte[] buildDescription(String title) {
        String renamedTitle = TextUtils.htmlEncode(title.concat(" - HTM"));
        String descriptionTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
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


        return String.format(descriptionTemplate, renamedTitle, renamedTitle).getBytes();
    }

    public void renameWithSuffix(File themeFile, String title) {
        // The result of renameTo is ignored, so a failed rename leaves the file under its old
        // name.
        themeFile.renameTo(new File(themeFile.getParent(), title + "-CST.hwt"));
    }

    public File getWorkingDir() {
        return workingDir;
    }

    /**
     * Copies in 1 KB chunks until read reports no more data, then closes both streams.
     */
    private void copyStream(InputStream from, OutputStream to) throws IOException {
        byte buffer[] = new byte[1024];
        int len;
        while ((len = from.read(buffer)) > 0) {
            to.write(buffer, 0, len);
        }
        from.close();
        to.close();
    }

    public static ThemeArchiver fromFile(File workingDir) {
        return new ThemeArchiver(workingDir);
    }

    /**
     * Returns a width-by-height ARGB bitmap filled entirely with color.
     */
    public Bitmap createSolidBitmap(int width, int height, int color) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint canvasPaint = new Paint();
        canvasPaint.setColor(color);
        canvas.drawRect(0, 0, width, height, canvasPaint);
        return bmp;
    }
}

/*
 * Background task that builds a theme package on disk and zips it into a .hwt file. doInBackground
 * first copies each file under the "gen_font" asset folder into the font generator cache folder.
 * It then writes the preview bitmap under several image names and writes description.xml. Finally
 * it packs the generator folder into <themeName>.hwt inside the EMUI themes directory. Each step
 * logs or prints its own failures and carries on, so packing still runs after a failed step.
 * Callbacks registered with addCallback run on the main thread after the work ends, and
 * setPreviewBitmap must be called before execute because every preview is encoded from that
 * bitmap.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.viewmodels;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import org.zeroturnaround.zip.ZipUtil;

import ru.tortador.lab.huaweithememanager.settings.CachePaths;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;

public class ThemeExportTask extends AsyncTask<String, Integer, String> {

    /**
     * Kept in a HashSet, so adding the same callback twice still makes it run once, and the order
     * in which callbacks run is unspecified.
     */
    private Set<Callback> callbacks = new HashSet<>();

    private Bitmap previewBitmap;
    private String themeName;
    private AssetManager assets;

    public interface Callback {
        void onComplete();
    }

    public ThemeExportTask(AssetManager assets, String themeName) {
        this.themeName = themeName;
        this.assets = assets;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    @Override
    protected String doInBackground(String... strings) {
        // The order matters: assets, previews and the description must all be on disk before the
        // pack call below reads the folder.
        copyFontAssets();

        writePreviewImages();
        writeDescriptionXml();

        // Archive the prepared theme folder into <name>.hwt
        EmuiManager.getInstance().getThemesDir().mkdirs();
        // Packs whatever the font generator folder holds at this moment. The themes directory is
        // created just before, so the output file can be opened there.
        ZipUtil.pack(new File(CachePaths.INSTANCE.getFontGeneratorPath()), new File(EmuiManager.getInstance().getThemesDir(), themeName + ".hwt"));

        // The result is not used by onPostExecute, so null is returned.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // AsyncTask calls this on the main thread after doInBackground returns, and only when the
        // task was not cancelled, so callbacks may touch the UI.
        for (Callback callback : callbacks) {
            callback.onComplete();
        }
    }

    private void copyFontAssets() {
        String[] files = null;
        try {
            // If listing fails, the error is logged and files stays null, so no fonts are copied,
            // but the export still goes on.
            files = assets.list("gen_font");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        // Each asset is copied on its own: an IOException for one file is logged and the loop
        // moves on to the next file.
        if (files != null) for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assets.open("gen_font/" + filename);
                File outFile = new File(CachePaths.INSTANCE.getFontGeneratorPath(), filename);
                out = new FileOutputStream(outFile);
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            } catch(IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in chunks of up to 1024 bytes until read returns -1. It closes neither stream, so
        // the caller must close both.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    private void writePreviewImages() {
        // The same bitmap is written under all four names, so every preview slot of the theme
        // shows the same picture.
        String[] names = {"pic_font_default.jpg", "cover.jpg", "preview_fonts_0.jpg", "preview_unlock_0.jpg"};
        for (String filename : names)
            savePreview(previewBitmap, filename, false);

        // Copy again to fonts folder
        savePreview(previewBitmap, names[0], true);

    }

    /**
     * fontsFolder picks the target folder: the fonts path when true, the preview path otherwise.
     * The bitmap is encoded as PNG, and PNG ignores the quality argument of 100.
     */
    private void savePreview(Bitmap bitmap, String filename, boolean fontsFolder) {

        OutputStream fOut = null;
        try {
            File file;
            if (fontsFolder) {
                file = new File(CachePaths.INSTANCE.getFontsPath(), filename);
            } else
                file = new File(CachePaths.INSTANCE.getPreviewPath(), filename);

            new File(CachePaths.INSTANCE.getPreviewPath()).mkdirs();

            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (Exception e) {
            // Any failure is printed and swallowed, including a null bitmap. Since the stream is
            // opened before compress runs, that case leaves an empty file behind. The finally
            // block always closes the stream if it was opened.
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the theme manifest. The theme name is HTML-escaped in the title, title-cn and font
     * elements, so a name such as "A & B" becomes "A &amp; B" and keeps the XML well formed. All
     * the other fields are fixed literals.
     */
    private void writeDescriptionXml() {
        StringBuilder description = new StringBuilder();

        description.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
                .append("\n")
                .append("<HwTheme>")
                .append("\n")
                .append("<title>")
                .append(TextUtils.htmlEncode(themeName))
                .append("</title>")
                .append("\n")
                .append("<title-cn>")
                .append(TextUtils.htmlEncode(themeName))
                .append("</title-cn>")
                .append("\n")
                .append("<author>")
                .append("Theme Author")
                .append("</author>")
                .append("\n")
                .append("<designer>")
                .append("Theme Author")
                .append("</designer>")
                .append("\n")
                .append("<screen>")
                .append("HD")
                .append("</screen>")
                .append("\n")
                .append("<version>")
                .append("1.0")
                .append("</version>")
                .append("\n")
                .append("<osversion>")
                .append("6.0.1")
                .append("</osversion>")
                .append("\n")
                .append("<font>")
                .append(TextUtils.htmlEncode(themeName))
                .append("</font>")
                .append("\n")
                .append("<briefinfo>")
                .append("")
                .append("</briefinfo>")
                .append("\n")
                .append("</HwTheme>");

        File file = new File(CachePaths.INSTANCE.getFontGeneratorPath(), "description.xml");

        try (FileOutputStream out = new FileOutputStream(file)) {
            // getBytes() uses the platform default charset, which on Android is UTF-8, so the
            // bytes match the encoding declared in the XML header.
            out.write(description.toString().getBytes());
            out.flush();
        } catch (IOException e) {
            // A write failure is only printed, so the archive is still packed, just without a
            // complete description.xml.
            e.printStackTrace();
        }

    }

}

/*
 * Rebuilds a theme archive with new navigation-bar icons on a background thread and reports
 * progress and outcome through two LiveData streams. The Factory passes the theme path, icon URLs
 * and title to the constructor, which starts the work at once. The worker copies the theme to
 * temp.zip and extracts its com.android.systemui entry into a cache folder. It then deletes the
 * old back, home and recent button images and downloads new ones into every drawable folder.
 * Finally it packs the folder back into temp.zip with a fresh description.xml, renames the archive
 * to the title plus -CST.hwt, and deletes the cache folder whether or not this succeeded.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.MutableLiveData;
import android.os.Build;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;

import org.zeroturnaround.zip.ZipUtil;

import ru.tortador.lab.huaweithememanager.Managers.exceptions.DecompExpt;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;
import ru.tortador.lab.huaweithememanager.settings.CachePaths;

/**
 * Work starts in the constructor, so each instance the provider keeps runs the job exactly once
 * for its ViewModel scope.
 */
public class DecompileTheme extends AndroidViewModel {

    /**
     * Receives DONE on success or the exception message on failure, which may be null; it is
     * posted from the worker thread, hence postValue rather than setValue.
     */
    private MutableLiveData<String> resultMessage = new MutableLiveData<>();
    /**
     * Carries the step labels in this order: Copying, Unpacking, Cleaning up, Adding navigation
     * buttons, Packing theme.
     */
    private MutableLiveData<String> progressMessage = new MutableLiveData<>();

    private String themePath;
    /**
     * Icon URLs by position: index 0 is back, 1 is home, and every later index is written as
     * recent.
     */
    private String[] navIconUrls;
    /**
     * Set by the worker before any helper runs, because removeNavButtons and downloadNavIcons both
     * read it.
     */
    private File unpackDir;
    private String themeTitle;


    private DecompileTheme(Application application, String themePath, String[] navIconUrls, String themeTitle) {
        super(application);
        this.themePath = themePath;
        this.navIconUrls = navIconUrls;
        this.themeTitle = themeTitle;
        startUnpack();
    }

    private void startUnpack() {
        // Runs off the main thread because it does file and network I/O; results reach observers
        // only through postValue.
        new Thread(() -> {
            File themeDir;
            try {
                themeDir = new File(CachePaths.INSTANCE.getNavBarEditorPath());
                themeDir.mkdir();
                // zip receives the raw com.android.systemui entry, which is itself a zip archive
                // that gets unpacked into unpackDir.
                File zip = new File(themeDir, "systemui.zip");
                unpackDir = new File(themeDir, "systemui");
                unpackDir.mkdirs();

                File workTheme = new File(themePath);
                // temp.zip sits next to the source theme so the final rename stays in the same
                // folder; every entry change goes to this copy while the source file is only read.
                File tempTheme = new File(workTheme.getParent(), "temp.zip");
                tempTheme.createNewFile();

                progressMessage.postValue("Copying...");
                copyStream(new FileInputStream(workTheme), new FileOutputStream(tempTheme));

                progressMessage.postValue("Unpacking...");
                // Extracted from the source theme, not the copy; if the theme has no such entry,
                // zip is never created and the check below sees that.
                ZipUtil.unpackEntry(workTheme, "com.android.systemui", zip);
                // Remembered so packing later chooses addEntry for a new entry or replaceEntry for
                // an existing one.
                boolean systemUIExist = zip.exists();
                if (zip.exists()) {
                    // On Android N and later, entry names are decoded as CP866; older versions use
                    // the library's default charset.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        ZipUtil.unpack(zip, unpackDir, Charset.forName("CP866"));
                    else ZipUtil.unpack(zip, unpackDir);
                }
                if (!new File(unpackDir, "res").exists()) {
                    // No systemui entry in the theme, or one of colours only: create empty drawable folders for the icons
                    String[] directories = {
                            "drawable-xxhdpi",
                            "drawable-xhdpi",
                            "drawable-hdpi",
                            "drawable-ldrtl-xhdpi",
                            "drawable-ldrtl-xxhdpi"
                    };
                    for (int i = 0; i < directories.length; i++) {
                        // Built from unpackDir's path string; mkdirs also creates res itself on
                        // the first pass.
                        new File(unpackDir + "/res/" + directories[i]).mkdirs();
                    }
                }
                progressMessage.postValue("Cleaning up...");
                // Must run before the download so the fresh icons, which carry the same names, are
                // not deleted.
                removeNavButtons(unpackDir);

                progressMessage.postValue("Adding navigation buttons...");
                downloadNavIcons();

                progressMessage.postValue("Packing theme...");
                File destination = new File(themeDir, "com.android.systemui");
                // The packed folder becomes a com.android.systemui file in the cache folder, which
                // then goes into temp.zip under that entry name.
                ZipUtil.pack(unpackDir, destination);
                if (!systemUIExist) ZipUtil.addEntry(tempTheme, "com.android.systemui", destination);
                else ZipUtil.replaceEntry(tempTheme, "com.android.systemui", destination);
                // Replaced unconditionally, so the result always carries the generated title.
                ZipUtil.replaceEntry(tempTheme, "description.xml", buildDescription());
                // Example: a title of Blue gives Blue-CST.hwt beside the source theme.
                tempTheme.renameTo(new File(workTheme.getParent(), themeTitle + "-CST.hwt"));
                resultMessage.postValue("DONE");
            } catch (Exception e) {
                resultMessage.postValue(e.getMessage());
                e.printStackTrace();
                ThemesLogger.INSTANCE.logException(new DecompExpt(e.getMessage()));
            } finally {
                // Runs on success and failure alike, removing zip, unpackDir and the packed entry
                // file.
                deleteRecursive(new File(CachePaths.INSTANCE.getNavBarEditorPath()));
            }
        }).start();
    }

    /**
     * Walks depth-first and deletes every file whose name contains ic_sysbar_back, ic_sysbar_home
     * or ic_sysbar_recent, which also matches the _land and _ime variants. file must be an
     * existing directory, since listFiles returns null otherwise.
     */
    private void removeNavButtons(File file) {
        for (File f : file.listFiles()) {
            if (f.isDirectory()) removeNavButtons(f);
            if (f.getName().contains("ic_sysbar_back") || f.getName().contains("ic_sysbar_home")
                    || f.getName().contains("ic_sysbar_recent")) {
                f.delete();
            }
        }
    }

    /**
     * Children are deleted first because File.delete removes a directory only when it is empty.
     */
    private void deleteRecursive(File file) {
        if (file.isDirectory())
            for (File child : file.listFiles())
                deleteRecursive(child);

        file.delete();
    }

    private byte[] buildDescription() {
        // htmlEncode escapes characters such as < and & so the title cannot break the XML; the
        // same string fills both title and title-cn.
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
     * For each URL, the image is downloaded once per directory under res and saved under the
     * button's name, then copied to the orientation and keyboard variants that button needs. Any
     * IOException stops the loop and reaches the worker's catch.
     */
    private void downloadNavIcons() throws IOException {
        for (int i = 0; i < navIconUrls.length; i++) {
            try {
                String name;
                // Example: a URL ending in home.xml at index 1 gives ic_sysbar_home.xml; any other
                // ending gets .png.
                String ext = navIconUrls[i].endsWith(".xml") ? ".xml" : ".png";
                if (i == 0)
                    name = "ic_sysbar_back" + ext;
                else if (i == 1)
                    name = "ic_sysbar_home" + ext;
                else
                    name = "ic_sysbar_recent" + ext;
                // Plain files directly under res are skipped; only the folders beneath it get
                // icons.
                File[] themeFiles = new File(unpackDir.toString() + "/res").listFiles();
                for (int a = 0; a < themeFiles.length; a++) {
                    if (themeFiles[a].isDirectory() ) {
                        File res = themeFiles[a];
                        File file = new File(res, name);

                        // The URL is opened again for each directory instead of reusing the first
                        // download.
                        URL url = new URL(navIconUrls[i]);
                        InputStream in = url.openStream();
                        DataInputStream dis = new DataInputStream(in);
                        byte[] file_data = new byte[1024];
                        int byte_read;
                        FileOutputStream fos = new FileOutputStream(file);
                        // read returns -1 at the end of the stream, which ends the loop.
                        while ((byte_read = dis.read(file_data)) > 0) {
                            fos.write(file_data, 0, byte_read);
                        }
                        fos.close();
                        dis.close();
                        // Back gets three extra copies (landscape, keyboard, keyboard landscape);
                        // home and recent get only a landscape copy.
                        if (i == 0) {
                            copyStream(new FileInputStream(file), new FileOutputStream(new File(res,"ic_sysbar_back_land" + ext)));
                            copyStream(new FileInputStream(file), new FileOutputStream(new File(res,"ic_sysbar_back_ime" + ext)));
                            copyStream(new FileInputStream(file), new FileOutputStream(new File(res,"ic_sysbar_back_ime_land" + ext)));
                        } else if (i == 1){
                            copyStream(new FileInputStream(file), new FileOutputStream(new File(res,"ic_sysbar_home_land" + ext)));
                        } else {
                            copyStream(new FileInputStream(file), new FileOutputStream(new File(res,"ic_sysbar_recent_land" + ext)));
                        }
                    }
                }
            } catch (IOException e) {
                throw e; // a button that can't be had fails the theme: its old buttons are already removed
            }
        }
    }

    /**
     * Closes both streams after copying, so callers pass freshly opened streams and must not use
     * them afterwards.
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
     * Observers compare the value with DONE; any other value is an error message.
     */
    public LiveData<String> getStatus() {
        return resultMessage;
    }

    public LiveData<String> getProgress() {
        return progressMessage;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application application;
        private final String themePath;
        private final String[] navIconUrls;
        private final String themeTitle;

        public Factory(Application application, String themePath, String[] navIconUrls, String themeTitle) {
            this.application = application;
            this.themePath = themePath;
            this.navIconUrls = navIconUrls;
            this.themeTitle = themeTitle;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new DecompileTheme(application, themePath, navIconUrls, this.themeTitle);
        }
    }

}

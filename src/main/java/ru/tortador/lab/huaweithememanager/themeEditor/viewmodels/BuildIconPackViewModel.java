/*
 * Builds an installable theme archive from an icon pack on a worker thread that the constructor
 * starts, and reports each stage as a string through the status LiveData. It first fills a list of
 * IconPackApp entries, either from every entry of the pack's app filter or from installed apps the
 * pack has an icon for. It then writes one PNG per entry into a cache folder, zips that folder as
 * "icons", and adds a description.xml and a 300x300 preview. Finally it zips the build folder into
 * "<themeTitle>.hwt" in the themes directory. The cache directory is deleted once the packaging
 * step finishes, whether it succeeded or not.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.zeroturnaround.zip.ZipUtil;

import ru.tortador.lab.huaweithememanager.Classes.IconPackApp;
import ru.tortador.lab.huaweithememanager.settings.CachePaths;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.themeEditor.packaging.IconPackManager;

public class BuildIconPackViewModel extends AndroidViewModel {
    
    /**
     * Key looked up in the map returned by getIconPacks(true) to pick the pack to build from.
     */
    private String packKey;
    /**
     * True takes every app-filter entry of the pack; false takes only installed apps that the pack
     * has an icon for.
     */
    private boolean wholePack;
    private String themeTitle;
    
    /**
     * Written only with postValue from the worker thread. It ends with "OK" when packaging
     * succeeds and "Error" when the packaging step throws, and it is set to "" between the scan
     * and file-writing stages.
     */
    private MutableLiveData<String> status = new MutableLiveData<>();


    /**
     * The build starts here, so every instance runs exactly one build with the values passed in.
     */
    public BuildIconPackViewModel(Application application, String packKey, boolean wholePack, String themeTitle) {
        super(application);

        this.packKey = packKey;
        this.wholePack = wholePack;
        this.themeTitle = themeTitle;
        startBuild();
    }

    private void startBuild() {
        new Thread(() -> {
            status.postValue("Loading Icons From Pack");
            IconPackManager packManager = new IconPackManager();
            packManager.setContext(getApplication());
            // If packKey is not in the map, pack is null and the next call throws, which ends the
            // worker thread after the first status message.
            IconPackManager.IconPack pack = packManager.getIconPacks(true).get(packKey);
            pack.loadAppFilter();

            List<IconPackApp> iconPackApps = new ArrayList<>();

            // Each app-filter key becomes an entry whose name is the pack's drawable name (the map
            // value) and whose package is parsed out of the key.
            if(wholePack) { //IMPORT ALL ICONS OF THE PACK INTO QUERY LIST
                Set<String> componentInfoList = pack.appFilter.keySet();
                iconPackApps.add(new IconPackApp("contacts", ":CONTACTS"));
                for(String key : componentInfoList) {
                    if(key == null)
                        continue;
                    IconPackApp iconPackApp = new IconPackApp();
                    iconPackApp.setName(pack.appFilter.get(key));
                    // For a key such as "ComponentInfo{com.x/com.x.Main}", skip is 14 and end is
                    // 19, so the package becomes "com.x" and the activity becomes "com.x.Main". If
                    // there is no '/' after the '{', end is -1 or not past skip, and the branches
                    // below are tried instead.
                    int skip = key.indexOf("{") + 1;
                    int end = key.indexOf("/", skip);
                    if(end > skip) {
                        String component = key;
                        key = key.substring(skip, end);
                        // If there is no '}', substring gets -1 and throws, and the entry keeps no
                        // activity name.
                        try {
                            iconPackApp.setPkgActvity(component.substring(end + 1, component.indexOf("}")));
                        } catch (Exception ignored) { }
                    } else if(key.startsWith(":")) {
                        if(key.equals(":CONTACTS")) {
                            key = "com.android.contacts.activities.DialtactsActivity";
                        }
                    } else if(key.startsWith("ComponentInfo")) { // cut the ComponentInfo{ from the prefix
                        int s = key.indexOf("{") + 1;
                        int e = key.indexOf("}", s);
                        if(e > s) {
                            key = key.substring(s, e);
                        }
                    }
                    iconPackApp.setPkg(key);
                    iconPackApps.add(iconPackApp);
                }

            } else { //IMPORT INSTALLED APPS INTO QUERY LIST
                status.postValue("Finding Icons For Installed Apps");
                PackageManager pm = getApplication().getPackageManager();
                List<ApplicationInfo> packageList=pm.getInstalledApplications(PackageManager.GET_META_DATA);
                // Contacts has no installed package of its own, so it is added under ":CONTACTS"
                // and renamed to an activity name when files are written.
                iconPackApps.add(new IconPackApp(":CONTACTS", ":CONTACTS"));
                for (int i = 0; i < packageList.size(); i++) {

                    ApplicationInfo applicationInfo = packageList.get(i);

                    String name = pm.getApplicationLabel(applicationInfo).toString();
                    String pkg = applicationInfo.packageName;
                    String act = null;
                    // The launch activity's class name is kept so the icon can also be saved under
                    // that name; apps without a launch intent get only the package-named file.
                    Intent launchIntent = pm.getLaunchIntentForPackage(pkg);
                    if (launchIntent != null) {
                        ComponentName cn = launchIntent.getComponent();
                        if (cn != null) {
                            act = cn.getClassName();
                        }
                    }
                    // Apps the pack has no icon for are left out, so the archive holds only icons
                    // the pack supplies.
                    if(pack.hasIcon(pkg)) {
                        IconPackApp iconPackApp = new IconPackApp(name, pkg);
                        iconPackApp.setPkgActvity(act);
                        iconPackApps.add(iconPackApp);
                    }
                }
            }

            status.postValue("");

            File dataDir = new File(CachePaths.INSTANCE.getIconPackEditorPath());
            dataDir.mkdirs();
            File iconsFolder = new File(dataDir, "iconsFld");
            iconsFolder.mkdirs();

            // The progress counter is zero-based: with 5 entries, the first message reads "(0/5)"
            // and the last reads "(4/5)".
            for(int i = 0; i < iconPackApps.size(); i++) {
                status.postValue(String.format("Creating temp files (%s/%s)", String.valueOf(i), String.valueOf(iconPackApps.size())));
                try {
                    String pkgName = iconPackApps.get(i).getPkg();
                    String activityName = iconPackApps.get(i).getPkgActvity();
                    String name = iconPackApps.get(i).getName();

                    Bitmap bitmap;

                    // Whole-pack entries are loaded by drawable name, and installed-app entries
                    // are looked up by package.
                    if(wholePack) {
                        bitmap = pack.loadBitmap(name);
                    } else {
                        bitmap = pack.getIconBitmap(pkgName);
                    }

                    // These packages are written under fixed activity class names instead of the
                    // package name.
                    if (pkgName.equals(":CONTACTS")) {
                        pkgName = "com.android.contacts.activities.DialtactsActivity";
                    } else if (pkgName.equals("com.facebook.katana")) {
                        pkgName = "com.facebook.katana.LoginActivity";
                    } else if (pkgName.equals("com.android.vending")) {
                        pkgName = "com.android.vending.AssetBrowserActivity";
                    } else if (pkgName.equals("com.google.android.apps.photos")) {
                        pkgName = "com.google.android.apps.photos.home.HomeActivity";
                    }

                    // Files are named after the package or activity, so two entries with the same
                    // name overwrite each other and the later one wins.
                    File f = new File(iconsFolder, pkgName + ".png");

                    f.createNewFile();

                    // When the activity name is known, the same bitmap is written a second time
                    // under that name.
                    if(activityName != null) {
                        File fa = new File(iconsFolder, activityName + ".png");
                        f.createNewFile();

                        saveBitmap(fa, bitmap);
                    }

                    saveBitmap(f, bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            status.postValue("Combining Icons");

            try {
                File theme = new File(dataDir, "build");
                theme.mkdirs();

                // The "icons" entry of the theme is itself a zip of the per-app PNG folder.
                File icons = new File(theme, "icons");
                icons.createNewFile();

                ZipUtil.pack(iconsFolder, icons);

                File descriptionFile = new File(theme, "description.xml");
                byte[] descriptionBytes = buildDescriptionXml();

                FileOutputStream outputStream = new FileOutputStream(descriptionFile);
                outputStream.write(descriptionBytes);
                outputStream.flush();
                outputStream.close();

                status.postValue("Creating theme preview");
                File preview = new File(theme, "preview");
                preview.mkdirs();
                // The preview is a white 300x300 canvas with the pack app's own icon centred on
                // it. For a 192-pixel icon, left = 150 - 96 = 54, and top works out the same way.
                Bitmap mutableBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mutableBitmap);
                Paint paint = new Paint();
                Paint backgroundPaint = new Paint();
                backgroundPaint.setColor(Color.WHITE);
                backgroundPaint.setStyle(Paint.Style.FILL);
                canvas.drawPaint(backgroundPaint);
                Bitmap icon = pack.getIconBitmap(pack.packageName);
                int width = mutableBitmap.getWidth();
                int height = mutableBitmap.getHeight();
                float left = width * 0.5f - icon.getWidth() * 0.5f;
                float top = height * 0.5f - icon.getHeight() * 0.5f;

                canvas.drawBitmap(icon, left, top, paint);

                // The same preview image is saved under all three names; saveBitmap encodes PNG
                // data even for the .jpg names.
                String[] previews = {"cover.jpg", "preview_icons_0.jpg", "preview_unlock_0.jpg"};
                for(String p : previews) {
                    File previewCover = new File(preview, p);
                    saveBitmap(previewCover, mutableBitmap);
                }
                status.postValue("Writing theme");
                // The output file takes its name from themeTitle, so a theme with the same title
                // is overwritten.
                File output = new File(EmuiManager.getInstance().getThemesDir(), themeTitle + ".hwt");
                ZipUtil.pack(theme, output);
                status.postValue("OK");
            } catch (Exception e) {
                e.printStackTrace();
                status.postValue("Error");
            }

            // Runs after the packaging try block on both its success and failure paths, which
            // removes the icons folder and the build folder.
            deleteRecursive(dataDir);

        }).start();
    }

    /**
     * Encodes to PNG in memory and then writes the bytes out. PNG is lossless, so the quality
     * argument of 0 has no effect.
     */
    private void saveBitmap(File file, Bitmap bitmap) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        byte[] bitmapdata = bos.toByteArray();
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(bitmapdata);
        fos.flush();
        fos.close();
    }

    /**
     * The title is HTML-encoded before it is placed in both title elements, so characters such as
     * '&' or '<' in themeTitle keep the XML well formed. getBytes uses the platform default
     * charset, which is UTF-8 on Android.
     */
    private byte[] buildDescriptionXml(){
        String title = themeTitle.concat(" - By Huawei Themes Manager");
        String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<HwTheme>\n" +
                "    <title>%s</title>\n" +
                "    <title-cn>%s</title-cn>\n" +
                "    <author>Huawei Themes Manager</author>\n" +
                "    <designer>Huawei Themes Manager</designer>\n" +
                "    <screen>FHD</screen>\n" +
                "    <version>5.0</version>\n" +
                "    <font>Default</font>\n" +
                "    <font-cn>Default</font-cn>\n" +
                "<briefinfo>\n" +
                "This theme is crafted by Huawei Themes Manager, get it on Google Play!</briefinfo>\n" +
                "</HwTheme>\n";

        content = String.format(content, TextUtils.htmlEncode(title), TextUtils.htmlEncode(title));
        return content.getBytes();
    }

    public LiveData<String> getStatus() {
        return status;
    }

    /**
     * Children are deleted first because File.delete does not remove a directory that still has
     * contents.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Keeps the constructor arguments so a ViewModelProvider can create the view model. create
     * ignores modelClass and always returns a BuildIconPackViewModel behind an unchecked cast.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application mApplication;
        private final String packKey;
        private final boolean wholePack;
        private final String themeTitle;


        public Factory(Application application, String packKey, boolean wholePack, String themeTitle) {
            mApplication = application;
            this.packKey = packKey;
            this.wholePack = wholePack;
            this.themeTitle = themeTitle;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new BuildIconPackViewModel(mApplication, packKey, wholePack, themeTitle);
        }

    }

}

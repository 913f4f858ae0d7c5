/*
 * Finds installed icon packs and turns app icons into each pack's themed versions. getIconPacks
 * asks the package manager for activities that answer two theme intent actions and caches one
 * IconPack per package. An IconPack parses its appfilter XML lazily on the first lookup,
 * collecting per-component drawable names, background, mask and overlay bitmaps, and a scale
 * factor. Lookups try an exact component match, then a drawable named after the component; the
 * bitmap path finally composes the app's own icon onto a random pack background. setContext must
 * be called first, since the package manager comes from that context.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.packaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public class IconPackManager {

    private Context context;
    /**
     * Null until the first getIconPacks call; after that it is reused unless a reload is forced.
     */
    private HashMap<String, IconPackManager.IconPack> iconPacks = null;

    public void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Returns the cached map keyed by package name, rebuilding it when it is unset or a reload is
     * forced. Results of both queries are merged, so a pack that answers both actions is stored
     * once, with the second put overwriting the first under the same key. Packages not found when
     * their label is looked up are logged and left out.
     */
    public HashMap<String, IconPack> getIconPacks(boolean forceReload) {
        if (iconPacks == null || forceReload == true) {
            iconPacks = new HashMap<>();
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> adwInfos = pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), PackageManager.GET_META_DATA);
            List<ResolveInfo> goInfos = pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), PackageManager.GET_META_DATA);

            List<ResolveInfo> infos = new ArrayList<>(adwInfos);
            infos.addAll(goInfos);

            for (ResolveInfo ri : infos) {
                IconPack ip = new IconPack();
                ip.packageName = ri.activityInfo.packageName;

                try {
                    ApplicationInfo ai = pm.getApplicationInfo(ip.packageName, PackageManager.GET_META_DATA);
                    ip.label = context.getPackageManager().getApplicationLabel(ai).toString();
                    iconPacks.put(ip.packageName, ip);
                } catch (PackageManager.NameNotFoundException e) {
                    ThemesLogger.INSTANCE.logTagged("IconPackManager", "PackageManager.NameNotFoundException: " + e.toString());
                }

            }
        }
        return iconPacks;
    }

    /**
     * Inner rather than static, so each pack reads the outer manager's context. getIconPacks sets
     * only packageName and label; loadAppFilter fills the remaining fields.
     */
    public class IconPack {
        public String packageName;
        public String label;
        private boolean loaded = false;
        public HashMap<String, String> appFilter = new HashMap<>();
        private List<Bitmap> backgrounds = new ArrayList<>();
        public Bitmap mask = null;
        public Bitmap upon = null;
        /**
         * Multiplier applied to the background size when composeIcon shrinks an oversized icon; it
         * stays 1.0 unless the filter sets a factor.
         */
        private float scale = 1.0f;
        /**
         * Set only by loadAppFilter. loadBitmap, loadDrawable and the name fallback all use it, so
         * the filter must be loaded before they run.
         */
        Resources resources = null;
        /**
         * Counts distinct component keys added from item tags.
         */
        private int iconCount;

        /**
         * Reads the pack's filter from its compiled res/xml appfilter resource when one exists,
         * otherwise from appfilter.xml in its assets. If neither opens, nothing is parsed and the
         * pack keeps its empty defaults.
         */
        public void loadAppFilter() {
            int appFilterId;
            XmlPullParser xpp = null;
            InputStream appfilterstream = null;
            PackageManager pm = context.getPackageManager();

            try {

                resources = pm.getResourcesForApplication(packageName);
                appFilterId = resources.getIdentifier("appfilter", "xml", packageName);

                // getIdentifier returns 0 when no such resource exists.
                if (appFilterId > 0) {
                    xpp = resources.getXml(appFilterId);
                } else {
                    try {
                        appfilterstream = resources.getAssets().open("appfilter.xml");
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        xpp = factory.newPullParser();
                        xpp.setInput(appfilterstream, "utf-8");
                    } catch (IOException e1) {

                    }

                }

                if (xpp != null) {
                    int eventType = xpp.getEventType();
                    // Walks the document event by event. Only start tags are inspected, and each
                    // recognised tag name fills one part of the pack.
                    while (eventType != XmlPullParser.END_DOCUMENT) {

                        if (eventType == XmlPullParser.START_TAG) {

                            if (xpp.getName().equals("iconback")) {
                                // Every attribute whose name starts with img adds a background, so
                                // img1, img2 and img3 give composeIcon three choices. Drawables
                                // that are not bitmaps are dropped.
                                for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                    if (xpp.getAttributeName(i).startsWith("img")) {
                                        String drawableName = xpp.getAttributeValue(i);
                                        Bitmap iconback = loadBitmap(drawableName);
                                        if (iconback != null) {
                                            backgrounds.add(iconback);
                                        }
                                    }
                                }
                            } else if (xpp.getName().equals("iconmask")) {
                                // Only the first attribute is read, and only when it is named
                                // img1; a mask given in any other position is ignored.
                                if (xpp.getAttributeCount() > 0 && xpp.getAttributeName(0).equals("img1")) {
                                    String drawableName = xpp.getAttributeValue(0);
                                    mask = loadBitmap(drawableName);
                                }
                            } else if (xpp.getName().equals("iconupon")) {
                                if (xpp.getAttributeCount() > 0 && xpp.getAttributeName(0).equals("img1")) {
                                    String drawableName = xpp.getAttributeValue(0);
                                    upon = loadBitmap(drawableName);

                                }
                            } else if (xpp.getName().equals("scale")) {
                                if (xpp.getAttributeCount() > 0 && xpp.getAttributeName(0).equals("factor")) {
                                    String factor = xpp.getAttributeValue(0);
                                    // For example, factor="0.8" shrinks oversized icons to 80% of
                                    // the background size.
                                    scale = Float.valueOf(factor);
                                }
                            } else if (xpp.getName().equals("item")) {

                                String componentName = null;
                                String drawableName = null;
                                for (int i = 0; i < xpp.getAttributeCount(); i++) {

                                    if (xpp.getAttributeName(i).equals("component")) {
                                        componentName = xpp.getAttributeValue(i);

                                    } else if (xpp.getAttributeName(i).equals("drawable")) {
                                        drawableName = xpp.getAttributeValue(i);

                                    }
                                }
                                // The first item for a component wins; later duplicates neither
                                // replace its drawable nor raise iconCount.
                                if (!appFilter.containsKey(componentName)) {
                                    appFilter.put(componentName, drawableName);
                                    iconCount += 1;
                                }
                            }
                        }

                        eventType = xpp.next();
                    }

                }
            } catch (PackageManager.NameNotFoundException e1) {
                ThemesLogger.INSTANCE.logTagged("IconPackManager", "PackageManager.NameNotFoundException: " + e1.toString());
            } catch (XmlPullParserException e) {
                ThemesLogger.INSTANCE.logTagged("IconPackManager", "XmlPullParserException: " + e.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // read once, whether or not the filter parsed: later lookups use what was read
                loaded = true;
                // A resource parser has to be closed to release it; the assets stream is closed
                // separately.
                if (xpp instanceof XmlResourceParser) ((XmlResourceParser) xpp).close();
                if (appfilterstream != null) try { appfilterstream.close(); } catch (IOException ignored) { }
            }
        }

        /**
         * Returns the named pack drawable as a bitmap. It returns null when the name is not found
         * or the drawable is not a BitmapDrawable, such as a vector or layer drawable.
         */
        public Bitmap loadBitmap(String drawableName) {
            int id = resources.getIdentifier(drawableName, "drawable", packageName);
            if (id > 0) {
                Drawable d = resources.getDrawable(id);
                if (d instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) d;
                    return bd.getBitmap();
                }
            }
            return null;
        }

        /**
         * Like loadBitmap, but returns any drawable type, so vector icons come through here.
         */
        public Drawable loadDrawable(String drawableName) {
            int id = resources.getIdentifier(drawableName, "drawable", packageName);
            if (id > 0) {
                return resources.getDrawable(id);
            }
            return null;
        }

        /**
         * Falls back to the app's own icon, which is null if the package is not installed.
         */
        public Drawable getIconDrawable(String packageName) {
            Drawable orig = getAppIcon(packageName);
            return getIconOrDefault(packageName, orig);

        }

        /**
         * Same as getIconDrawable but works on bitmaps, which lets unmatched apps be composed onto
         * a pack background.
         */
        public Bitmap getIconBitmap(String packageName) {
            Bitmap orig = getAppIconBitmap(packageName);
            return getIconBitmapOrDefault(packageName, orig);

        }

        private Drawable getAppIcon(String packageName) {
            PackageManager pm = context.getPackageManager();
            try {
                return pm.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
            }
            return null;
        }

        /**
         * Unlike getAppIcon, this converts any drawable to a bitmap so that composeIcon can draw
         * it.
         */
        private Bitmap getAppIconBitmap(String packageName) {
            PackageManager pm = context.getPackageManager();
            try {
                Drawable appIcon = pm.getApplicationIcon(packageName);
                if (appIcon instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) appIcon;
                    return bd.getBitmap();
                }
                // an adaptive or vector icon: drawn into a bitmap of its own size
                Bitmap bitmap = Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                appIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                appIcon.draw(new Canvas(bitmap));
                return bitmap;
            } catch (PackageManager.NameNotFoundException e) {
            }
            return null;
        }

        /**
         * Applies the same match rules as getIconOrDefault but returns only whether a pack icon
         * exists.
         */
        public boolean hasIcon(String packageName) {
            if (loaded == false) {
                loadAppFilter();
            }
            PackageManager pm = context.getPackageManager();
            String componentName = null;
            if (pm.getLaunchIntentForPackage(packageName) != null) {
                // ComponentName.toString gives text of the form ComponentInfo{package/class}, and
                // filter keys must equal that text exactly. A package with no launcher activity
                // has no component and skips the name-based check.
                componentName = pm.getLaunchIntentForPackage(packageName).getComponent().toString();
            }
            String drawableName = appFilter.get(componentName);
            if (drawableName != null) {
                return true;
            }

            if (componentName != null) {
                // Fallback: the text inside the braces becomes a drawable name, lower-cased with
                // dots and slashes turned into underscores. For ComponentInfo{a.b/a.b.Main} the
                // name tried is a_b_a_b_main.
                int start = componentName.indexOf("{") + 1;
                int end = componentName.indexOf("}", start);
                if (end > start) {
                    drawableName = componentName.substring(start, end).toLowerCase(Locale.getDefault())
                            .replace(".", "_").replace("/", "_");
                    if (resources.getIdentifier(drawableName, "drawable", this.packageName) > 0) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Returns the pack's drawable for the app's launcher component, by exact filter match
         * first and derived name second, or orig when neither is found.
         */
        public Drawable getIconOrDefault(String packageName, Drawable orig) {
            if (loaded == false) {
                loadAppFilter();
            }
            PackageManager pm = context.getPackageManager();
            String componentName = null;
            if (pm.getLaunchIntentForPackage(packageName) != null) {
                componentName = pm.getLaunchIntentForPackage(packageName).getComponent().toString();
            }

            String drawableName = appFilter.get(componentName);
            if (drawableName != null) {
                return loadDrawable(drawableName);
            }

            if (componentName != null) {
                int start = componentName.indexOf("{") + 1;
                int end = componentName.indexOf("}", start);
                if (end > start) {
                    drawableName = componentName.substring(start, end).toLowerCase(Locale.getDefault())
                            .replace(".", "_").replace("/", "_");
                    if (resources.getIdentifier(drawableName, "drawable", this.packageName) > 0) {
                        return loadDrawable(drawableName);
                    }
                }
            }
            return orig;

        }

        /**
         * Bitmap counterpart of getIconOrDefault, with two differences. The pseudo package
         * :CONTACTS is checked against the pack's contacts, phone and phone_violet drawables in
         * that order. An app with no pack icon is composed onto a background instead of being
         * returned unchanged.
         */
        public Bitmap getIconBitmapOrDefault(String packageName, Bitmap orig) {
            if (loaded == false) {
                loadAppFilter();
            }

            // If the pack has none of the three drawables, :CONTACTS continues down the normal
            // path, where it has no launch intent.
            if (packageName.equals(":CONTACTS")) {
                if (resources.getIdentifier("contacts", "drawable", this.packageName) > 0) {
                    return loadBitmap("contacts");
                } else if (resources.getIdentifier("phone", "drawable", this.packageName) > 0) {
                    return loadBitmap("phone");
                } else if (resources.getIdentifier("phone_violet", "drawable", this.packageName) > 0) {
                    return loadBitmap("phone_violet");
                }
            }
            PackageManager pm = context.getPackageManager();
            String componentName = null;
            if (pm.getLaunchIntentForPackage(packageName) != null) {
                componentName = pm.getLaunchIntentForPackage(packageName).getComponent().toString();
            }

            String drawableName = appFilter.get(componentName);
            if (drawableName != null) {
                Bitmap bmp = loadBitmap(drawableName);
                // A filter entry whose drawable is not a bitmap yields null from loadBitmap, so
                // the app's own icon is composed instead.
                if (bmp == null) {
                    return this.composeIcon(packageName, orig);
                }
                return bmp;
            }

            if (componentName != null) {
                int start = componentName.indexOf("{") + 1;
                int end = componentName.indexOf("}", start);
                if (end > start) {
                    drawableName = componentName.substring(start, end).toLowerCase(Locale.getDefault())
                            .replace(".", "_").replace("/", "_");
                    if (resources.getIdentifier(drawableName, "drawable", this.packageName) > 0) {
                        return loadBitmap(drawableName);
                    }
                }
            }

            return this.composeIcon(packageName, orig);

        }

        /**
         * Draws a random background, centres the icon on it, cuts the result with the mask or with
         * the background's own alpha, then lays the upon overlay on top. With no backgrounds the
         * icon is returned untouched.
         */
        private Bitmap composeIcon(String packageName, Bitmap icon) {
            String cacheKey = this.packageName + ":" + packageName;

            if (backgrounds.size() == 0) {
                return icon;
            }
            // A new random pick is made on each call, so the same app can get a different
            // background on each request.
            Random r = new Random();
            int index = r.nextInt(backgrounds.size());
            Bitmap back = backgrounds.get(index);

            int w = back.getWidth();
            int h = back.getHeight();

            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            canvas.drawBitmap(back, 0, 0, null);

            Bitmap scaledicon;
            // Only an icon wider or taller than the background is scaled, to the background size
            // times scale. For a 192x192 background, scale 0.8 and a 256x256 icon, the icon
            // becomes 153x153 and is drawn at offset 19,19. Smaller icons keep their size.
            if (icon.getWidth() > w || icon.getHeight() > h) {

                scaledicon = Bitmap.createScaledBitmap(icon, (int) (w * scale), (int) (h * scale), false);
            } else {
                scaledicon = Bitmap.createBitmap(icon);
            }
            if (mask != null) {
                // The mask is copied into an ARGB bitmap of the background size. With DST_OUT,
                // wherever the mask is opaque, the background and icon already drawn are erased.
                Bitmap mutableMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(mutableMask);
                maskCanvas.drawBitmap(mask, 0, 0, new Paint());
                Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
                PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
                paint1.setXfermode(mode);

                canvas.drawBitmap(scaledicon, (w - scaledicon.getWidth()) / 2, (h - scaledicon.getHeight()) / 2, null);
                canvas.drawBitmap(mutableMask, 0, 0, paint1);
                paint1.setXfermode(null);
            } else {

                // Without a mask, the background's own alpha sets the shape: DST_IN keeps the
                // drawn pixels only where the background is opaque.
                Bitmap mutableMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(mutableMask);
                maskCanvas.drawBitmap(back, 0, 0, new Paint());

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                paint.setXfermode(mode);

                canvas.drawBitmap(scaledicon, (w - scaledicon.getWidth()) / 2, (h - scaledicon.getHeight()) / 2, null);
                canvas.drawBitmap(mutableMask, 0, 0, paint);
                paint.setXfermode(null);
            }

            // The overlay is drawn last, unmasked, at the top-left corner.
            if (upon != null) {
                canvas.drawBitmap(upon, 0, 0, null);
            }

            return result;

        }

    }
}

package ru.tortador.lab.huaweithememanager.ui.activities.walls;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the wallpapers set, by target flag: Robolectric 4.18's own ShadowWallpaperManager can't load on SDK 35
 * (it names android.app.wallpaper.WallpaperDescription, an SDK 36 class).
 */
@Implements(WallpaperManager.class)
public class RecordingWallpaperManager {

    /**
     * Static, so it is shared across tests; callers clear it before each page. Keys are only
     * FLAG_SYSTEM and FLAG_LOCK.
     */
    static final Map<Integer, Bitmap> set = new HashMap<>();

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        // A call with both flags stores the same bitmap under both keys. A flag that isn't set
        // keeps its earlier entry.
        if ((which & WallpaperManager.FLAG_SYSTEM) != 0) set.put(WallpaperManager.FLAG_SYSTEM, bitmap);
        if ((which & WallpaperManager.FLAG_LOCK) != 0) set.put(WallpaperManager.FLAG_LOCK, bitmap);
        // A non-zero id, so callers don't take the call as failed.
        return 1;
    }

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK); // as Android's: home and lock
    }
}

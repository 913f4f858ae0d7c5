/*
 * Drives the single EmuiManager instance through Robolectric's ShadowSystemProperties. Each test
 * overrides the version property and asserts what the same instance reports next, so the tests
 * rely on the instance reading the property on each call rather than once. The reset after each
 * test keeps an override from reaching the next one. The folder test checks paths relative to
 * Environment's external storage directory.
 */
package ru.tortador.lab.huaweithememanager.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;

/** The EMUI version read from ro.build.version.emui, its filter codes and API segment, and the folders. */
@RunWith(RobolectricTestRunner.class)
public class EmuiManagerTest {

    /**
     * One instance serves every test, so each result below has to follow the property set just
     * before it.
     */
    private final EmuiManager emui = EmuiManager.getInstance();

    private void device(String property) {
        ShadowSystemProperties.override("ro.build.version.emui", property);
    }

    @After
    public void resetProperties() {
        // Without the reset, the last overridden version would still be in force when the next
        // test starts.
        ShadowSystemProperties.reset();
    }

    @Test
    public void emui5AndLaterTakeEmui5Themes() {
        device("EmotionUI_5.0");
        assertEquals(5, emui.getVersion());
        assertEquals(1, emui.getEmuiVersion());
        assertEquals("EMUI5", emui.getEmui_compart_str());
        assertTrue(emui.isCompatible("EMUI3"));
        assertFalse(emui.isCompatible("EMUI4Only"));

        // "EmotionUI_8.0.0" gives version 8 and the name "EMUI8", yet the same code 1 and segment
        // "EMUI5" as 5.0, so all builds from 5 on share one filter; an "EMUI3" theme passes while
        // "EMUI4Only" does not.
        device("EmotionUI_8.0.0");
        assertEquals(8, emui.getVersion());
        assertEquals(1, emui.getEmuiVersion());
        assertEquals("EMUI8", emui.getEmuiName());
        assertEquals("EMUI5", emui.getEmui_compart_str());
    }

    @Test
    public void emui4And3HaveTheirOwnCodes() {
        // Codes run opposite to the version: 5 and later give 1, 4.x gives 2, and 3.x gives 3.
        device("EmotionUI_4.1");
        assertEquals(2, emui.getEmuiVersion());
        assertEquals("EMUI4", emui.getEmui_compart_str());
        assertTrue(emui.isCompatible("EMUI4Only"));
        assertFalse(emui.isCompatible("EMUI5"));

        device("EmotionUI_3.1");
        assertEquals(3, emui.getEmuiVersion());
        assertEquals("EMUI3", emui.getEmui_compart_str());
        assertTrue(emui.isCompatible("EMUI3Only"));
        assertFalse(emui.isCompatible("EMUI4"));
    }

    @Test
    public void otherDevicesAreNotFiltered() {
        device("");
        assertEquals(0, emui.getVersion());
        assertEquals(0, emui.getEmuiVersion());
        assertEquals("ALL", emui.getEmui_compart_str());
        assertTrue(emui.isCompatible("EMUI5"));
        assertTrue(emui.isEmojiUnsupported());

        // A version below 3 is treated like no version at all, with code 0 and segment "ALL".
        device("EmotionUI_2.3");
        assertEquals(0, emui.getEmuiVersion());
        assertEquals("ALL", emui.getEmui_compart_str());
    }

    @Test
    public void typesReadAsVersions() {
        // The "Only" suffix drops the plus from the name, and nameForType gives the bare number.
        assertEquals("EMUI 4.x", EmuiManager.getVersionName("EMUI4Only"));
        assertEquals("EMUI 3.x+", EmuiManager.getVersionName("EMUI3"));
        assertEquals("EMUI 5", EmuiManager.nameForType("EMUI5"));
    }

    @Test
    public void foldersAreUnderExternalStorage() {
        File ext = Environment.getExternalStorageDirectory();
        assertEquals(new File(ext, "Themes").getAbsolutePath(), emui.getThemesPath());
        assertEquals(new File(ext, "Themes"), emui.getThemesDir());
        assertEquals(emui.getThemesPath(), emui.getDownloadPath());
        assertEquals(new File(ext, "Pictures/Wallpapers").getAbsolutePath(), emui.getWallpaperDirectory());
        assertEquals(new File(ext, "HuaweiThemeManager").getAbsolutePath(), emui.getRootPath());
        // The cache path is the root path with "/cache" appended as text.
        assertEquals(emui.getRootPath() + "/cache", CachePaths.INSTANCE.getCachePath());
    }
}

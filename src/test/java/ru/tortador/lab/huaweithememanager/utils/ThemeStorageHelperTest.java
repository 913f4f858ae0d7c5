/*
 * Starts the server once and, before each test, writes a catalogue of aurora 1.10 and mint 2.0 and
 * opens the ThemeDatabase singleton. After each test it closes the database and clears the
 * singleton. download records a theme the way a downloader leaves it: a row whose file name is
 * title.hwt, plus, if asked, an empty file of that name in EmuiManager's themes path. The tests
 * check findUpdates in update and local modes, calculateStorage's status, and deleteTheme.
 */
package ru.tortador.lab.huaweithememanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.db.ThemeDatabase;
import ru.tortador.lab.huaweithememanager.db.ThemeEntity;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;

/** The downloaded themes (a .hwt file and a row, as the downloaders leave them) against the server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStorageHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ThemeDatabase database;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void catalogue() throws Exception {
        TestServer.write("api/themes.json", "[{\"folder\":\"aurora\",\"title\":\"Aurora\",\"type\":\"EMUI5\",\"version\":\"1.10\"},"
                + "{\"folder\":\"mint\",\"title\":\"Mint\",\"type\":\"EMUI5\",\"version\":\"2.0\"}]");
        database = ThemeDatabase.getInstance(context);
    }

    @After
    public void closeDatabase() {
        database.close();
        // Clears the singleton so the next test's getInstance builds a new database rather than
        // returning the closed one.
        ThemeDatabase.clearInstance();
    }

    /** Stores a theme as a download does: its file in the Huawei themes folder and its row. */
    static ThemesGson download(ThemeDatabase database, String folder, String title, String version, boolean withFile)
            throws Exception {
        ThemesGson theme = new ThemesGson();
        theme.folder = folder;
        theme.title = title;
        theme.setVersion(version);
        ThemeEntity entity = ThemeEntity.fromThemesGson(theme);
        // Matches the name of the file created below.
        entity.setFileName(title + ".hwt");
        database.getThemeDao().insert(entity);
        File file = new File(EmuiManager.getInstance().getThemesPath(), title + ".hwt");
        // Creates the themes folder first; createNewFile fails if the parent is missing.
        file.getParentFile().mkdirs();
        // With withFile false only the row exists, like a theme whose file was deleted.
        // createNewFile returns false if the file is already there, which fails the assert.
        if (withFile) assertTrue(file.createNewFile());
        return theme;
    }

    private static List<String> folders(List<ThemesGson> themes) {
        List<String> folders = new ArrayList<>();
        // Joins folder and version into strings so each result compares as one ordered list.
        for (ThemesGson theme : themes) folders.add(theme.folder + " " + theme.getVersion());
        return folders;
    }

    @Test
    public void updatesAreTheStoredThemesTheServerHasNewerAndLocalAreAllStored() throws Exception {
        // Aurora only counts as an update if the versions are compared part by part, where 10 is
        // greater than 9; as decimals, 1.10 would be lower than 1.9.
        download(database, "aurora", "Aurora", "1.9", true);  // 1.10 on the server
        download(database, "mint", "Mint", "2.0", true);      // the same version
        download(database, "neon", "Neon", "1.0", true);      // unknown to the server
        download(database, "gone", "Gone", "0.1", false);     // its file was deleted

        ThemeStorageHelper helper = ThemeStorageHelper.getInstance();
        // Only aurora qualifies: mint's version is equal, neon is not in the catalogue and gone
        // has no file.
        assertEquals(List.of("aurora 1.10"), folders(helper.findUpdates(database, ThemeStorageHelper.TYPE_UPDATES)));
        // local themes come with the server's data where it has them
        assertEquals(List.of("aurora 1.10", "mint 2.0", "neon 1.0"),
                folders(helper.findUpdates(database, ThemeStorageHelper.TYPE_LOCAL)));
    }

    @Test
    public void storageStatusIsNoneApplyOrUpdate() throws Exception {
        ThemesGson mint = download(database, "mint", "Mint", "2.0", true);
        ThemesGson gone = download(database, "gone", "Gone", "1.0", false);
        ThemesGson never = new ThemesGson("Never", "");
        never.folder = "never";

        // Never has no row and gone has a row but no file; both give NONE.
        assertEquals(ThemeStorageHelper.STATUS_NONE, ThemeStorageHelper.calculateStorage(never, null, database));
        assertEquals(ThemeStorageHelper.STATUS_NONE, ThemeStorageHelper.calculateStorage(gone, null, database));
        // Mint has both row and file at the catalogue version, so it can be applied.
        assertEquals(ThemeStorageHelper.STATUS_APPLY, ThemeStorageHelper.calculateStorage(mint, null, database));
        mint.setVersion("2.0.1"); // the catalogue's newer version
        // A catalogue version of 2.0.1 against the stored 2.0 gives UPDATE.
        assertEquals(ThemeStorageHelper.STATUS_UPDATE, ThemeStorageHelper.calculateStorage(mint,
                database.getThemeDao().getThemeById("mint"), database));
    }

    @Test
    public void removingDeletesTheFileAndTheRow() throws Exception {
        ThemesGson mint = download(database, "mint", "Mint", "2.0", true);
        File file = new File(EmuiManager.getInstance().getThemesPath(), "Mint.hwt");

        ThemeStorageHelper.deleteTheme(mint, database.getThemeDao().getThemeById("mint"), database);
        assertFalse(file.exists());
        // The row is gone as well, so getThemeById returns null.
        assertNull(database.getThemeDao().getThemeById("mint"));
    }
}

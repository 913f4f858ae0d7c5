/*
 * Exercises ThemeDatabase's ThemeDao through the whole life of a row: insert, lookup by folder id,
 * replacement by a new insert for the same folder, delete by key, and reopening the database file
 * from a new instance. Rows are built from ThemesGson through ThemeEntity.fromThemesGson, and the
 * file name and checksum are set afterwards. The After method closes and clears the singleton, so
 * each test begins with a new instance.
 */
package ru.tortador.lab.huaweithememanager.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;

@RunWith(RobolectricTestRunner.class)
public class ThemeDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        ThemeDatabase.getInstance(context).close();
        ThemeDatabase.clearInstance();
    }

    /**
     * The folder comes back as the row's id through getThemeById and getFolderId, the version as
     * getVersionOnDisk, and the file name is the title plus .hwt, so Glass gives Glass.hwt.
     */
    private static ThemeEntity downloaded(String folder, String title, String version, String md5) {
        ThemesGson theme = new ThemesGson();
        theme.folder = folder;
        theme.title = title;
        theme.setVersion(version);
        ThemeEntity entity = ThemeEntity.fromThemesGson(theme);
        entity.setFileName(title + ".hwt");
        entity.setLocalMd5Check(md5);
        return entity;
    }

    @Test
    public void themeRowsAreInsertedReadUpdatedAndDeleted() {
        ThemeDao dao = ThemeDatabase.getInstance(context).getThemeDao();
        assertTrue(dao.getAllThemes().isEmpty());

        dao.insert(downloaded("Glass_EMUI5", "Glass", "1.0", "aa11"));
        dao.insert(downloaded("Dark_EMUI8", "Dark", "2.3", null));

        ThemeEntity glass = dao.getThemeById("Glass_EMUI5");
        assertEquals("Glass", glass.getTitle());
        assertEquals("Glass.hwt", glass.getFileName());
        assertEquals("1.0", glass.getVersionOnDisk());
        assertEquals("aa11", glass.getLocalMd5Check());
        // A row inserted with a null checksum reads back as null, and an id with no row gives null
        // rather than an error.
        assertNull(dao.getThemeById("Dark_EMUI8").getLocalMd5Check());
        assertNull(dao.getThemeById("Missing"));
        assertEquals("Dark", dao.getThemeById("Dark_EMUI8").getTitle());
        assertEquals(2, dao.getAllThemes().size());

        // a new download of the same folder replaces its row (INSERT OR REPLACE)
        dao.insert(downloaded("Glass_EMUI5", "Glass", "1.1", "bb22"));
        List<ThemeEntity> all = dao.getAllThemes();
        // Still two rows after the second Glass insert, because the newer version and checksum
        // replace the old ones under the same key.
        assertEquals(2, all.size());
        assertEquals("1.1", dao.getThemeById("Glass_EMUI5").getVersionOnDisk());
        assertEquals("bb22", dao.getThemeById("Glass_EMUI5").getLocalMd5Check());

        // delete goes by the primary key only
        dao.delete(new ThemeEntity("Glass_EMUI5"));
        assertNull(dao.getThemeById("Glass_EMUI5"));
        // Only the Dark row is left.
        assertEquals(1, dao.getAllThemes().size());
        assertEquals("Dark_EMUI8", dao.getAllThemes().get(0).getFolderId());
    }

    @Test
    public void rowsLiveInTheDatabaseFileAcrossInstances() {
        ThemeDatabase first = ThemeDatabase.getInstance(context);
        first.getThemeDao().insert(downloaded("Neon_EMUI9", "Neon", "3.0", "cc33"));
        // The rows are written to ThemeDatabase.db in the app's database directory, which is what
        // lets a later instance read them.
        assertTrue(context.getDatabasePath("ThemeDatabase.db").isFile());

        // the app drops its instance after each use; the next one opens the same file (the schema hash is checked)
        ThemeDatabase.clearInstance();
        // The instance is cleared before it is closed, so getInstance then builds a new one
        // instead of returning the closed first one.
        first.close();
        ThemeDatabase second = ThemeDatabase.getInstance(context);
        assertTrue(second != first);
        // A row written through the first instance is read back through the second.
        assertEquals("3.0", second.getThemeDao().getThemeById("Neon_EMUI9").getVersionOnDisk());

        second.clearAllTables();
        assertTrue(second.getThemeDao().getAllThemes().isEmpty());
    }
}

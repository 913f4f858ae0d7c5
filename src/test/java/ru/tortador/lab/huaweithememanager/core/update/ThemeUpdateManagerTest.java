/*
 * Stores a downloaded theme in ThemeDatabase, with a matching file under the themes path. It then
 * runs ThemeUpdateManager twice on the same catalogue theme and records the statuses its listener
 * receives. The listener must be called on the main looper, and TestServer.idleUntil waits for
 * each status before the next execute. Version 2.0 in both the database and the catalogue gives
 * STATUS_APPLY, while a catalogue version of 2.1 gives STATUS_UPDATE.
 */
package ru.tortador.lab.huaweithememanager.core.update;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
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
import ru.tortador.lab.huaweithememanager.utils.ThemeStorageHelper;

@RunWith(RobolectricTestRunner.class)
public class ThemeUpdateManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // Closes the singleton and clears it, so the next test gets a new instance instead of a
        // closed one.
        ThemeDatabase.getInstance(context).close();
        ThemeDatabase.clearInstance();
    }

    @Test
    public void theThemeScreenHearsOnItsThreadWhetherTheThemeIsInstalledOrHasAnUpdate() throws Exception {
        ThemesGson theme = new ThemesGson("Mint", "");
        theme.folder = "mint";
        theme.setVersion("2.0");
        ThemeEntity entity = ThemeEntity.fromThemesGson(theme);
        entity.setFileName("Mint.hwt");
        ThemeDatabase.getInstance(context).getThemeDao().insert(entity);
        // An empty file with the entity's file name is made where EmuiManager keeps themes, with
        // its parent folders created first.
        File file = new File(EmuiManager.getInstance().getThemesPath(), "Mint.hwt");
        file.getParentFile().mkdirs();
        file.createNewFile();

        List<Integer> heard = new ArrayList<>();
        ThemeUpdateManager manager = new ThemeUpdateManager(context);
        manager.setStatusListener(status -> {
            // A failing assert here is thrown from inside the listener, so a status delivered on
            // another thread fails the test.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            heard.add(status);
        });
        manager.execute(theme);
        // Each execute is awaited before the next, so the two statuses arrive in call order.
        TestServer.idleUntil(() -> heard.size() == 1);
        theme.setVersion("2.1"); // the catalogue has a newer one
        manager.execute(theme);
        TestServer.idleUntil(() -> heard.size() == 2);
        assertEquals(List.of(ThemeStorageHelper.STATUS_APPLY, ThemeStorageHelper.STATUS_UPDATE), heard);
    }
}

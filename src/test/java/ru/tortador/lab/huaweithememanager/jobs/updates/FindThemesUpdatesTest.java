/*
 * Checks the daily update job. A stored theme at version 1.0 whose catalogue entry on the local
 * test server says 1.1 must produce one notification that carries the theme title and opens the
 * update screen. Scheduling again on the same day must post nothing. The database row, the
 * catalogue file and an empty theme file on disk are all in place before
 * FindThemesUpdates.schedule is called, and the shared database instance is closed and dropped
 * after the test.
 */
package ru.tortador.lab.huaweithememanager.jobs.updates;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Network.TestServer;
import ru.tortador.lab.huaweithememanager.db.ThemeDatabase;
import ru.tortador.lab.huaweithememanager.db.ThemeEntity;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;

@RunWith(RobolectricTestRunner.class)
public class FindThemesUpdatesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // The database is shared through getInstance, so after each test it is closed and the held
        // instance is cleared rather than carried into the next test.
        ThemeDatabase.getInstance(context).close();
        ThemeDatabase.clearInstance();
    }

    @Test
    public void theStartCheckNotifiesTheThemesWithUpdatesOnceADay() throws Exception {
        TestServer.start();
        // The entry has the same folder as the stored theme below, with version 1.1 against the
        // stored 1.0.
        TestServer.write("api/themes.json", "[{\"folder\":\"aurora\",\"title\":\"Aurora\",\"version\":\"1.1\"}]");
        ThemesGson theme = new ThemesGson("Aurora", "");
        theme.folder = "aurora";
        theme.setVersion("1.0");
        ThemeEntity entity = ThemeEntity.fromThemesGson(theme);
        entity.setFileName("Aurora.hwt");
        ThemeDatabase.getInstance(context).getThemeDao().insert(entity);
        File file = new File(EmuiManager.getInstance().getThemesPath(), "Aurora.hwt");
        // mkdirs runs first because createNewFile throws an IOException when the parent folder is
        // missing.
        file.getParentFile().mkdirs();
        file.createNewFile();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        FindThemesUpdates.schedule();
        // Polls until exactly one notification has been posted.
        TestServer.idleUntil(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Aurora", shadowOf(notification).getContentText());
        assertEquals("ru.tortador.lab.huaweithememanager.ui.activities.themes.UpdateThemeActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        manager.cancelAll();
        FindThemesUpdates.schedule(); // the activity created again the same day
        // The second run gets 300 ms and then the main looper is drained, so any notification it
        // posted would be counted; zero means the same-day check held.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
    }
}

/*
 * Downloads one theme, described by a JSON extra, into the folder given by EmuiManager's themes
 * path while a foreground notification shows the progress. onHandleIntent parses the JSON into
 * themeInfo, derives the notification id from the theme link and builds the notification before
 * download runs. The request goes to ThemeUrls.baseUrl followed by the link, and the file is named
 * after the theme title plus .hwt. Progress, done, error and cancel are sent as local broadcasts
 * prefixed with the theme's folder field. After a complete transfer, a ThemeEntity carrying the
 * file's MD5 is inserted into the database, and the shared RewardVerifier cancel flag is reset
 * after every attempt.
 */
package ru.tortador.lab.huaweithememanager;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.tortador.lab.huaweithememanager.Classes.ThemesGson;
import ru.tortador.lab.huaweithememanager.Managers.exceptions.CancelDownloadException;
import ru.tortador.lab.huaweithememanager.Network.ThemeUrls;
import ru.tortador.lab.huaweithememanager.db.ThemeDatabase;
import ru.tortador.lab.huaweithememanager.db.ThemeEntity;
import ru.tortador.lab.huaweithememanager.core.JsonParser;
import ru.tortador.lab.huaweithememanager.helpers.notifications.NotificationChannelHelper;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.helpers.tools.FileHashUtils;
import ru.tortador.lab.huaweithememanager.utils.RewardVerifier;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;
import ru.tortador.lab.huaweithememanager.ui.activities.themes.DownloadThemeActivity;

public class DownloaderV2 extends IntentService {

    /**
     * Callers must put the theme JSON under this key; if the intent or its extras are null,
     * onHandleIntent returns without doing anything.
     */
    public static String jsonExtraKey = "EXTRA_JSON";

    private String logTag = "DownloaderV2";

    /**
     * Hash of the theme link, used both as the notification id and as the PendingIntent request
     * code, so two themes with the same link share one notification.
     */
    private int notificationId = 0;

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    private boolean downloadDone = false;

    private ThemesGson themeInfo;

    private String themeJson;

    private ThemeDatabase database;

    public DownloaderV2() {
        super("DownloaderV2");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null)
            return;

        Bundle args = intent.getExtras();

        if(args == null)
            return;

        this.themeJson = args.getString(jsonExtraKey);
        // themeInfo must be parsed first: the notification id, title, URL, file name and broadcast
        // actions all read it.
        this.themeInfo = JsonParser.gson.fromJson(this.themeJson, ThemesGson.getTypeTokenForSingle());
        this.notificationId = this.themeInfo.getLink().hashCode();
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Reads themeInfo, themeJson and notificationManager, so it has to come after the lines
        // above.
        this.notificationBuilder = createNotificationBuilder();
        this.database = ThemeDatabase.getInstance(getApplicationContext());

        startForeground(this.notificationId, this.notificationBuilder.build());
        downloadDone = false;
        download();
        // Removes the ongoing notification on every outcome; the success path posts it again under
        // the same id.
        stopForeground(true);

        if(downloadDone) showSuccessNotification();
    }

    private void download() {
        try {
            // The link is appended to baseUrl as it is, with no separator added or removed.
            URL connUrl = new URL(ThemeUrls.baseUrl + themeInfo.getLink());
            HttpURLConnection connection = (HttpURLConnection)connUrl.openConnection();
            connection.connect();
            connection.getResponseCode();
            File themesDir = new File(EmuiManager.getInstance().getThemesPath());
            // mkdirs also creates any missing parent folders; if the folder still can't be used,
            // the FileOutputStream below throws IOException.
            themesDir.mkdirs();
            String themeFileName = themeInfo.title + ".hwt";
            // The title comes from the JSON, so a title that resolves outside the themes folder
            // throws IOException here and is reported as an error broadcast.
            File themeFile = resolveInDir(themesDir, themeFileName);
            FileOutputStream fileOutputStream = new FileOutputStream(themeFile);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

            InputStream is = connection.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            int totalBytes = connection.getContentLength();
            int cur = 0;
            int curProgress = 0;
            byte[] buffer = new byte[4096];

            long time = System.currentTimeMillis();
            while ((curProgress = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, curProgress);
                cur = cur + curProgress;
                long timeSpent = System.currentTimeMillis() - time;
                // For 700 ms after each timer reset, chunks are only written. After that, every
                // chunk polls for cancellation and broadcasts progress until more than 2 s have
                // passed, which also resets the timer and updates the notification.
                if(timeSpent > 700) {
                    if (RewardVerifier.getInstance().isCancelled()) {
                        themeFile.delete();
                        // The partial file is removed before the exception skips the done
                        // broadcast and the database insert.
                        throw new CancelDownloadException();
                    }
                    // Integer division truncates the sizes: 3,145,728 of 12,582,912 bytes reads "
                    // 3MB / 12 MB 25%".
                    String curProg = " " + (cur / 1024 / 1024) + "MB / " + (totalBytes / 1024 / 1024) + " MB " + (int) (((float) cur / (float) totalBytes) * 100) + "%";
                    if(timeSpent > 2000) {
                        time = System.currentTimeMillis();
                        this.updateNotification(curProg);
                        ThemesLogger.INSTANCE.logTagged(this.logTag, curProg);
                    }

                    this.sendProgressBroadcast(curProg);
                }
            }

            bos.flush();
            bos.close();
            sendDoneBroadcast();
            // Set before the insert, so a database failure still leads to the success
            // notification.
            downloadDone = true;

            try {
                // themeJson is parsed again with a new Gson instead of reusing themeInfo. Any
                // failure while building, hashing or inserting the entity is only logged.
                ThemesGson theme = new Gson().fromJson(themeJson, ThemesGson.getTypeTokenForSingle());
                ThemeEntity entity = ThemeEntity.fromThemesGson(theme);
                entity.setFileName(themeFileName);
                String md5sum = FileHashUtils.md5(themeFile);
                if(md5sum != null) entity.setLocalMd5Check(md5sum);
                this.database.getThemeDao().insert(entity);
                ThemesLogger.INSTANCE.logTagged(logTag, "Inserted a theme to db");
            } catch (Exception e) {
                ThemesLogger.INSTANCE.logTagged(logTag, "Room couldn't insert a record to db, cause: " + e.toString());
            }
        }catch (IOException e) {
            ThemesLogger.INSTANCE.logTagged(this.logTag, e.toString());
            sendErrorBroadcast(e.toString());
        } catch (CancelDownloadException e) {
            sendCancelBroadcast();
        } finally {
            // Runs on success, error and cancel: it clears the cancel flag for the next download
            // and drops the database instance.
            RewardVerifier.getInstance().reset();
            ThemeDatabase.clearInstance();
        }
    }

    /**
     * Checks, using canonical paths, that dir/name stays inside dir; "../x.hwt" resolves to dir's
     * parent and throws. The added separator stops a sibling folder whose name starts with dir's
     * name from passing.
     */
    private static File resolveInDir(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) base = base + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * The action is the folder plus "_OnError", and the exception text is sent as errorCode.
     */
    private void sendErrorBroadcast(String text){
        ThemesLogger.INSTANCE.logTagged(this.logTag, "sendBroadcastOnError");
        Intent intent = new Intent(this.themeInfo.folder + "_OnError");
        intent.putExtra("errorCode", text);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendCancelBroadcast(){
        ThemesLogger.INSTANCE.logTagged(this.logTag, "sendBroadcastOnCancel");
        Intent intent = new Intent(this.themeInfo.folder + "_OnCancel");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendDoneBroadcast(){
        ThemesLogger.INSTANCE.logTagged(this.logTag, "sendBroadcastOnDone");
        Intent intent = new Intent(this.themeInfo.folder + "_OnDone");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The progress text travels as curProg; LocalBroadcastManager delivers only inside this app's
     * process.
     */
    private void sendProgressBroadcast(String text){
        Intent broadcastProgressIntent = new Intent(this.themeInfo.folder + "_InProg");
        broadcastProgressIntent.putExtra("curProg", text);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastProgressIntent);
    }

    private void updateNotification(String text) {
        this.notificationBuilder.setContentText(text);
        this.notificationManager.notify(this.notificationId, this.notificationBuilder.build());
    }

    /**
     * createChannel needs notificationManager, and the title needs themeInfo, so both must be set
     * first. Tapping the ongoing notification opens DownloadThemeActivity with the theme JSON.
     */
    private NotificationCompat.Builder createNotificationBuilder(){
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationChannelHelper.getInstance().createChannel(notificationManager));

        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setContentTitle(this.themeInfo.title);
        builder.setContentText(getString(R.string.download_start));
        builder.setSmallIcon(R.drawable.ic_stat_icon_noback);
        builder.setLargeIcon(bitmap);

        Intent intent = DownloadThemeActivity.createIntent(this, this.themeJson);
        builder.setContentIntent(PendingIntent.getActivity(this, this.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return builder;
    }

    /**
     * Turns the notification into a dismissible success message under the same id.
     * FLAG_UPDATE_CURRENT with the same request code refreshes the earlier PendingIntent.
     */
    private void showSuccessNotification(){
        this.notificationBuilder.setContentText(getString(R.string.download_onSuccessNotif));
        this.notificationBuilder.setOngoing(false);
        this.notificationBuilder.setAutoCancel(true);
        Intent intent = DownloadThemeActivity.createIntent(this, this.themeJson);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, this.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.notificationBuilder.setContentIntent(pendingIntent);
        this.notificationManager.notify(this.notificationId, notificationBuilder.build());
    }
}

package ru.tortador.lab.huaweithememanager;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import ru.tortador.lab.huaweithememanager.dialogs.CreateReleaseDialog;
import ru.tortador.lab.huaweithememanager.core.JsonParser;
import ru.tortador.lab.huaweithememanager.helpers.notifications.NotificationChannelHelper;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public class Uploader extends IntentService {

    /**
     * Callers must set both keys; a missing file path makes new File throw before any notification
     * exists.
     */
    public static String jsonInfoExtraKey = "EXTRA_JSON_INFO";
    public static String filePathExtraKey = "EXTRA_FILE_PATH";

    private String logTag = "Uploader";

    /**
     * Hash of the file name, so the progress, success and error posts of one run all replace the
     * same notification.
     */
    private int notificationId;

    private String uploadInfoJson;

    private CreateReleaseDialog.UploadSchema uploadSchema;

    private File file;

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    public Uploader() {
        super("Uploader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ThemesLogger.INSTANCE.logTagged(logTag, "onHandleIntent()");

        if(intent == null || intent.getExtras() == null)
            return;

        String absolutePath = intent.getStringExtra(filePathExtraKey);
        this.uploadInfoJson = intent.getStringExtra(jsonInfoExtraKey);
        // file must be set before createNotificationBuilder, because the notification title uses
        // its name.
        this.file = new File(absolutePath);

        this.uploadSchema = JsonParser.gson.fromJson(this.uploadInfoJson, CreateReleaseDialog.UploadSchema.getTypeToken());
        this.notificationId = file.getName().hashCode();
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        this.notificationBuilder = createNotificationBuilder();

        startForeground(this.notificationId, this.notificationBuilder.build());
        upload();
    }

    private void upload(){
        try {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // Every file from one user goes under the same devs/<user name> folder.
            StorageReference storageRef = storage.getReference().child("devs/" + this.uploadSchema.getUserName());

            StorageMetadata.Builder builderMetadata = new StorageMetadata.Builder();
            builderMetadata.setCustomMetadata("DevUserName", this.uploadSchema.getUserName());
            builderMetadata.setCustomMetadata("DevEmail", this.uploadSchema.getFirebaseUid());
            builderMetadata.setCustomMetadata("DevStatus", this.uploadSchema.getDevStatus());
            builderMetadata.setCustomMetadata("EMUI", this.uploadSchema.getEmui());
            builderMetadata.setCustomMetadata("TAGS", this.uploadSchema.getTags());
            builderMetadata.setCustomMetadata("Title", this.uploadSchema.getTitle());
            builderMetadata.setCustomMetadata("Time", this.uploadSchema.getTimestamp());
            builderMetadata.setCustomMetadata("DevUID", this.uploadSchema.getUserId());
            // Custom metadata values are strings, so the edit flag is converted with
            // String.valueOf.
            builderMetadata.setCustomMetadata("IsEditMode", String.valueOf(this.uploadSchema.isEditMode()));
            builderMetadata.setCustomMetadata("ChangeLog", this.uploadSchema.getLog());
            StorageMetadata metadata = builderMetadata.build();

            Uri file = Uri.fromFile(this.file);
            // The last path segment of a file Uri is the file name, so a second upload with the
            // same name targets the same storage path.
            StorageReference fileRef = storageRef.child(file.getLastPathSegment());
            StorageTask<UploadTask.TaskSnapshot> uploadTask = fileRef.putFile(file, metadata);
            // The service stops when onHandleIntent returns: wait here until the upload has ended
            CountDownLatch uploadEnded = new CountDownLatch(1);

            // Listeners added without an executor run on the main thread, while await below blocks
            // only the IntentService worker thread, so the latch can still be released.
            uploadTask.addOnFailureListener(exception -> {
                // Handle unsuccessful uploads
                ThemesLogger.INSTANCE.logTagged(logTag, "addOnFailureListener -> " + exception.toString());
                stopForeground(true);
                sendErrorNotification(exception.toString());
                uploadEnded.countDown();
            });
            uploadTask.addOnSuccessListener(taskSnapshot -> {
                Task<?> downloadUrl = fileRef.getDownloadUrl();
                ThemesLogger.INSTANCE.logTagged(logTag, "addOnSuccessListener -> downloadUrl: " + downloadUrl);
                stopForeground(true);
                showSuccessNotification();
                uploadEnded.countDown();
            });
            uploadTask.addOnProgressListener(taskSnapshot -> {
                // For example, 2,621,440 of 10,485,760 bytes gives 25, and the notification reads
                // "Upload is 25% done".
                int progress = (int) (100.0 * taskSnapshot.getBytesTransferred()/taskSnapshot.getTotalByteCount());
                ThemesLogger.INSTANCE.logTagged(logTag, "Progress -> " + progress);
                String text = "Upload is " + progress + "% done";
                updateProgressNotification(text);
            });
            // Returns once either listener counts down. An interrupt throws InterruptedException,
            // which the catch below handles like any other setup failure.
            uploadEnded.await();
        } catch (Exception e){
            ThemesLogger.INSTANCE.logTagged(logTag, "Upload Job Exception: " + e.toString());
            stopForeground(true);
            sendErrorNotification(e.toString());
        }
    }

    private void showSuccessNotification(){
        this.notificationBuilder.setContentText(getString(R.string.uploader_theme_uploaded));
        // The title becomes the uploaded string plus the file name, and auto-cancel lets the user
        // dismiss the notification.
        this.notificationBuilder.setContentTitle(getString(R.string.uploader_uploaded) + file.getName());
        this.notificationBuilder.setOngoing(false);
        this.notificationBuilder.setAutoCancel(true);
        this.notificationManager.notify(this.notificationId, this.notificationBuilder.build());
    }

    private void sendErrorNotification(String error){
        // The exception text goes on a new line after the localized error message.
        this.notificationBuilder.setContentText(getString(R.string.uploader_error) + "\n" + error);
        this.notificationBuilder.setOngoing(false);
        this.notificationBuilder.setAutoCancel(true);
        this.notificationManager.notify(this.notificationId, this.notificationBuilder.build());
    }

    private void updateProgressNotification(String text){
        this.notificationBuilder.setContentText(text);
        this.notificationManager.notify(this.notificationId, this.notificationBuilder.build());
    }

    private NotificationCompat.Builder createNotificationBuilder(){
        // Below API 26, the static channelId is used as it is. From API 26, the id returned by
        // createChannel is used instead, which requires notificationManager to be set before this
        // call.
        String channelId = NotificationChannelHelper.channelId;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = NotificationChannelHelper.getInstance().createChannel(this.notificationManager);
        }

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setContentTitle(getString(R.string.uploader_uploading) + this.file.getName());
        builder.setContentText(getString(R.string.uploader_starting_uploading));
        builder.setSmallIcon(R.drawable.ic_stat_icon_noback);
        builder.setLargeIcon(bitmap);
        return builder;
    }
}

/*
 * Downloads one URL into a named file in the download directory on a background thread. It reports
 * progress, success or failure through a Callback on the activity's UI thread. start() spawns the
 * worker, and cancel() clears a volatile flag that the copy loop checks, which stops the loop and
 * skips onSuccess. The byte counters are fields shared between the worker and the UI-thread
 * callbacks.
 */
package ru.tortador.lab.huaweithememanager.Network;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public class DownloadTask {


    private Activity activity;
    private String url;
    private String fileName;
    private Callback callback;

    private int totalBytes = 0;
    private int bytesRead = 0;
    private int megabytesRead = 0;
    private int responseCode = 0;


    /**
     * Written by cancel() from any thread and read by the worker loop; volatile makes the change
     * visible to the worker.
     */
    private volatile boolean downloading = true;

    public interface Callback{
        void onSuccess();
        void onProgress(String progress);
        void onError(String e);
    }

    /**
     * The context must be an Activity, because callbacks are posted with runOnUiThread; any other
     * Context fails the cast here.
     */
    public DownloadTask(Context activity, String url, String fileName, Callback callback){
        this.activity = (Activity)activity;
        this.url = url;
        this.callback = callback;
        this.fileName = fileName;
    }

    public void start(){
        new Thread(this::download).start();
    }

    private void download(){
        try {
            URL url = new URL(this.url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            responseCode = connection.getResponseCode();

            File pathFile = new File(EmuiManager.getInstance().getDownloadPath());
            // Creates the download directory and any missing parents; an existing file with the
            // same name is overwritten below.
            pathFile.mkdirs();
            File file = new File(pathFile,fileName);
            FileOutputStream fileOutput = new FileOutputStream(file);

            BufferedOutputStream bufferedOutput = new BufferedOutputStream(fileOutput);

            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

            // The response's Content-Length, or -1 when the server does not send one.
            totalBytes = connection.getContentLength();

            byte[] buffer = new byte[4096];
            int byteCount;
            // The read runs before the flag is checked, so after cancel() one more chunk may be
            // read but is not written; a read of -1 at end of stream ends the loop.
            while ((byteCount = bufferedInputStream.read(buffer)) > 0 && downloading ) {

                bufferedOutput.write(buffer, 0, byteCount);

                bytesRead += byteCount;

                activity.runOnUiThread(()->{
                    int bytes = bytesRead;
                    // Example: 5,242,880 of 10,485,760 bytes gives 50%, shown as " 5MB / 10 MB
                    // 50%"; the megabyte figures are integer divisions, so they round down.
                    float totalPercent = (bytes / (float) totalBytes) * 100;
                    megabytesRead = bytes / (1024 * 1024);
                    String progress = " "+megabytesRead +"MB / " + totalBytes / (1024 * 1024) + " MB " + (int) totalPercent + "%";
                    callback.onProgress(progress);
                });
            }

            bufferedOutput.flush();
            bufferedOutput.close();

            // After a cancel the file is still flushed and closed above, but onSuccess is not
            // called.
            if(downloading)
                activity.runOnUiThread(()->{
                    // The counters are reset on success, so a later start() on this task counts
                    // from zero.
                    totalBytes = 0;
                    bytesRead = 0;
                    callback.onSuccess();
                });
        }catch (IOException e){
            ThemesLogger.INSTANCE.logTagged("DownloadFile", e.toString());
            e.printStackTrace();
            // Any IOException from connecting, opening the file or copying ends the task with
            // onError, which carries the exception text.
            activity.runOnUiThread(()->callback.onError(e.toString()));
        }
    }

    public void cancel(){
        downloading = false;
    }

}

// Stand-in for Firebase Storage's UploadTask: copies the file, on a worker thread, to the reference's place in
// the stand-in's storage folder, reporting progress per 64 KiB, then writes the custom metadata beside it as
// <file>.metadata.json (a JSON object of the key/value pairs) and succeeds, or fails with the I/O error.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private static final int BUFFER_SIZE = 64 * 1024;

    private UploadTask() {
    }

    static UploadTask start(Uri source, File target, StorageMetadata metadata) {
        UploadTask task = new UploadTask();
        Thread worker = new Thread(() -> task.upload(source, target, metadata), "firebase-storage-upload");
        worker.setDaemon(true);
        worker.start();
        return task;
    }

    private void upload(Uri source, File target, StorageMetadata metadata) {
        try {
            File folder = target.getParentFile();
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            long total = "file".equals(source.getScheme()) ? new File(source.getPath()).length() : -1;
            long transferred = 0;
            reportProgress(new TaskSnapshot(0, total));
            try (InputStream in = open(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    transferred += read;
                    reportProgress(new TaskSnapshot(transferred, total));
                }
            }
            JSONObject json = new JSONObject(metadata == null ? Collections.emptyMap() : metadata.customMetadata);
            try (OutputStream out = new FileOutputStream(target.getPath() + ".metadata.json")) {
                out.write(json.toString(2).getBytes(StandardCharsets.UTF_8));
            }
            complete(new TaskSnapshot(transferred, transferred));
        } catch (Exception e) {
            fail(e);
        }
    }

    private static InputStream open(Uri source) throws IOException {
        if ("file".equals(source.getScheme())) {
            return new FileInputStream(source.getPath());
        }
        InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(source);
        if (in == null) {
            throw new FileNotFoundException(source.toString());
        }
        return in;
    }

    /**
     * This snapshot holds only byte counts; Firebase's also gives the metadata and the storage
     * reference.
     */
    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}

// Stand-in for Firebase Storage's StorageReference: a path under the stand-in's storage folder (FirebaseStorage).
// putFile copies the file there; getDownloadUrl gives its URL on the app's server stand-in, the system property
// `themes.server` + "storage/" + path, or a file:// uri when that property is unset.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                if (joined.length() > 0) {
                    joined.append('/');
                }
                joined.append(segment);
            }
        }
        return new StorageReference(joined.toString());
    }

    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        return UploadTask.start(uri, file(), metadata);
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        String server = System.getProperty("themes.server");
        if (server == null || server.isEmpty()) {
            return Tasks.forResult(Uri.fromFile(file));
        }
        Uri.Builder url = Uri.parse(server).buildUpon().appendPath("storage");
        for (String segment : path.split("/")) {
            url.appendPath(segment);
        }
        return Tasks.forResult(url.build());
    }

    private File file() {
        return new File(FirebaseStorage.storageDir(), path);
    }
}

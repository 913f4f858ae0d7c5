// Stand-in for Firebase Storage's StorageMetadata: the custom metadata of an upload, which UploadTask writes beside
// the stored file as <file>.metadata.json.
package com.google.firebase.storage;

import java.util.LinkedHashMap;
import java.util.Map;

public class StorageMetadata {
    final Map<String, String> customMetadata;

    private StorageMetadata(Map<String, String> customMetadata) {
        this.customMetadata = customMetadata;
    }

    public static class Builder {
        private final Map<String, String> customMetadata = new LinkedHashMap<>();

        public Builder setCustomMetadata(String key, String value) {
            customMetadata.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(new LinkedHashMap<>(customMetadata));
        }
    }
}

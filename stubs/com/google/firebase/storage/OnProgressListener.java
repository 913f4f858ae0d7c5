// Stand-in for Firebase Storage's OnProgressListener: told the task's snapshot as the transfer goes on.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}

// Stand-in for Firebase Storage's StorageTask: a real gms Task (through a TaskCompletionSource) that also tells
// progress listeners, on the main thread, each snapshot its subclass reports; a listener added late gets the
// latest snapshot at once while the task is still running (as Firebase's, none once it has ended).
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Unlike Firebase's StorageTask, this one cannot be paused, resumed or cancelled, so isCanceled
 * stays false, and progress listeners take no executor or activity.
 */
public abstract class StorageTask<ResultT> extends Task<ResultT> {
    private final TaskCompletionSource<ResultT> completion = new TaskCompletionSource<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();
    private ResultT progress;

    StorageTask() {
    }

    public synchronized StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        progressListeners.add(listener);
        if (progress != null && !isComplete()) {
            ResultT snapshot = progress;
            mainHandler.post(() -> listener.onProgress(snapshot));
        }
        return this;
    }

    synchronized void reportProgress(ResultT snapshot) {
        progress = snapshot;
        for (OnProgressListener<? super ResultT> listener : progressListeners) {
            // Each listener gets its own post per snapshot, so progress arrives on the main thread
            // in report order, and a late report may still be delivered after the success
            // listeners have run.
            mainHandler.post(() -> listener.onProgress(snapshot));
        }
    }

    synchronized void complete(ResultT result) {
        completion.setResult(result);
    }

    synchronized void fail(Exception exception) {
        completion.setException(exception);
    }

    @Override
    public boolean isComplete() {
        return completion.getTask().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return completion.getTask().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return completion.getTask().isCanceled();
    }

    @Override
    public ResultT getResult() {
        return completion.getTask().getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> exceptionType) throws X {
        return completion.getTask().getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return completion.getTask().getException();
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        completion.getTask().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        completion.getTask().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Activity activity, OnSuccessListener<? super ResultT> listener) {
        completion.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        completion.getTask().addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        completion.getTask().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        completion.getTask().addOnFailureListener(activity, listener);
        return this;
    }
}

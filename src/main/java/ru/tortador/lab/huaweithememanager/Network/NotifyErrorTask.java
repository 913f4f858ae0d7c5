/*
 * Runnable posted to the main thread that passes the loader's current error message to its
 * listener.
 */
package ru.tortador.lab.huaweithememanager.Network;

class NotifyErrorTask implements Runnable {
    final NetworkRequests loader;
    NotifyErrorTask(NetworkRequests callbackLoader) {
        loader = callbackLoader;
    }

    @Override
    public void run() {
        // The listener must be set before load(), or this dereference fails.
        loader.listener.onError(loader.errorMessage);
    }
}

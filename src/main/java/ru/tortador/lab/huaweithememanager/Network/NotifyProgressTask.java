/*
 * Runnable that passes the loader's current progress message to the listener's onStatus when it
 * runs.
 */
package ru.tortador.lab.huaweithememanager.Network;

class NotifyProgressTask implements Runnable {
    final NetworkRequests loader;
    NotifyProgressTask(NetworkRequests callbackLoader) {
        loader = callbackLoader;
    }

    @Override
    public void run() {
        loader.listener.onStatus(loader.progressMessage);
    }
}

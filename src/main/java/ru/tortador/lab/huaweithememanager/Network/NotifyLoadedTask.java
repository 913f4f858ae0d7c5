/*
 * Runnable posted to the main thread that hands the loader's theme list and categories to its
 * listener.
 */
package ru.tortador.lab.huaweithememanager.Network;

class NotifyLoadedTask implements Runnable {
    final NetworkRequests loader;
    NotifyLoadedTask(NetworkRequests callbackLoader) {
        loader = callbackLoader;
    }

    @Override
    public void run() {
        loader.listener.onThemesLoaded(loader.themes, loader.categories);
    }
}

package ru.tortador.lab.huaweithememanager.adapters.items.install;

import ru.tortador.lab.huaweithememanager.adapters.InstallItemFactory;

/**
 * One step of the install instructions: its text, the path of its picture on the CDN
 * and the factory that makes and binds its row.
 */
public class ItemInstall {

    private String text;
    private String path;
    private InstallItemFactory factory;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public InstallItemFactory getFactory() {
        return factory;
    }

    public void setFactory(InstallItemFactory factory) {
        this.factory = factory;
    }
}

package ru.tortador.lab.huaweithememanager.Classes;

/**
 * An app whose icon goes into an icon pack: its label, package and launcher activity.
 */
public class IconPackApp {

    private String name;
    private String pkg;
    private String pkgActvity;

    public IconPackApp() {
    }

    public IconPackApp(String name, String pkg) {
        this.name = name;
        this.pkg = pkg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getPkgActvity() {
        return pkgActvity;
    }

    public void setPkgActvity(String pkgActvity) {
        this.pkgActvity = pkgActvity;
    }
}

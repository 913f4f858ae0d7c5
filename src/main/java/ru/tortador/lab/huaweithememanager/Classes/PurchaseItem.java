package ru.tortador.lab.huaweithememanager.Classes;

/**
 * One row of the Pro and donation lists: a Play product (its sku, store title and price) and whether the
 * user already owns it. The id tells the rows apart (the sku, or ThemeInfoLoader.THANKS_ID for the thanks row).
 */
public class PurchaseItem {

    private final String id;
    private final String sku;
    private final String title;
    private final String price;
    private final boolean purchased;

    public PurchaseItem(String id, String sku, String title, String price, boolean purchased) {
        this.id = id;
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.purchased = purchased;
    }

    public String getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public boolean isPurchased() {
        return purchased;
    }

    @Override
    public String toString() {
        return id + " (" + price + (purchased ? ", purchased)" : ")");
    }
}

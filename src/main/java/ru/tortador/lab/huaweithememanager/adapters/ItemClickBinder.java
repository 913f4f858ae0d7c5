/*
 * Groups static methods that each take a FontRecyclerAdapter.ItemClick listener, one per card
 * kind, with three filter flags for search; every body is empty, so calling them has no effect.
 */
package ru.tortador.lab.huaweithememanager.adapters;

public abstract class ItemClickBinder {

    public static void bindFontClicks(final FontRecyclerAdapter.ItemClick listeners) {
    }

    public static void bindSearchClicks(final FontRecyclerAdapter.ItemClick listeners, boolean serif, boolean hand, boolean bold) {
    }

    public static void bindInfoClicks(final FontRecyclerAdapter.ItemClick listeners) {
    }

    public static void bindErrorClicks(final FontRecyclerAdapter.ItemClick listeners) {
    }

    public static void bindLegacyClicks(final FontRecyclerAdapter.ItemClick listeners) {
    }
}

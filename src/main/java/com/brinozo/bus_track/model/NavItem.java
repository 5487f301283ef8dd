/*
 * Value holder for one navigation entry; the icon is an int resource id that the caller resolves,
 * and all three values are fixed at construction.
 */
package com.brinozo.bus_track.model;

/**
 * One drawer entry: a title, a subtitle and an icon resource.
 */
public class NavItem {
    private String title;
    private String subtitle;
    private int icon;

    public NavItem(String title, String subtitle, int icon) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIcon() {
        return icon;
    }
}

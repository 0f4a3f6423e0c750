/*
 * Plain value holder for a tab's settings: all five values are fixed by the constructor and only
 * read back through getters, so one instance can be shared freely.
 */
package com.design.ridemicrocredit4.Manager;

/**
 * One tab of the main screen: its tag, texts, fragment class and icon.
 */
public class MainTabItem {

    private String tag;
    private String title;
    private String subTitle;
    /**
     * Typed Class<?>, so nothing here checks that it is a fragment; code that instantiates it has
     * to cast the result itself.
     */
    private Class<?> clazz;
    private int drawable;

    public MainTabItem(String tag, String title, String subTitle, Class<?> clazz, int drawable) {
        this.tag = tag;
        this.title = title;
        this.subTitle = subTitle;
        this.clazz = clazz;
        this.drawable = drawable;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public int getDrawable() {
        return drawable;
    }
}

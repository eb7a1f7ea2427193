/*
 * A single shared instance, created at class load, that gives package-private access to the open
 * row.
 */
package com.obtanex.yuexiangzhongyou.ui;

/**
 * 记住当前打开的 SwipeLayout，保证同一时间只有一行是打开的
 */
public class SwipeLayoutManager {

    private static SwipeLayoutManager instance = new SwipeLayoutManager();
    private SwipeLayout openInstance;

    private SwipeLayoutManager() {
    }

    public static SwipeLayoutManager getInstance() {
        return instance;
    }

    SwipeLayout getOpenInstance() {
        return openInstance;
    }

    void setOpenInstance(SwipeLayout layout) {
        // Setting a different row closes the old one first: the old row's close calls back with
        // null, and then the field is set to the new row. Passing null only clears the field.
        if (openInstance != null && openInstance != layout && layout != null) {
            openInstance.close();
        }
        openInstance = layout;
    }

    public void closeOpenInstance() {
        if (openInstance != null) {
            openInstance.close();
        }
    }
}

/*
 * Mutable holder for one advertising-bar item: an image URL, an integer sort position and a click
 * URL, with plain getters and setters.
 */
package com.obtanex.yuexiangzhongyou.model;

public class AdBarModel {
    private String imgUrl;
    private int showSort;
    private String clickUrl;
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getShowSort() {
        return showSort;
    }

    public void setShowSort(int showSort) {
        this.showSort = showSort;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}

/*
 * Car brand entry with an id, a display name and an initial letter, which the brand adapter groups
 * rows by.
 */
package com.obtanex.yuexiangzhongyou.model;

public class CarBrandModel {
    private int id;
    private String brandName;
    private String firstLetter;

    public int getId() {
        return id;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}

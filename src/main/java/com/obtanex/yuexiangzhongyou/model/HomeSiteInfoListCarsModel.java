/*
 * Serializable car entry with an id, a plate number and an int default flag, read only through
 * getters.
 */
package com.obtanex.yuexiangzhongyou.model;

import java.io.Serializable;

public class HomeSiteInfoListCarsModel implements Serializable {
    private int id;
    private String carNo;
    private int defaultFlag;

    public int getId() {
        return id;
    }

    public String getCarNo() {
        return carNo;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }
}

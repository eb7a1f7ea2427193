/*
 * Read-only holder for one car record, pairing numeric brand, type and colour codes with their
 * text forms. With no setters or constructor, fields stay 0 or null unless filled reflectively,
 * such as by a JSON parser. It is Serializable, and every field is an int or a String.
 */
package com.obtanex.yuexiangzhongyou.model;

import java.io.Serializable;

public class MineCarInfoModel implements Serializable {
    private int id;
    private String carNo;
    private int carBrandId;
    private String brandName;
    private int carType;
    private String carTypeStr;
    private int carColor;
    private String carColorStr;
    private String oilNo;
    private int defaultFlag;

    public int getId() {
        return id;
    }

    public String getCarNo() {
        return carNo;
    }

    public int getCarBrandId() {
        return carBrandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getCarType() {
        return carType;
    }

    public String getCarTypeStr() {
        return carTypeStr;
    }

    public int getCarColor() {
        return carColor;
    }

    public String getCarColorStr() {
        return carColorStr;
    }

    public String getOilNo() {
        return oilNo;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }
}

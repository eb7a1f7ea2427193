/*
 * Read-only site data: name, address, latitude and longitude as doubles, two int flags, oil price
 * and its description as strings, an image URL and activity text. Unlike the car entry model it is
 * not Serializable, and it has no setters.
 */
package com.obtanex.yuexiangzhongyou.model;

public class HomeSiteInfoModel {
    private int id;
    private String siteName;
    private String siteAddress;
    private double lat;
    private double lng;
    private int useFlag;
    private int trafficFlag;
    private String oilPrice;
    private String oilPriceDesc;
    private String imgUrl;
    private String siteActivity;

    public int getId() {
        return id;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getUseFlag() {
        return useFlag;
    }

    public int getTrafficFlag() {
        return trafficFlag;
    }

    public String getOilPrice() {
        return oilPrice;
    }

    public String getOilPriceDesc() {
        return oilPriceDesc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSiteActivity() {
        return siteActivity;
    }
}

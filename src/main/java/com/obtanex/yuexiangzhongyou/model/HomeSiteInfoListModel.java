/*
 * Mutable, Serializable holder for one site entry. It carries the site's name, address,
 * coordinates, formatted distance, gun code, site and city ids, and a usage flag. Being
 * Serializable lets it be stored inside PaySiteInfoModel, which is serializable too.
 */
package com.obtanex.yuexiangzhongyou.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization uses the default computed one.
 */
public class HomeSiteInfoListModel implements Serializable{
    private int useFlag;
    private String siteName;
    /**
     * The coordinates are boxed Double and may be null when unset. Unboxing them needs a null
     * check.
     */
    private Double lat;
    private String siteAddress;
    private String gunCode;
    private Double lng;
    /**
     * Distance is held as display text, and no computation from lat and lng happens here.
     */
    private String distanceStr;
    private int siteId;
    private int cityId;

    public int getUseFlag() {
        return useFlag;
    }

    public void setUseFlag(int useFlag) {
        this.useFlag = useFlag;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getGunCode() {
        return gunCode;
    }

    public void setGunCode(String gunCode) {
        this.gunCode = gunCode;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getDistanceStr() {
        return distanceStr;
    }

    public void setDistanceStr(String distanceStr) {
        this.distanceStr = distanceStr;
    }
}

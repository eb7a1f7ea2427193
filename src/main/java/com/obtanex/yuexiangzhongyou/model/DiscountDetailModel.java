/*
 * Mutable holder for the full details of one discount: title, image, amount, source, spending
 * limit, validity strings, rule text, the sites it applies to and its usage range. It has only
 * plain getters and setters, with no checks and no derived values.
 */
package com.obtanex.yuexiangzhongyou.model;

public class DiscountDetailModel {
    private String title;
    private String imgUrl;
    /**
     * This is a primitive double, so an unset amount reads as 0.0 rather than null.
     */
    private double discountQuota;
    private int id;
    private String sourceName;
    /**
     * The spending limit is stored as text and is never parsed here.
     */
    private String moneyLimit;
    /**
     * Start and end times are kept as ready-made strings. No date parsing or range check happens
     * in this class.
     */
    private String startTimeStr;
    private String endTimeStr;
    private String ruleDesc;
    /**
     * The site ids and the site name list are each held as one string, and this class does not
     * split them.
     */
    private String siteIds;
    private String siteNameListStr;
    /**
     * This is a boxed Integer, unlike the int fields, so it can be null when never set. Unboxing
     * it without a check throws NullPointerException.
     */
    private Integer useRange;

    public Integer getUseRange() {
        return useRange;
    }

    public void setUseRange(Integer useRange) {
        this.useRange = useRange;
    }

    public String getSiteIds() {
        return siteIds;
    }

    public void setSiteIds(String siteIds) {
        this.siteIds = siteIds;
    }

    public String getSiteNameListStr() {
        return siteNameListStr;
    }

    public void setSiteNameListStr(String siteNameListStr) {
        this.siteNameListStr = siteNameListStr;
    }

    public String getMoneyLimit() {
        return moneyLimit;
    }

    public void setMoneyLimit(String moneyLimit) {
        this.moneyLimit = moneyLimit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public double getDiscountQuota() {
        return discountQuota;
    }

    public void setDiscountQuota(double discountQuota) {
        this.discountQuota = discountQuota;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

/*
 * Mutable holder for one discount entry in a list. It carries ids for the entry, its card and its
 * activity, display text, an amount, an expiry flag and validity strings. It has only plain
 * getters and setters, with no validation or conversion.
 */
package com.obtanex.yuexiangzhongyou.model;

public class DiscountModel {
    private String imgUrl;
    private int id;
    private String title;
    private String moneyLimit;
    private String ruleIntroduce;
    private String sourceName;
    /**
     * This is a boxed Double, so an unset amount is null rather than 0.0. Callers that unbox it
     * must check for null first.
     */
    private Double discountQuota;
    /**
     * cardId, expireFlag and activityId are primitives and default to 0 when never set. A 0 is
     * therefore indistinguishable from a missing value.
     */
    private int cardId;
    private int expireFlag;
    /**
     * The validity times are plain strings, and no ordering between start and end is enforced.
     */
    private String startTimeStr;
    private String endTimeStr;
    private int activityId;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoneyLimit() {
        return moneyLimit;
    }

    public void setMoneyLimit(String moneyLimit) {
        this.moneyLimit = moneyLimit;
    }

    public String getRuleIntroduce() {
        return ruleIntroduce;
    }

    public void setRuleIntroduce(String ruleIntroduce) {
        this.ruleIntroduce = ruleIntroduce;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public Double getDiscountQuota() {
        return discountQuota;
    }

    public void setDiscountQuota(Double discountQuota) {
        this.discountQuota = discountQuota;
    }

    public int getExpireFlag() {
        return expireFlag;
    }

    public void setExpireFlag(int expireFlag) {
        this.expireFlag = expireFlag;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }
}

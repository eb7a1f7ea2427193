/*
 * Read-only, Serializable site record with an id, name and address, filled only reflectively
 * because it has no setters.
 */
package com.obtanex.yuexiangzhongyou.model;

import java.io.Serializable;

public class SiteInfoForInvoiceModel implements Serializable {
    private int id;
    private String siteName;
    private String siteAddress;

    public int getId() {
        return id;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteAddress() {
        return siteAddress;
    }
}

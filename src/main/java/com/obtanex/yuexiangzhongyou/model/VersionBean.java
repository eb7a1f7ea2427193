/*
 * Read-only update info. versionNo is a String, so any comparison between versions must be done by
 * the caller.
 */
package com.obtanex.yuexiangzhongyou.model;

public class VersionBean {
    private String versionNo;
    private String downloadUrl;
    private String versionContent;

    public String getVersionNo() {
        return versionNo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionContent() {
        return versionContent;
    }
}

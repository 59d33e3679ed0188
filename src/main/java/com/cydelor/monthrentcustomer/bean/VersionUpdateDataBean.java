/*
 * Describes the newest release: version, download address, forced-update flag, and a title and
 * content text. Each is kept as a String.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Latest app version; version is compared with the installed versionCode.
 */
public class VersionUpdateDataBean {
    /**
     * version is a String while an installed versionCode is an int, so it must be parsed before
     * the two can be compared. A non-numeric value makes Integer.parseInt throw.
     */
    private String version;   //版本号
    private String apkurl;   //下载地址
    /**
     * The forced-update flag is text as well, so it is compared as a String.
     */
    private String isupdate;   //是否强制更新
    private String title;
    private String content;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApkurl() {
        return apkurl;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }

    public String getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(String isupdate) {
        this.isupdate = isupdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

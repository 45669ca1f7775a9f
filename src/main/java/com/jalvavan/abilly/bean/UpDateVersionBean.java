/*
 * Holds a version-check reply: two version strings, a URL path and current URL path, a download
 * URL, an upgrade flag, an embedded AppNotify, and a code and message pair. It has only getters
 * and setters. Nothing here compares versions or decides whether to upgrade.
 */
package com.jalvavan.abilly.bean;

public class UpDateVersionBean {
    private String aversion;
    private String sversion;
    private String urlPath;
    private String currentUrlPath;
    /**
     * notify holds a whole AppNotify and is null when none is set, so read its title or content
     * only after a null check.
     */
    private AppNotify notify;
    private String downloadUrl;
    /**
     * isUpgrade is a boxed Integer, so an unset flag stays null, and unboxing it straight into an
     * int would throw NullPointerException.
     */
    private Integer isUpgrade;
    /**
     * code and message close the reply; this class never reads them, so checking success is up to
     * the caller.
     */
    private String code;
    private String message;


    public void setAversion(String aversion) {
        this.aversion = aversion;
    }

    public void setSversion(String sversion) {
        this.sversion = sversion;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public void setCurrentUrlPath(String currentUrlPath) {
        this.currentUrlPath = currentUrlPath;
    }

    public void setNotify(AppNotify notify) {
        this.notify = notify;
    }

    public String getAversion() {
        return aversion;
    }

    public String getSversion() {
        return sversion;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public String getCurrentUrlPath() {
        return currentUrlPath;
    }

    public AppNotify getNotify() {
        return notify;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Integer getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(Integer isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

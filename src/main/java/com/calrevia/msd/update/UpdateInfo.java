/*
 * Holds the server's version record, which UpdateApk reads through Config.updateInfos. newVerCode
 * is compared with the installed versionCode, newVerName and description fill the update dialog,
 * appDownloadUrl is the download source, and mustUpdate equal to "1" forces the update. It has
 * only getters and setters.
 */
package com.calrevia.msd.update;

/**
 * App与云端服务器交互实体类
 *
 */
public class UpdateInfo {
    private int id;
    /**
     * A long, so it compares directly with the long from getCurrentVerCode.
     */
    private long newVerCode;//版本号
    private String newVerName;//版本名称
    private String description;//描述
    private String appDownloadUrl;//下载路径
    /**
     * Only "1" is tested; any other value, null included, makes the update optional, since
     * "1".equals(null) is false.
     */
    private String mustUpdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getNewVerCode() {
        return newVerCode;
    }

    public void setNewVerCode(long newVerCode) {
        this.newVerCode = newVerCode;
    }

    public String getNewVerName() {
        return newVerName;
    }

    public void setNewVerName(String newVerName) {
        this.newVerName = newVerName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(String mustUpdate) {
        this.mustUpdate = mustUpdate;
    }
}

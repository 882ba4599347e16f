/*
 * Row type for a FinalDb table holding an install identifier, with an int id and the udid string.
 */
package com.calrevia.msd.db;

/**
 * 安装标识（FinalDb 表），见 Installation
 */
public class UdidInfo {
    private int id;
    private String udid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}

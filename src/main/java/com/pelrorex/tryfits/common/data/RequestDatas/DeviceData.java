/*
 * Plain holder for device details, with a getter and a setter for each field except platform.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

/**
 * 设备信息，随登录/注册请求发送
 */
public class DeviceData {

    /**
     * Every field other than platform stays null until its setter is called.
     */
    private String CID;
    private String huaweiId;
    private String miId;
    private String name;
    private String os;
    /**
     * platform is fixed to android; it has a getter but no setter, so every instance reports the
     * same value.
     */
    private String platform = "android";
    private String series;
    private String UDID;

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getHuaweiId() {
        return huaweiId;
    }

    public void setHuaweiId(String huaweiId) {
        this.huaweiId = huaweiId;
    }

    public String getMiId() {
        return miId;
    }

    public void setMiId(String miId) {
        this.miId = miId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getUDID() {
        return UDID;
    }

    public void setUDID(String UDID) {
        this.UDID = UDID;
    }
}

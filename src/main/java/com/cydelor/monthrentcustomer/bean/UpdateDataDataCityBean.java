/*
 * Holds one region row from the city-list reply as twelve String fields, each with a getter and
 * setter and no validation.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Province, city or district row sent by /app/user/cityList, stored in xg_citys in this column
 * order.
 */
public class UpdateDataDataCityBean {
    private String id;
    private String name;
    /**
     * pid is text like the other fields. It is compared with another row's id as a String, and
     * nothing here checks that such a row exists.
     */
    private String pid;
    private String shortName;
    private String levelType;
    private String cityCode;
    private String postcode;
    private String mergerName;
    /**
     * The coordinates are strings, so a map caller must parse lng and lat itself. An empty or null
     * value makes Double.parseDouble throw.
     */
    private String lng;
    private String lat;
    /**
     * pinyin is kept exactly as given, with no case or spacing normalised, so any search or sort
     * over it sees the received text unchanged.
     */
    private String pinyin;
    /**
     * status is plain text, and this class does not interpret its codes.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLevelType() {
        return levelType;
    }

    public void setLevelType(String levelType) {
        this.levelType = levelType;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getMergerName() {
        return mergerName;
    }

    public void setMergerName(String mergerName) {
        this.mergerName = mergerName;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

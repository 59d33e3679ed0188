/*
 * Holds one building marker from the map search reply: its id, name, coordinates, listing count
 * and amount. Each field is a plain String with a getter and setter, and no value is checked or
 * converted.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Building marked on the map.
 */
public class MapFindHouseDataBean {
    private String id;
    private String blockName;   //楼盘名
    /**
     * The coordinates are kept as text, so code that places a marker must parse lng and lat
     * itself. An empty value makes Double.parseDouble throw.
     */
    private String lng;   //经度
    private String lat;   //纬度
    private String houseCount;   //房源数量
    private String finalRentMoney;   //金额

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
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

    public String getHouseCount() {
        return houseCount;
    }

    public void setHouseCount(String houseCount) {
        this.houseCount = houseCount;
    }

    public String getFinalRentMoney() {
        return finalRentMoney;
    }

    public void setFinalRentMoney(String finalRentMoney) {
        this.finalRentMoney = finalRentMoney;
    }
}

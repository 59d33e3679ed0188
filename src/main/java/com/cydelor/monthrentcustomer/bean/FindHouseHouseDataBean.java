/*
 * Holds one listing row: block name, room number, layout, rent type, sex, city, district, area,
 * amount, a count of listings and a list of NetWorkImageBean images. Every value is a string
 * stored exactly as received, so nothing here checks, converts or maps a code to display text;
 * screens that sort, compare or sum must parse values themselves. Getters return fields as stored
 * and setters replace them, the image list included, without copying.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

/**
 * One house or building in a result list or in the local collection; all values are text as
 * received.
 */
public class FindHouseHouseDataBean {
    private String id;
    private String blockName;   //楼盘名
    private String houseNum;   //房间号
    private String room;   //户型
    /**
     * renttype and sex are stored verbatim; any mapping to display text happens outside this
     * class.
     */
    private String renttype;   //合租拼租
    private String sex;   //性别
    private String districtName;   //所属市
    private String areaName;   //所属区
    private String area;   //面积
    /**
     * The amount stays text, so a blank or non-numeric value remains as is until a caller parses
     * it.
     */
    private String finalRentMoney;   //金额
    private String houseCount;   //房源数量
    /**
     * The image list is shared by reference with whoever set it.
     */
    private List<NetWorkImageBean> img;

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

    public String getHouseNum() {
        return houseNum;
    }

    public void setHouseNum(String houseNum) {
        this.houseNum = houseNum;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getRenttype() {
        return renttype;
    }

    public void setRenttype(String renttype) {
        this.renttype = renttype;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFinalRentMoney() {
        return finalRentMoney;
    }

    public void setFinalRentMoney(String finalRentMoney) {
        this.finalRentMoney = finalRentMoney;
    }

    public String getHouseCount() {
        return houseCount;
    }

    public void setHouseCount(String houseCount) {
        this.houseCount = houseCount;
    }

    public List<NetWorkImageBean> getImg() {
        return img;
    }

    public void setImg(List<NetWorkImageBean> img) {
        this.img = img;
    }
}

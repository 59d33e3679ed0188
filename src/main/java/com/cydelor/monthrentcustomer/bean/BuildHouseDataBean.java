/*
 * Holds one listing's summary as plain mutable properties: identifiers, names, rent range,
 * location names and an image list, each with one getter and one setter. Every scalar is kept as a
 * String and nothing is validated or converted, so callers see exactly what was set. Any field
 * whose setter was never called stays null.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

public class BuildHouseDataBean {
    private String id;
    private String blockName;       //楼盘名
    private String houseNum;      //房间号
    private String room;          //房间名
    private String renttype;      //合租拼租
    private String sex;           //性别
    /**
     * Both rent bounds are text, not numbers. Nothing here checks that they parse or that the
     * minimum does not exceed the maximum, so setting "3000" and then "2000" is kept as is.
     */
    private String minRentMoney;   //合租最小金额
    private String maxRentMoney;    //合租最大金额
    private String districtName;   //所属市
    private String areaName;      //所属区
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

    public String getMinRentMoney() {
        return minRentMoney;
    }

    public void setMinRentMoney(String minRentMoney) {
        this.minRentMoney = minRentMoney;
    }

    public String getMaxRentMoney() {
        return maxRentMoney;
    }

    public void setMaxRentMoney(String maxRentMoney) {
        this.maxRentMoney = maxRentMoney;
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

    public List<NetWorkImageBean> getImg() {
        return img;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getImg. Passing null leaves the field null.
     */
    public void setImg(List<NetWorkImageBean> img) {
        this.img = img;
    }


}

/*
 * Holds one room of a house. The text fields, the NetWorkImageBean images and the HouseTagAttrBean
 * attribute list are stored as received, while state is an int used only for marking selection on
 * screen. Getters and setters pass values straight through, sharing lists by reference.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

/**
 * One room of a house; state marks the room chosen in the grid and is not sent by the server.
 */
public class HouseRoomListBean {
    private String id;
    private String title;   //房间名
    private String choice;   //主卧次卧
    /**
     * Price and area are text, so they must be parsed before any comparison or sum.
     */
    private String price;   //价格
    /**
     * Stored as text; the field comment fixes "1" as rented, so callers compare strings.
     */
    private String isrent;   //是否已出租 1已出租
    private String area;   //面积
    private String airCondition;   //空调
    private List<NetWorkImageBean> img;
    /**
     * Each entry is a HouseTagAttrBean; the list is shared with whoever set it.
     */
    private List<HouseTagAttrBean> tagAttrList;
    /**
     * As an int field it starts at 0, so a newly built room counts as unselected until a screen
     * sets it.
     */
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIsrent() {
        return isrent;
    }

    public void setIsrent(String isrent) {
        this.isrent = isrent;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAirCondition() {
        return airCondition;
    }

    public void setAirCondition(String airCondition) {
        this.airCondition = airCondition;
    }

    public List<NetWorkImageBean> getImg() {
        return img;
    }

    public void setImg(List<NetWorkImageBean> img) {
        this.img = img;
    }

    public List<HouseTagAttrBean> getTagAttrList() {
        return tagAttrList;
    }

    public void setTagAttrList(List<HouseTagAttrBean> tagAttrList) {
        this.tagAttrList = tagAttrList;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

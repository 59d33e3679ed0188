/*
 * Holds one building's detail: name, address, coordinates, description and a list of
 * NetWorkImageBean images. Every value is kept as received; getters and setters pass fields
 * straight through without checks or copies.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

/**
 * Building detail.
 */
public class BuildDetailDataBean {
    private String title;   //楼盘名
    private String address;
    /**
     * Longitude and latitude stay strings, so a caller must parse them before using them as
     * numbers and must handle null or non-numeric text itself.
     */
    private String lng;   //经度
    private String lat;   //纬度
    private String description;   //简介
    /**
     * The image list is shared by reference with whoever set it.
     */
    private List<NetWorkImageBean> img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<NetWorkImageBean> getImg() {
        return img;
    }

    public void setImg(List<NetWorkImageBean> img) {
        this.img = img;
    }
}

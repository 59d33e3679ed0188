/*
 * Holds the user's profile as plain String fields plus a list of server images, with getters and
 * setters and no validation.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

/**
 * The user's profile.
 */
public class MyDataDataBean {
    private String name;   //姓名
    private String mobile;   //手机号
    private String identify;   //身份证号
    /**
     * The province, city and district values are kept as text, so they are matched against region
     * rows by String equality rather than as numbers.
     */
    private String provinceID;   //省
    private String cityID;   //市
    private String districtID;   //区
    /**
     * Sex is a String, so callers compare it with "0" or "1" as text, and a null value matches
     * neither.
     */
    private String sex;   //性别 0男 1女
    /**
     * The list is null until setImg is called, so iterating it without a null check throws.
     */
    private List<NetWorkImageBean> img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getProvinceID() {
        return provinceID;
    }

    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getDistrictID() {
        return districtID;
    }

    public void setDistrictID(String districtID) {
        this.districtID = districtID;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public List<NetWorkImageBean> getImg() {
        return img;
    }

    public void setImg(List<NetWorkImageBean> img) {
        this.img = img;
    }
}

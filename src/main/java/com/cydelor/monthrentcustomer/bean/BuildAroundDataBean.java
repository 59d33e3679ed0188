/*
 * Holds a building's surroundings as three text fields and a list of NetWorkImageBean images, all
 * kept exactly as received with no checks. Getters and setters pass values straight through.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

/**
 * Surroundings of a building.
 */
public class BuildAroundDataBean {
    private String traffic;   //公交
    private String lineName;   //地铁线路
    private String siteName;   //地铁站
    /**
     * The list is stored and returned by reference, so changes made through one holder show in the
     * other.
     */
    private List<NetWorkImageBean> img;

    public String getTraffic() {
        return traffic;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public List<NetWorkImageBean> getImg() {
        return img;
    }

    public void setImg(List<NetWorkImageBean> img) {
        this.img = img;
    }
}

/*
 * Pairs a city list and an area list with a time string for each, all as plain properties with
 * getters and setters.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

public class UpdateDataDataBean {

    /**
     * Each update time is stored as text and is not tied to its list, so setting a new list leaves
     * the matching time unchanged.
     */
    private String cityUpdatetime;
    private String areaUpdatetime;
    private List<UpdateDataDataCityBean> cityList;
    private List<UpdateDataDataAreaBean> areaList;

    public String getCityUpdatetime() {
        return cityUpdatetime;
    }

    public void setCityUpdatetime(String cityUpdatetime) {
        this.cityUpdatetime = cityUpdatetime;
    }

    public String getAreaUpdatetime() {
        return areaUpdatetime;
    }

    public void setAreaUpdatetime(String areaUpdatetime) {
        this.areaUpdatetime = areaUpdatetime;
    }

    public List<UpdateDataDataCityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<UpdateDataDataCityBean> cityList) {
        this.cityList = cityList;
    }

    public List<UpdateDataDataAreaBean> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<UpdateDataDataAreaBean> areaList) {
        this.areaList = areaList;
    }


}

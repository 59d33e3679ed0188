/*
 * Holds one business-district row from the city-list reply as six String fields with getters and
 * setters.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Business district row sent by /app/user/cityList, stored in xg_area in this column order.
 */
public class UpdateDataDataAreaBean {
    private String id;
    private String name;
    /**
     * districtID is kept as text, so it is matched with a district row's id by String equality.
     */
    private String districtID;   //所属区
    private String status;
    /**
     * addtime and edittime are stored as the raw text received, with no date format enforced.
     */
    private String addtime;
    private String edittime;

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

    public String getDistrictID() {
        return districtID;
    }

    public void setDistrictID(String districtID) {
        this.districtID = districtID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getEdittime() {
        return edittime;
    }

    public void setEdittime(String edittime) {
        this.edittime = edittime;
    }
}

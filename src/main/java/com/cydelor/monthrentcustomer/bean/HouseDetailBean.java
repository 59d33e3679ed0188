/*
 * Wraps the house detail reply: a HouseDetailDataBean under data, on top of StatusBean's fields.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Reply of /app/user/userHouseDetail.
 */
public class HouseDetailBean extends StatusBean {
    private HouseDetailDataBean data;

    public HouseDetailDataBean getData() {
        return data;
    }

    public void setData(HouseDetailDataBean data) {
        this.data = data;
    }
}

/*
 * Wraps a list of HouseDetailRoomDataBean under one data property. The list is null until setData
 * is called.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

public class HouseDetailRoomBean {
    private List<HouseDetailRoomDataBean> data;

    public List<HouseDetailRoomDataBean> getData() {
        return data;
    }

    public void setData(List<HouseDetailRoomDataBean> data) {
        this.data = data;
    }
}

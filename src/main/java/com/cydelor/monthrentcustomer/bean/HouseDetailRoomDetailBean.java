/*
 * Wraps a list of HouseDetailRoomDetailDataBean as its data property, returning the same list
 * reference that setData stored.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

public class HouseDetailRoomDetailBean {
    private List<HouseDetailRoomDetailDataBean> data;

    public List<HouseDetailRoomDetailDataBean> getData() {
        return data;
    }

    public void setData(List<HouseDetailRoomDetailDataBean> data) {
        this.data = data;
    }


}

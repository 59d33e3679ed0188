package com.cydelor.monthrentcustomer.bean;

import java.util.List;

/**
 * Reply of the map search; data holds the buildings to mark.
 */
public class MapFindHouseBean extends StatusBean {
    /**
     * Each entry is one building marker; its position and count are strings.
     */
    private List<MapFindHouseDataBean> data;

    public List<MapFindHouseDataBean> getData() {
        return data;
    }

    public void setData(List<MapFindHouseDataBean> data) {
        this.data = data;
    }
}

package com.cydelor.monthrentcustomer.bean;

import java.util.List;

/**
 * Reply of the house and building lists; data is one page of rows.
 */
public class FindHouseHouseBean extends StatusBean {
    /**
     * One page of houses or buildings; which of the two depends on the endpoint.
     */
    private List<FindHouseHouseDataBean> data;

    public List<FindHouseHouseDataBean> getData() {
        return data;
    }

    public void setData(List<FindHouseHouseDataBean> data) {
        this.data = data;
    }
}

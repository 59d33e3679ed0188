/*
 * Wraps the history-list reply: StatusBean gives status and message, and data lists
 * RentRecordDataBean rows. The list is null, not empty, until it is set.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

/**
 * Reply of /app/order/historyList.
 */
public class RentRecordBean extends StatusBean {
    private List<RentRecordDataBean> data;

    public List<RentRecordDataBean> getData() {
        return data;
    }

    public void setData(List<RentRecordDataBean> data) {
        this.data = data;
    }
}

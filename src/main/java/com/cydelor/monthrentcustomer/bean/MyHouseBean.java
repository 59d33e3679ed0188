/*
 * Wraps the order-list reply: StatusBean gives status and message, and data holds one
 * MyHouseDataBean.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Reply of /app/order/list.
 */
public class MyHouseBean extends StatusBean {
    private MyHouseDataBean data;

    public MyHouseDataBean getData() {
        return data;
    }

    public void setData(MyHouseDataBean data) {
        this.data = data;
    }
}

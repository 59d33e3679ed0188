/*
 * Serves both order creation and payment replies: StatusBean supplies status and message, and data
 * holds one OrderDataBean.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Reply of /app/order/createOrder and /app/pay/pay.
 */
public class OrderBean extends StatusBean {
    private OrderDataBean data;

    public OrderDataBean getData() {
        return data;
    }

    public void setData(OrderDataBean data) {
        this.data = data;
    }
}

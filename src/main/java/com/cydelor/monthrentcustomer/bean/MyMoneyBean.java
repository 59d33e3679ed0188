/*
 * Wraps the points reply: StatusBean supplies status and message, and data holds a
 * MyMoneyDataBean.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Reply of /app/member/myIntegral.
 */
public class MyMoneyBean extends StatusBean {
    private MyMoneyDataBean data;

    public MyMoneyDataBean getData() {
        return data;
    }

    public void setData(MyMoneyDataBean data) {
        this.data = data;
    }
}

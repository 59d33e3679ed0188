/*
 * Wraps the user-center reply: StatusBean supplies status and message, and data carries the
 * MyDataDataBean profile.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Reply of /app/member/userCenter.
 */
public class MyDataBean extends StatusBean {
    private MyDataDataBean data;

    public MyDataDataBean getData() {
        return data;
    }

    public void setData(MyDataDataBean data) {
        this.data = data;
    }
}

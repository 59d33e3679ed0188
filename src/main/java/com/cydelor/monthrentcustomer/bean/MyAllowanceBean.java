/*
 * Wraps the allowance reply: StatusBean supplies status and message, and data holds the
 * MyAllowanceDataBean payload.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Reply of /app/member/getAllowance.
 */
public class MyAllowanceBean extends StatusBean {
    private MyAllowanceDataBean data;

    public MyAllowanceDataBean getData() {
        return data;
    }

    public void setData(MyAllowanceDataBean data) {
        this.data = data;
    }
}

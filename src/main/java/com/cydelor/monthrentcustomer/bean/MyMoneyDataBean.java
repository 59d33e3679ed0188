/*
 * Holds the single total from the myIntegral reply as a String.
 */
package com.cydelor.monthrentcustomer.bean;

public class MyMoneyDataBean {
    private String total;   //房积金

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}

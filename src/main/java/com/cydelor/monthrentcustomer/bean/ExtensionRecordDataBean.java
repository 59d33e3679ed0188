/*
 * Holds one rent payment record as three strings (months, amount, status) that
 * ExtensionRecordAdapter shows in a row.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * One rent payment record.
 */
public class ExtensionRecordDataBean {
    private String month;   //续租月数
    private String price;   //金额
    /**
     * ExtensionRecordAdapter treats exactly "1" as renewed and any other value, null included, as
     * not renewed.
     */
    private String status;   //状态

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * Describes one payment period of the current lease: due date, debt flag, deposit and pay months,
 * total, payment state and pay time. All are plain Strings with accessors.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * One payment period of the current lease.
 */
public class MyHouseDataHistoryBean {
    private String id;
    private String extensiontime;   //缴费日期
    private String isdebt;   //是否欠费
    /**
     * pledgeMonth and payMonth together give the deposit-and-pay scheme; for example, "1" and "3"
     * mean one month's deposit with three months paid at once. Both are text, not numbers.
     */
    private String pledgeMonth;   //押几
    private String payMonth;   //付几
    private String rentTotalMoney;   //金额
    /**
     * The codes are text, so a check like "1".equals(getPaymentStatus()) selects periods awaiting
     * payment. A null or unknown code matches none of the codes.
     */
    private String paymentStatus;   //1待付款 2已付款 3未到期
    private String paytime;   //付款时间
    /**
     * ispay and paymentStatus are separate fields, and nothing in this class keeps them
     * consistent.
     */
    private String ispay;   //是否已付 0未付

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExtensiontime() {
        return extensiontime;
    }

    public void setExtensiontime(String extensiontime) {
        this.extensiontime = extensiontime;
    }

    public String getIsdebt() {
        return isdebt;
    }

    public void setIsdebt(String isdebt) {
        this.isdebt = isdebt;
    }

    public String getPledgeMonth() {
        return pledgeMonth;
    }

    public void setPledgeMonth(String pledgeMonth) {
        this.pledgeMonth = pledgeMonth;
    }

    public String getPayMonth() {
        return payMonth;
    }

    public void setPayMonth(String payMonth) {
        this.payMonth = payMonth;
    }

    public String getRentTotalMoney() {
        return rentTotalMoney;
    }

    public void setRentTotalMoney(String rentTotalMoney) {
        this.rentTotalMoney = rentTotalMoney;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }
}

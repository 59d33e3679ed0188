/*
 * Holds one period of a lease for the payment checklist: the period id, block and room, monthly
 * rent, payment method name, month count, start and end dates, the period total and a paid flag.
 * Every value is a string kept as received, so no date, count or amount is parsed, checked or
 * computed here. Getters and setters pass fields straight through.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * One period (instalment or renewal) with its lease, as the payment checklist shows it.
 */
public class ExtensionDetailDataBean {
    private String id;
    private String blockName;   //楼盘名
    private String houseNum;   //房间号
    /**
     * rentMoney is the monthly price, while rentTotalMoney holds the amount of this period; the
     * class does not derive one from the other.
     */
    private String rentMoney;   //月租金
    private String payMethodName;   //付款方式
    /**
     * The month count is text; any arithmetic with it needs parsing first.
     */
    private String month;   //月数
    private String startTime;   //开始日期
    private String endTime;   //结束日期
    private String rentTotalMoney;   //金额
    /**
     * Stored as text; the field comment fixes only "0" as unpaid.
     */
    private String ispay;   //是否已付 0未付

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public String getHouseNum() {
        return houseNum;
    }

    public void setHouseNum(String houseNum) {
        this.houseNum = houseNum;
    }

    public String getRentMoney() {
        return rentMoney;
    }

    public void setRentMoney(String rentMoney) {
        this.rentMoney = rentMoney;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRentTotalMoney() {
        return rentTotalMoney;
    }

    public void setRentTotalMoney(String rentTotalMoney) {
        this.rentTotalMoney = rentTotalMoney;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }
}

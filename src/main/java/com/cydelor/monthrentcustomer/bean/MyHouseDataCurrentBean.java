/*
 * Holds the tenant's current lease: order, listing and landlord ids, building and room, term,
 * payment method, start and end dates and monthly rent. Each is a String with a getter and setter.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * The current lease.
 */
public class MyHouseDataCurrentBean {
    private String id;   //订单id
    private String houseID;   //房源id
    private String landlordID;   //房主id
    private String blockName;   //楼盘名
    private String houseNum;   //房间号
    /**
     * The term and the rent are text, so any arithmetic needs parsing first. For example, a rent
     * of "1200.00" times a term of "12" only works once both are turned into numbers.
     */
    private String month;   //租期
    private String paymentMethod;   //付款方式
    /**
     * No date format is enforced here, so comparing starttime with endtime means parsing both
     * first.
     */
    private String starttime;   //起租日期
    private String endtime;   //到期日期
    /**
     * CommonUtils.getStringZero turns a rent such as "1200.00" into "1200" for display.
     */
    private String rentMoney;   //月租金

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHouseID() {
        return houseID;
    }

    public void setHouseID(String houseID) {
        this.houseID = houseID;
    }

    public String getLandlordID() {
        return landlordID;
    }

    public void setLandlordID(String landlordID) {
        this.landlordID = landlordID;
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

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getRentMoney() {
        return rentMoney;
    }

    public void setRentMoney(String rentMoney) {
        this.rentMoney = rentMoney;
    }
}

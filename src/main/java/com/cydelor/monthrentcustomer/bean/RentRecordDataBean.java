/*
 * Holds one row of the rental history: order id, building, room, start and end dates, monthly rent
 * and order status. All are plain Strings with getters and setters.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * One past or current order.
 */
public class RentRecordDataBean {
    private String id;   //订单id
    private String blockName;   //楼盘名
    private String houseNum;   //房间号
    private String starttime;   //起租日期
    private String endtime;   //到期日期
    /**
     * The rent is text such as "1200.00". CommonUtils.getStringZero turns it into "1200" for
     * display, and it must be parsed before any arithmetic.
     */
    private String rentMoney;   //月租金
    /**
     * The status code is text, and nothing in this class maps it to a label.
     */
    private String status;   //订单状态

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

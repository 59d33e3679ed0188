/*
 * Holds four string fields about an allowance and whether it can be claimed for the current month,
 * with plain getters and setters.
 */
package com.cydelor.monthrentcustomer.bean;

public class MyAllowanceDataBean {
    private String allowance; //补助
    /**
     * The claim flag is text, not a boolean, so callers must compare it against whatever values
     * the setter was given.
     */
    private String isgetAllowance; //当月是否可以领取
    private String monthCount;  //是否可以领取 提示信息
    private String month; //当前月份

    public String getAllowance() {
        return allowance;
    }

    public void setAllowance(String allowance) {
        this.allowance = allowance;
    }

    public String getIsgetAllowance() {
        return isgetAllowance;
    }

    public void setIsgetAllowance(String isgetAllowance) {
        this.isgetAllowance = isgetAllowance;
    }

    public String getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(String monthCount) {
        this.monthCount = monthCount;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}

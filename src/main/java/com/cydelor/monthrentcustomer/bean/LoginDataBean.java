/*
 * Holds the logged-in user's id, name, mobile number, identity number and housing allowance
 * fields. Every value is a string kept as received, with no format check on the phone or identity
 * number and no parsing of the allowance.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * The logged-in user as returned by login.
 */
public class LoginDataBean {
    private String id;
    private String name;   //姓名
    private String mobile;   //手机号
    private String identify;   //身份证号
    /**
     * The flag is text; no values beyond the field comment are fixed here.
     */
    private String isget;   //是否已领取房补
    /**
     * The allowance amount is text and must be parsed before any arithmetic.
     */
    private String allowance;   //房补

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getIsget() {
        return isget;
    }

    public void setIsget(String isget) {
        this.isget = isget;
    }

    public String getAllowance() {
        return allowance;
    }

    public void setAllowance(String allowance) {
        this.allowance = allowance;
    }
}

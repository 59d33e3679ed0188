package com.cydelor.monthrentcustomer.bean;

/**
 * An order (createOrder) or the period to pay (pay).
 */
public class OrderDataBean {
    private String id;
    /**
     * Amount due as a string; ispay "0" means unpaid, compared as text.
     */
    private String money;   //应付金额
    private String ispay;   //是否已付 0未付

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }
}

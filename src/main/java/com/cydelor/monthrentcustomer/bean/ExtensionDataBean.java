/*
 * Holds one period of a rent schedule as four strings: id, payment date, amount and paid flag.
 * Nothing is parsed or checked here.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * One period of the rent schedule.
 */
public class ExtensionDataBean {
    private String id;
    private String extensiontime;   //缴费日期
    private String rentTotalMoney;   //金额
    /**
     * The flag is text, so callers compare strings; the field comment fixes only "0" as unpaid.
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

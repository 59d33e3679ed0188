/*
 * Combines three money totals with one current record and a list of history records, all exposed
 * through pass-through getters and setters.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

public class MyHouseDataBean {
    /**
     * The three totals are separate strings. Nothing here checks that paid plus unpaid equals
     * disbursements, so values of 100, 60 and 30 would be kept.
     */
    private String disbursements;
    private String paid;
    private String unpaid;
    /**
     * Holds a single current record beside a separate history list. Either one may be null if it
     * was never set.
     */
    private MyHouseDataCurrentBean mainList;
    private List<MyHouseDataHistoryBean> extensionList;

    public String getDisbursements() {
        return disbursements;
    }

    public void setDisbursements(String disbursements) {
        this.disbursements = disbursements;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getUnpaid() {
        return unpaid;
    }

    public void setUnpaid(String unpaid) {
        this.unpaid = unpaid;
    }

    public MyHouseDataCurrentBean getMainList() {
        return mainList;
    }

    public void setMainList(MyHouseDataCurrentBean mainList) {
        this.mainList = mainList;
    }

    public List<MyHouseDataHistoryBean> getExtensionList() {
        return extensionList;
    }

    public void setExtensionList(List<MyHouseDataHistoryBean> extensionList) {
        this.extensionList = extensionList;
    }


}

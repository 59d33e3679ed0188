/*
 * Groups certificate entries into three separate lists of CertificateBean, each with its own
 * getter and setter that pass the list reference straight through.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

public class CertificateListBean {

    /**
     * Each list is null until its setter is called, so readers must check for null as well as for
     * an empty list.
     */
    private List<CertificateBean> landlordIdentify;
    private List<CertificateBean> houseIdentify;
    private List<CertificateBean> memIdentify;

    public List<CertificateBean> getLandlordIdentify() {
        return landlordIdentify;
    }

    public void setLandlordIdentify(List<CertificateBean> landlordIdentify) {
        this.landlordIdentify = landlordIdentify;
    }

    public List<CertificateBean> getHouseIdentify() {
        return houseIdentify;
    }

    public void setHouseIdentify(List<CertificateBean> houseIdentify) {
        this.houseIdentify = houseIdentify;
    }

    public List<CertificateBean> getMemIdentify() {
        return memIdentify;
    }

    public void setMemIdentify(List<CertificateBean> memIdentify) {
        this.memIdentify = memIdentify;
    }
}

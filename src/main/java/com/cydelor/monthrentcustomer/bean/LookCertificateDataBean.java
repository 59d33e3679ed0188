/*
 * Holds three separate lists of CertificateBean, one per property, each passed in and out by
 * reference with no copying or merging.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

public class LookCertificateDataBean {
    /**
     * A list left unset reads as null rather than empty.
     */
    private List<CertificateBean> houser;
    private List<CertificateBean> house;
    private List<CertificateBean> customer;

    public List<CertificateBean> getHouser() {
        return houser;
    }

    public void setHouser(List<CertificateBean> houser) {
        this.houser = houser;
    }

    public List<CertificateBean> getHouse() {
        return house;
    }

    public void setHouse(List<CertificateBean> house) {
        this.house = house;
    }

    public List<CertificateBean> getCustomer() {
        return customer;
    }

    public void setCustomer(List<CertificateBean> customer) {
        this.customer = customer;
    }


}

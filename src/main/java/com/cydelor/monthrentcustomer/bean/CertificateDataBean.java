/*
 * Wraps the certificate reply: a CertificateListBean under data, on top of StatusBean's fields.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Reply of /app/order/certificate.
 */
public class CertificateDataBean extends StatusBean {
    private CertificateListBean data;

    public CertificateListBean getData() {
        return data;
    }

    public void setData(CertificateListBean data) {
        this.data = data;
    }
}

package com.cydelor.monthrentcustomer.bean;

/**
 * Reply of /app/order/extensionDetail; /app/order/extensionOrder and /app/pay/pay answer in the
 * same shape (data.id is the id to pay, data.ispay "1" once paid).
 */
public class ExtensionDetailBean extends StatusBean {
    /**
     * Detail, order and pay replies share this shape, so one parser serves all three.
     */
    private ExtensionDetailDataBean data;

    public ExtensionDetailDataBean getData() {
        return data;
    }

    public void setData(ExtensionDetailDataBean data) {
        this.data = data;
    }
}

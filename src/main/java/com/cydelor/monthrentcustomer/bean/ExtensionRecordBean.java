package com.cydelor.monthrentcustomer.bean;

import java.util.List;

/**
 * Reply of /app/order/extensionList as the rent payment record reads it.
 */
public class ExtensionRecordBean extends StatusBean {
    /**
     * Rows carry only the month count, price and status.
     */
    private List<ExtensionRecordDataBean> data;

    public List<ExtensionRecordDataBean> getData() {
        return data;
    }

    public void setData(List<ExtensionRecordDataBean> data) {
        this.data = data;
    }
}

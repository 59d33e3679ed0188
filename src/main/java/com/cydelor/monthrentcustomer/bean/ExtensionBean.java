/*
 * Wraps a list of ExtensionDataBean periods under data, on top of StatusBean's fields; the list is
 * passed by reference.
 */
package com.cydelor.monthrentcustomer.bean;

import java.util.List;

/**
 * Reply of /app/order/stagesList and /app/order/extensionList.
 */
public class ExtensionBean extends StatusBean {
    private List<ExtensionDataBean> data;

    public List<ExtensionDataBean> getData() {
        return data;
    }

    public void setData(List<ExtensionDataBean> data) {
        this.data = data;
    }
}

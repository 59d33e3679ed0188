package com.cydelor.monthrentcustomer.bean;

import java.util.List;

/**
 * Reply of /app/message/list; data is one page of messages.
 */
public class MyMessageBean extends StatusBean {
    /**
     * Holds a single page, not the whole message history.
     */
    private List<MyMessageDataBean> data;

    public List<MyMessageDataBean> getData() {
        return data;
    }

    public void setData(List<MyMessageDataBean> data) {
        this.data = data;
    }
}

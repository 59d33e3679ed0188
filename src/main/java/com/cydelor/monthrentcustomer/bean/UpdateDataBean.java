/*
 * Wraps the city-list reply: StatusBean supplies status and message, and data holds an
 * UpdateDataDataBean payload.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Reply of /app/user/cityList.
 */
public class UpdateDataBean extends StatusBean {
    private UpdateDataDataBean data;

    public UpdateDataDataBean getData() {
        return data;
    }

    public void setData(UpdateDataDataBean data) {
        this.data = data;
    }
}

/*
 * Wraps the building detail reply: a BuildDetailDataBean under data, on top of StatusBean's
 * fields.
 */
package com.cydelor.monthrentcustomer.bean;

/**
 * Reply of /app/user/blockDetail.
 */
public class BuildDetailBean extends StatusBean {
    private BuildDetailDataBean data;

    public BuildDetailDataBean getData() {
        return data;
    }

    public void setData(BuildDetailDataBean data) {
        this.data = data;
    }
}
